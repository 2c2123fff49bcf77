// Stand-in for Google Play services' tracked service connection: keeps the bound service's binder
// while connected.
package A0;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class E_2 implements ServiceConnection {
    public IBinder service;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.service = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }
}
