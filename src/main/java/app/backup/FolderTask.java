/*
 * Runs either of two storage jobs chosen by mode, sharing SharedPreferences keys with BackupTask.
 * Mode 0 takes a granted tree Uri, creates the backup subfolder, reads the tree's display name,
 * then stores the tree as the selected folder and adds it to the remembered set. It returns a
 * display path for the subfolder. Any other mode takes a file name and deletes that file from
 * every remembered tree still accessible, both inside the subfolder and at the top of the tree.
 */
package app.backup;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class FolderTask implements IoTask {
	public final int mode;
	public final BackupStorage storage;
	/**
	 * Holds a Uri in mode 0 and a file-name String in every other mode.
	 */
	public final Comparable argument;

	public FolderTask(BackupStorage storage, Comparable argument, int mode) {
		this.mode = mode;
		this.storage = storage;
		this.argument = argument;
	}

	@Override
	public final Object run() throws IOException {
		if (0 == mode) {
			BackupStorage backupStorage = this.storage;
			Uri uri = (Uri) this.argument;
			// The subfolder is made before anything is saved, so if this throws the selection
			// stays unchanged.
			backupStorage.ensureBackupDirectory(uri);
			Uri folderDocument =
					DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
			Cursor cursor = backupStorage.context.getContentResolver().query(
					folderDocument,
					new String[]{"_display_name"},
					null,
					null,
					null);
			try {
				// A null cursor or one with no rows means the name could not be read.
				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null) {
						cursor.close();
					}
					throw new java.io.IOException("Unable to read the selected folder name.");
				} else {
					String folderName = cursor.getString(0);
					cursor.close();
					SharedPreferences prefs = backupStorage.getPreferences();
					Set keptFolderUris = prefs.getStringSet("known_folder_uris", Collections.emptySet());
					// The set returned by getStringSet must not be modified, so it is copied
					// before adding. Adding a tree that is already remembered changes nothing.
					HashSet mutableFolderUris = new HashSet(keptFolderUris);
					mutableFolderUris.add(uri.toString());
					prefs.edit()
							.putString("selected_folder_uri", uri.toString())
							.putString("selected_folder_name", folderName)
							.putStringSet("known_folder_uris", mutableFolderUris)
							.apply();
					// The suffix is added only once: a name "Documents" becomes "Documents"
					// followed by the subfolder suffix, while a name already ending with it is
					// returned as is.
					if (!folderName.endsWith("/parsik-backup")) {
						folderName = folderName.concat("/parsik-backup");
					}
					return folderName;
				}
			} catch (Throwable th) {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Throwable closeError) {
						th.addSuppressed(closeError);
					}
				}
				throw th;
			}
		} else {
			BackupStorage backupStorage = this.storage;
			String fileName = (String) this.argument;
			Set knownUris = backupStorage.getPreferences().getStringSet("known_folder_uris", Collections.emptySet());
			// Iterating a copy leaves the stored preference set untouched.
			HashSet hashSet = new HashSet(knownUris);
			Exception lastError = null;
			for (Iterator it = hashSet.iterator(); it.hasNext(); ) {
				String savedUri = (String) it.next();
				Uri uri = Uri.parse(savedUri);
				// Trees whose access has been lost are skipped without error.
				if (backupStorage.hasAccess(uri)) {
					try {
						Uri treeRoot = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
						// Delete the file both inside the backup subfolder and at the top of the tree.
						Uri backupFolder = backupStorage.findChild(uri, treeRoot, "parsik-backup", DocumentsContract.Document.MIME_TYPE_DIR);
						if (backupFolder != null) {
							Uri doc = backupStorage.findChild(uri, backupFolder, fileName, null);
							if (doc != null) {
								DocumentsContract.deleteDocument(backupStorage.context.getContentResolver(), doc);
							}
						}
						Uri legacy = backupStorage.findChild(uri, treeRoot, fileName, null);
						if (legacy != null) {
							DocumentsContract.deleteDocument(backupStorage.context.getContentResolver(), legacy);
						}
					} catch (Exception error) {
						// A failure in one tree does not stop the others. Only the last failure is
						// kept, and it is thrown after every tree has been tried.
						lastError = error;
					}
				}
			}
			if (lastError != null) {
				// sneakyThrow throws by itself, so the outer throw is never reached. It only marks
				// the branch as ending here.
				throw sneakyThrow(lastError);
			}
			// Success carries no value; the listener receives null.
			return null;
		}
	}

	// Rethrows any exception, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable error) throws T {
		throw (T) error;
	}
}
