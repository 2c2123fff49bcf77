package com.parsikhesab.user_accessible_backup_store;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.backup.BackupStorage;
import app.backup.BackupTask;
import app.backup.FolderTask;
import app.backup.IoTask;
import app.backup.ResultListener;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Keeps backups in a folder that the user chooses with the system's document tree picker, so they
 * stay reachable outside the app: choose the folder, copy a backup into it, delete backups, and
 * restart the app after a restore.
 */
public final class UserAccessibleBackupStorePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler,
        ActivityAware, PluginRegistry.ActivityResultListener {
    public static final int PICK_FOLDER_REQUEST = 4207;

    public MethodChannel channel;
    public BackupStorage storage;
    public ActivityPluginBinding binding;
    public MethodChannel.Result pendingPick;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        storage = new BackupStorage(flutterPluginBinding.getApplicationContext());
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "user_accessible_backup_store");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        binding = activityPluginBinding;
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        onAttachedToActivity(activityPluginBinding);
    }

    @Override
    public void onDetachedFromActivity() {
        if (binding != null) {
            binding.removeActivityResultListener(this);
        }
        binding = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (String.valueOf(call.method)) {
            case "chooseFolder":
                Activity activity = binding == null ? null : binding.getActivity();
                if (activity == null) {
                    result.error("NO_ACTIVITY", "Choosing a folder needs a foreground activity.", null);
                } else if (pendingPick != null) {
                    result.error("BUSY", "A folder is already being chosen.", null);
                } else {
                    pendingPick = result;
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    activity.startActivityForResult(intent, PICK_FOLDER_REQUEST);
                }
                return;
            case "backup":
                runTask(new BackupTask(storage, call.argument("sourcePath"), call.argument("fileName")), result);
                return;
            case "deleteBackups":
                runTask(new FolderTask(storage, (String) call.argument("fileName"), 1), result);
                return;
            case "restartApp":
                storage.context.startActivity(new Intent(storage.context, ApplicationRestartActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                result.success(null);
                return;
            default:
                result.notImplemented();
        }
    }

    /** The picker's answer: the chosen tree gets a persisted grant and becomes the backup folder. */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FOLDER_REQUEST) {
            return false;
        }
        MethodChannel.Result result = pendingPick;
        pendingPick = null;
        if (result == null) {
            return true;
        }
        Uri tree = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || tree == null) {
            result.success(null);
            return true;
        }
        storage.context.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        runTask(new FolderTask(storage, tree, 0), result);
        return true;
    }

    public void runTask(IoTask task, final MethodChannel.Result result) {
        storage.run(task, new ResultListener() {
            @Override
            public void onSuccess(Object value) {
                result.success(value);
            }

            @Override
            public void onSecurityError(SecurityException error) {
                result.error("PERMISSION_LOST", error.getMessage(), null);
            }

            @Override
            public void onError(Exception error) {
                result.error("IO_ERROR", error.getMessage(), null);
            }
        });
    }
}
