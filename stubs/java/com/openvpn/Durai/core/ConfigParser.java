/*
 * Stand-in for the OpenVPN library's .ovpn parser (the library is not served here).
 */
package com.openvpn.Durai.core;

import com.openvpn.Durai.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ConfigParser {
    private final StringBuilder config = new StringBuilder();
    private final Set<String> directives = new HashSet<>();

    public void parseConfig(Reader reader) throws IOException {
        BufferedReader lines = new BufferedReader(reader);
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            config.append(line).append('\n');
            directives.add(line.trim().split("\\s+")[0]);
        }
    }

    /** A client profile needs the client directive and a remote to connect to. */
    public VpnProfile convertProfile() throws IOException {
        if (!directives.contains("client") || !directives.contains("remote")) {
            throw new IOException("Not an OpenVPN client profile");
        }
        return new VpnProfile(UUID.randomUUID(), config.toString());
    }
}
