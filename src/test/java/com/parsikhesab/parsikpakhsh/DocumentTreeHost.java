/*
 * Serves a real folder through FolderDocumentsProvider under one authority, so tree URIs resolve
 * to files on disk. run sends a backup-store call; through StartApp.callAndPlay, play then answers
 * any tree picker with tree(pick) and full grant flags, and waits for the plugin's storage
 * executor. If a restart activity was launched, play creates it, captures the main-thread task it
 * posted and that task's delay into static fields, and removes the task. Tests read pick, restart,
 * posted and delay as shared static state.
 */
package com.parsikhesab.parsikpakhsh;

import static android.content.Intent.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.ProviderInfo;
import android.os.*;
import com.parsikhesab.user_accessible_backup_store.*;
import hosts.*;
import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Plays the tree picker over FolderDocumentsProvider, waits for the plug-in's storage work, plays a restart. */
class DocumentTreeHost {
    static String pick = "."; // document id of the folder picked
    /**
     * These three are overwritten on each restart that is played, and tests read them after run
     * returns.
     */
    static ApplicationRestartActivity restart;
    static Runnable posted;
    static long delay;

    /** -Dtree=folder the picker offers; -Dchosen=yes|lost: chosen before, grant kept or lost. */
    static void prepare(MainActivity a) throws Exception {
        String tree = System.getProperty("tree"), chosen = System.getProperty("chosen");
        if (tree != null) serve(a, new File(tree));
        // chooseFolder with null args makes play answer the picker with tree(pick).
        if (chosen != null) run(a, "chooseFolder", null);
        // Releasing the persisted grant leaves the folder recorded as chosen but no longer
        // reachable.
        if ("lost".equals(chosen)) a.getContentResolver().releasePersistableUriPermission(tree(pick), 3);
    }

    static void serve(MainActivity a, File folder) {
        var info = new ProviderInfo();
        // The authority must match tree(), or the picked URI would not resolve to this provider.
        info.authority = "hosts.documents";
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        var provider = new FolderDocumentsProvider();
        provider.folder = folder;
        provider.attachInfo(a, info);
        // Building the transport registers it for the authority; handing it the provider routes
        // resolver calls to the folder.
        Robolectric.buildContentProvider(DocumentsTransport.class).create(info).get().provider = provider;
    }

    static android.net.Uri tree(String id) {
        return android.provider.DocumentsContract.buildTreeDocumentUri("hosts.documents", id);
    }

    static String run(MainActivity a, String method, String args) throws Exception {
        return StartApp.describe(StartApp.callAndPlay(a, "user_accessible_backup_store", method, args));
    }

    static void play(MainActivity a) throws Exception {
        var picker = shadowOf(a).peekNextStartedActivityForResult();
        if (picker != null && ACTION_OPEN_DOCUMENT_TREE.equals(picker.intent.getAction())) {
            shadowOf(a).getNextStartedActivityForResult();
            // startActivityForResult also records the start in the plain start queue, so it is
            // removed there too and other hosts don't see it.
            shadowOf(a).getNextStartedActivity();
            System.out.println("picker got " + picker.intent + ", picks " + tree(pick));
            // The grant flags let the plugin persist read and write access to the picked URI.
            shadowOf(a).receiveResult(picker.intent, -1, new Intent().setData(tree(pick)).addFlags(
                    FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION | FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        }
        // Waiting on an empty task lets storage work queued before it finish before results are
        // read; this relies on that executor running tasks in order.
        for (var p : a.flutterEngine.plugins) if (p instanceof UserAccessibleBackupStorePlugin u) u.storage.executor.submit(() -> 0).get();
        Intent start = shadowOf(a.getApplication()).peekNextStartedActivity();
        if (start != null && new ComponentName(a, ApplicationRestartActivity.class).equals(start.getComponent())) {
            shadowOf(a.getApplication()).getNextStartedActivity();
            restart = Robolectric.buildActivity(ApplicationRestartActivity.class, start).create().get();
            // Idling runs the restart's immediate work; the delayed task stays at the head of the
            // main queue.
            shadowOf(Looper.getMainLooper()).idle();
            Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
            posted = m.getCallback();
            // The delay is counted from now: the task's due time minus current uptime.
            delay = m.getWhen() - SystemClock.uptimeMillis();
            restart.handler.removeCallbacks(posted); // ProcessTask 0 would end this JVM
            System.out.println("restart: started " + shadowOf(restart).peekNextStartedActivity() + ", finishing "
                    + restart.isFinishing() + ", posted ProcessTask " + ((app.backup.ProcessTask) posted).mode + " in " + delay + " ms (not run)");
        }
    }
}
