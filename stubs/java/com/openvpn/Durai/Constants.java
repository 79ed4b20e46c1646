/*
 * Stand-in for the OpenVPN library's constants (the library is not served here).
 */
package com.openvpn.Durai;

public class Constants {
    public static final String VPN_PROFILE_NAME = "IPTV VPN";
}
