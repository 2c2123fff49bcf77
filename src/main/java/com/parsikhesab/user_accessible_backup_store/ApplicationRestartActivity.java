package com.parsikhesab.user_accessible_backup_store;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.tasks.TaskRunner;

/** Restarts the app: starts its launch activity in a fresh task, then ends this process. */
public final class ApplicationRestartActivity extends Activity {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.post(new TaskRunner(this, 2));
    }
}
