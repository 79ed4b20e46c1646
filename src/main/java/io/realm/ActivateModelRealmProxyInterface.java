/*
 * Declares get and set accessor pairs for the activation record's fields: message, status, id,
 * username, password, host and expiry date.
 */
package io.realm;

public interface ActivateModelRealmProxyInterface {
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    /**
     * The id is the only primitive field here, so it can never be null; every other field is a
     * string.
     */
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public String realmGet$host();
    public void realmSet$host(String value);
    public String realmGet$exp_date();
    public void realmSet$exp_date(String value);
}
