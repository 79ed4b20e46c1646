/*
 * Declares string accessors for a server's URL and port; the port is text.
 */
package io.realm;

public interface ServerInfoRealmProxyInterface {
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$port();
    public void realmSet$port(String value);
}
