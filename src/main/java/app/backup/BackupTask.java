/*
 * Depending on the entry point, the task either copies a local file into a chosen document tree or
 * reacts to a sign-in failure, reading its three Object fields as different types for each. As an
 * IoTask, run checks the source file and reads the saved tree URI from preferences. It confirms
 * access, finds or creates the target document inside the backup subfolder, streams the bytes in,
 * then removes any same-named copy left at the top of the tree. As an OnFailureListener, onFailure
 * starts a resolution intent, retries through the AuthFlow, or reports error code 3 to the
 * callback.
 */
package app.backup;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnFailureListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import signin.AuthFlow;
import signin.ResultCallback;

public final class BackupTask implements IoTask, OnFailureListener {
	/**
	 * The constructor caller must pass types that match the role used: BackupStorage, path String
	 * and name String for run, or AuthFlow, Activity and ResultCallback for onFailure.
	 */
	public final Object storage;
	public final Object sourcePath;
	public final Object fileName;

	public BackupTask(Object storage, Object sourcePath, Object fileName) {
		this.storage = storage;
		this.sourcePath = sourcePath;
		this.fileName = fileName;
	}

	@Override
	public final void onFailure(Exception error) {
		AuthFlow flow = (AuthFlow) this.storage;
		Activity activity = (Activity) this.sourcePath;
		ResultCallback callback = (ResultCallback) this.fileName;
		if (error instanceof ResolvableApiException) {
			// A resolution needs an Activity to start from, so a null one reports failure at once.
			if (activity == null) {
				callback.onError(3);
				return;
			}
			Status status = ((ResolvableApiException) error).getStatus();
			if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
				try {
					// The resolution's result comes back to the Activity under the flow's request
					// code.
					int requestCode = flow.requestCode;
					PendingIntent resolution = status.getResolution();
					// With no resolution attached, nothing is started and the callback is not
					// told.
					if (resolution != null) {
						Preconditions.checkNotNull(resolution);
						activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
					}
				} catch (IntentSender.SendIntentException ie) {
					callback.onError(3);
				}
			} else {
				callback.onError(3);
			}
		} else {
			// Any error that is not resolvable must be an ApiException, otherwise the cast
			// throws.
			int statusCode = ((ApiException) error).getStatus().getStatusCode();
			// Only status code 8502 retries through the flow's fallback request.
			if (statusCode == 8502) {
				flow.launch(flow.fallbackRequest);
			} else {
				callback.onError(3);
			}
		}
	}

	@Override
	public final Object run() throws IOException {
		BackupStorage storage = (BackupStorage) this.storage;
		String sourcePath = (String) this.sourcePath;
		String fileName = (String) this.fileName;
		File file = new File(sourcePath);
		// isFile is false both for a missing path and for a directory.
		if (!file.isFile()) {
			throw new FileNotFoundException("Backup source was not found.");
		} else {
			// This key is written by FolderTask when a folder is picked.
			String folderUri = storage.getPreferences().getString("selected_folder_uri", null);
			if (folderUri == null) {
				throw new FileNotFoundException("No backup folder has been selected.");
			} else {
				Uri treeUri = Uri.parse(folderUri);
				if (!storage.hasAccess(treeUri)) {
					// Clearing both keys makes later backups fail at the missing-folder check
					// instead of retrying a dead grant. TaskRunnable posts this SecurityException
					// with code 5.
					storage.getPreferences().edit().remove("selected_folder_uri").remove("selected_folder_name").apply();
					throw new SecurityException("Access to the selected backup folder was lost.");
				} else {
					// The tree root is resolved before the copy so the same-named copy at the top
					// can be cleaned up afterwards.
					Uri treeRoot = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
					Uri backupFolder = storage.ensureBackupDirectory(treeUri);
					// Looking the name up first lets a repeat backup overwrite the existing
					// document instead of creating a second one.
					Uri target = storage.findChild(treeUri, backupFolder, fileName, null);
					if (target == null) {
						target = DocumentsContract.createDocument(
								storage.context.getContentResolver(),
								backupFolder,
								"application/zip",
								fileName);
					}
					if (target == null) {
						throw new IOException("Unable to create the backup in the selected folder.");
					} else {
						// Mode "wt" truncates, so a shorter new backup leaves no tail of the old
						// bytes. Both streams close even when the copy throws.
						try (
								InputStream input = new FileInputStream(file);
								java.io.OutputStream output = storage.context.getContentResolver().openOutputStream(target, "wt")) {
							if (output == null) {
								throw new IOException("Unable to open the selected backup folder.");
							} else {
								byte[] buffer = new byte[65536];
								while (true) {
									int read = input.read(buffer);
									// read returns -1 only at end of stream; the output is flushed
									// before the automatic close.
									if (read == -1) {
										output.flush();
										break;
									}
									output.write(buffer, 0, read);
								}
							}
						}
						// Remove a copy with the same name left at the top of the tree.
						Uri legacy = storage.findChild(treeUri, treeRoot, fileName, null);
						// The equality check keeps the document just written from being deleted
						// when both lookups find the same one.
						if (legacy != null && !legacy.equals(target)) {
							DocumentsContract.deleteDocument(storage.context.getContentResolver(), legacy);
						}
						// TaskRunnable posts this URI string to the listener with code 4.
						return target.toString();
					}
				}
			}
		}
	}
}
