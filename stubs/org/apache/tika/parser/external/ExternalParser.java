// Stand-in for Apache Tika's ExternalParser internals, the bodies of the threads that its
// ignoreStream and extractMetadata start: ignoreStream(stream) reads an external tool's output to
// its end and drops it; extractMetadata(parser, stream, metadata) reads it line by line and adds,
// for each of the parser's patterns that matches, its first group under the pattern's metadata name.
package org.apache.tika.parser.external;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tika.metadata.Metadata;

public class ExternalParser {
    public final Map<Pattern, String> metadataPatterns = new LinkedHashMap<>();

    public static void ignoreStream(InputStream stream) {
        byte[] buffer = new byte[4096];
        try (InputStream in = stream) {
            while (in.read(buffer) != -1) {
                // dropped
            }
        } catch (IOException ignored) {
        }
    }

    public static void extractMetadata(ExternalParser parser, InputStream stream, Metadata metadata) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                for (Map.Entry<Pattern, String> entry : parser.metadataPatterns.entrySet()) {
                    Matcher matcher = entry.getKey().matcher(line);
                    if (matcher.find()) {
                        metadata.add(entry.getValue(), matcher.groupCount() > 0 ? matcher.group(1) : line);
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }
}
