/*
 * Stand-in for Realm's list (see Realm.java): a plain modifiable list that Realm.insertOrUpdate
 * walks to store its elements.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
