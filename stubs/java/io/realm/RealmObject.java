/*
 * Stand-in for Realm's model base class (see Realm.java): marks the classes that Realm stores.
 */
package io.realm;

public abstract class RealmObject {
}
