/*
 * Declares string accessors for a channel's id, icon source and display name; the id is text, not
 * a number.
 */
package io.realm;

public interface ChannelsRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$iconSrc();
    public void realmSet$iconSrc(String value);
    public String realmGet$display_name();
    public void realmSet$display_name(String value);
}
