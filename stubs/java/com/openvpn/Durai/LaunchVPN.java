/*
 * Stand-in for the OpenVPN library's launcher (the library is not served here): starts
 * OpenVPNService for the profile named by the shortcut extra, then finishes.
 */
package com.openvpn.Durai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.openvpn.Durai.core.OpenVPNService;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "com.openvpn.Durai.shortcutProfileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, OpenVPNService.class)
                .putExtra(EXTRA_KEY, getIntent().getStringExtra(EXTRA_KEY)));
        finish();
    }
}
