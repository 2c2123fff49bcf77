/*
 * Robolectric tests for the backup-store channel, run against a temporary folder served as a
 * document tree. Before each test, up() resets the picked document id and serves the temp root.
 * Each test then sends calls through DocumentTreeHost.run, which also plays the folder picker and
 * waits for storage work. Tests first pick a folder with chooseFolder, then check how backup,
 * deleteBackups or restartApp changed the real files, the persisted grants and the values that
 * DocumentTreeHost captured.
 */
package com.parsikhesab.parsikpakhsh;

import static com.parsikhesab.parsikpakhsh.DocumentTreeHost.*;
import static java.nio.file.Files.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BackupStoreTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit builds a fresh instance for each test method, so every test gets its own activity.
     */
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    File t;

    String call(String method) throws Exception {
        // Every method gets the same arguments, so backup reads the file s in the temp root and
        // writes a document named b.
        return run(a, method, "{\"sourcePath\":\"" + t + "/s\",\"fileName\":\"b\"}");
    }

    File file(String path) throws Exception {
        var f = new File(t, path);
        f.getParentFile().mkdirs();
        // The content is longer than "new", so reading back exactly "new" shows that the old
        // backup was replaced rather than partly overwritten.
        return writeString(f.toPath(), "older, longer").toFile();
    }

    @Before public void up() {
        // pick is a static field of DocumentTreeHost, so it must be reset here, or the "sub" value
        // set in deletesBackups would leak into the next test.
        pick = ".";
        serve(a, t = tmp.getRoot());
    }

    @Test public void choosesFolder() throws Exception {
        // Picking "." (the temp root) is expected to create the backup subfolder and to report it
        // under the root's folder name.
        assertEquals("success " + t.getName() + "/parsik-backup", call("chooseFolder"));
        assertTrue(new File(t, "parsik-backup").isDirectory());
        var g = a.getContentResolver().getPersistedUriPermissions().get(0);
        assertTrue(g.isReadPermission() && g.isWritePermission());
        // The persisted grant's URI is expected to be saved in preferences, where later calls look
        // for the chosen folder.
        assertEquals(g.getUri() + "", a.getSharedPreferences("user_accessible_backup_store", 0).getString("selected_folder_uri", ""));
    }

    @Test public void backsUp() throws Exception {
        call("chooseFolder");
        File old = file("parsik-backup/b"), top = file("b");
        writeString(tmp.newFile("s").toPath(), "new");
        // The document id joins the subfolder and the file name, and the slash is percent-encoded
        // in the returned URI.
        assertEquals("success " + tree(".") + "/document/parsik-backup%2Fb", call("backup"));
        assertEquals("new", readString(old.toPath()));
        // Only the copy inside the subfolder is written; nothing named b appears at the top of the
        // tree.
        assertFalse(top.exists());
    }

    @Test public void deletesBackups() throws Exception {
        call("chooseFolder");
        // A second folder is chosen as well, so deleteBackups must clean both picked trees.
        pick = "sub";
        file("sub/b");
        call("chooseFolder");
        // The expected effect covers b both at each tree's top and inside each tree's backup
        // subfolder.
        File[] all = {file("b"), file("parsik-backup/b"), file("sub/b"), file("sub/parsik-backup/b")};
        assertEquals("success null", call("deleteBackups"));
        for (var f : all) assertFalse(f.exists());
    }

    @Test public void restarts() throws Exception {
        assertEquals("success null", call("restartApp"));
        // restart and the values checked below are captured by DocumentTreeHost.play when the
        // restart activity is launched.
        var launch = shadowOf(restart).peekNextStartedActivity();
        assertEquals(".MainActivity", launch.getComponent().getShortClassName());
        assertEquals(0x10008000, launch.getFlags()); // new task, clear task
        assertTrue(restart.isFinishing());
        // The posted task is removed before it can run, so only its mode and delay are checked.
        assertEquals(0, ((app.backup.ProcessTask) posted).mode);
        assertEquals(500, delay);
    }

    @Test public void errors() throws Exception {
        // No source file exists yet, and no folder has been chosen either; the source error is
        // expected to come first.
        assertEquals("error [\"IO_ERROR\",\"Backup source was not found.\",null]", call("backup"));
        tmp.newFile("s");
        String none = call("backup");
        assertEquals("error [\"IO_ERROR\",\"No backup folder has been selected.\",null]", none);
        call("chooseFolder");
        File kept = file("b");
        // Releasing the grant stands for the user taking back access; deleteBackups then still
        // reports success but leaves the file in place.
        a.getContentResolver().releasePersistableUriPermission(tree("."), 3);
        assertEquals("success null", call("deleteBackups"));
        assertTrue(kept.exists());
        assertEquals("error [\"PERMISSION_LOST\",\"Access to the selected backup folder was lost.\",null]", call("backup"));
        // After PERMISSION_LOST is reported once, the store is expected to return to the no-folder
        // state.
        assertEquals(none, call("backup"));
    }
}
