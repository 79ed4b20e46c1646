/*
 * Declares string get and set pairs for a movie category's name, id and parent id, matching the
 * live category accessors field for field.
 */
package io.realm;

public interface MovieRealmProxyInterface {
    public String realmGet$category_name();
    public void realmSet$category_name(String value);
    public String realmGet$category_id();
    public void realmSet$category_id(String value);
    public String realmGet$parent_id();
    public void realmSet$parent_id(String value);
}
