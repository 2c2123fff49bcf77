/*
 * Boots MainActivity and sends calls on the POS channel through the engine's messenger: a known
 * method replies with an envelope holding null, and an unknown method leaves the envelope null.
 */
package com.parsikhesab.parsikpakhsh;

import static org.junit.Assert.assertEquals;

import io.flutter.embedding.engine.dart.DartMessenger.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndAnswersAPluginCallThroughTheEngine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Reply reply = StartApp.call(activity, "ir.behpardakht/behpardakht_pos", "initialize", null);
        assertEquals("[null]", reply.envelope);
        // A null envelope, rather than an error, is what the test expects for an unknown method.
        assertEquals(null, StartApp.call(activity, "ir.behpardakht/behpardakht_pos", "nope", null).envelope);
    }
}
