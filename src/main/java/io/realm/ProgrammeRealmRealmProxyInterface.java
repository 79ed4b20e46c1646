/*
 * Declares string accessors for one guide programme entry: start and stop times, description,
 * channel name and title. Start and stop are held as strings, not as date types.
 */
package io.realm;

public interface ProgrammeRealmRealmProxyInterface {
    public String realmGet$start();
    public void realmSet$start(String value);
    public String realmGet$stop();
    public void realmSet$stop(String value);
    public String realmGet$desc();
    public void realmSet$desc(String value);
    public String realmGet$channelName();
    public void realmSet$channelName(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
}
