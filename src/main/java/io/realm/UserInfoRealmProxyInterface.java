/*
 * Declares accessors for an account's details: an integer auth value plus string status, expiry
 * date, trial flag, active connection count, creation time, connection limit, username and
 * password.
 */
package io.realm;

public interface UserInfoRealmProxyInterface {
    public int realmGet$auth();
    public void realmSet$auth(int value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$exp_date();
    public void realmSet$exp_date(String value);
    /**
     * The trial flag and both connection counts are strings, so any numeric or boolean use needs a
     * conversion first.
     */
    public String realmGet$is_trial();
    public void realmSet$is_trial(String value);
    public String realmGet$active_cons();
    public void realmSet$active_cons(String value);
    public String realmGet$created_at();
    public void realmSet$created_at(String value);
    public String realmGet$max_connections();
    public void realmSet$max_connections(String value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
}
