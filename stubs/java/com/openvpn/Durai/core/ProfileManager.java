/*
 * Stand-in for the OpenVPN library's profile store (the library is not served here): profiles are
 * kept in the app's shared preferences, the list of their UUIDs beside them.
 */
package com.openvpn.Durai.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.openvpn.Durai.VpnProfile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

public class ProfileManager {
    private static final String PREFS = "VPNList";
    private static final String LIST = "vpnlist";
    private final Map<String, VpnProfile> profiles = new HashMap<>();

    public static ProfileManager getInstance(Context context) {
        // Builds a fresh manager from the shared preferences on every call, unlike the OpenVPN
        // library, which returns one shared instance. A profile added but not saved is therefore
        // missing from a later getInstance.
        ProfileManager manager = new ProfileManager();
        SharedPreferences prefs = prefs(context);
        for (String uuid : prefs.getStringSet(LIST, new HashSet<String>())) {
            String[] saved = prefs.getString(uuid, "\n").split("\n", 2);
            VpnProfile profile = new VpnProfile(UUID.fromString(uuid), saved[1]);
            profile.mName = saved[0];
            manager.profiles.put(uuid, profile);
        }
        return manager;
    }

    /** The stand-in keeps no record of a connected profile, so there is nothing to clear. */
    public static void setConntectedVpnProfileDisconnected(Context context) {
    }

    public VpnProfile get(String uuid) {
        return profiles.get(uuid);
    }

    public VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (profile.mName.equals(name)) return profile;
        }
        return null;
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUID().toString(), profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        prefs(context).edit().putString(profile.getUUID().toString(), profile.mName + "\n" + profile.mConfig).apply();
    }

    public void saveProfileList(Context context) {
        prefs(context).edit().putStringSet(LIST, new HashSet<>(profiles.keySet())).apply();
    }

    public void removeProfile(Context context, VpnProfile profile) {
        profiles.remove(profile.getUUID().toString());
        prefs(context).edit().remove(profile.getUUID().toString()).apply();
        saveProfileList(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
