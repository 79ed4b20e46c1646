/*
 * Stand-in for the OpenVPN library's service (the library is not served here; a VPN is the
 * device's): bound by the app, it holds a connection for the profile it was started with and
 * opens no tunnel.
 */
package com.openvpn.Durai.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.openvpn.Durai.LaunchVPN;

public class OpenVPNService extends Service {
    private final IBinder binder = new LocalBinder();
    private Management management;

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    /** The running connection. */
    public class Management {
        public boolean stopVPN() {
            management = null;
            stopSelf();
            return true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ProfileManager.getInstance(this).get(intent.getStringExtra(LaunchVPN.EXTRA_KEY)) != null) {
            management = new Management();
        }
        return START_NOT_STICKY;
    }

    /** The running connection, or null when none runs. */
    public Management getManagement() {
        return management;
    }
}
