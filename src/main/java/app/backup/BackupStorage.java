package app.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Storage of the backup plug-in: the folder the user chose through the document tree picker,
 * reached through the DocumentsContract. Tasks run off the main thread and report on it.
 */
public final class BackupStorage {
    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BackupStorage(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("user_accessible_backup_store", Context.MODE_PRIVATE);
    }

    public void run(IoTask task, ResultListener listener) {
        executor.execute(new TaskRunnable(this, task, listener, 0));
    }

    /** True while a persisted read and write grant for the tree is held. */
    public boolean hasAccess(Uri tree) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(tree) && permission.isReadPermission() && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }

    /** The "parsik-backup" folder at the top of the tree, made when absent. */
    public Uri ensureBackupDirectory(Uri tree) throws IOException {
        Uri root = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
        Uri folder = findChild(tree, root, "parsik-backup", DocumentsContract.Document.MIME_TYPE_DIR);
        if (folder == null) {
            folder = DocumentsContract.createDocument(
                    context.getContentResolver(), root, DocumentsContract.Document.MIME_TYPE_DIR, "parsik-backup");
        }
        if (folder == null) {
            throw new IOException("Unable to create the backup folder.");
        }
        return folder;
    }

    /** The child of parent named name (of that MIME type, when one is given), or null. */
    public Uri findChild(Uri tree, Uri parent, String name, String mimeType) {
        ContentResolver resolver = context.getContentResolver();
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getDocumentId(parent));
        try (Cursor cursor = resolver.query(children, new String[]{
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (name.equals(cursor.getString(1)) && (mimeType == null || mimeType.equals(cursor.getString(2)))) {
                    return DocumentsContract.buildDocumentUriUsingTree(tree, cursor.getString(0));
                }
            }
        }
        return null;
    }
}
