/*
 * Stand-in for the OpenVPN library's profile (the library is not served here): a named client
 * profile and the .ovpn text it was read from.
 */
package com.openvpn.Durai;

import java.util.UUID;

public class VpnProfile {
    public String mName;
    public final String mConfig;
    private final UUID mUuid;

    public VpnProfile(UUID uuid, String config) {
        mUuid = uuid;
        mConfig = config;
    }

    public UUID getUUID() {
        return mUuid;
    }
}
