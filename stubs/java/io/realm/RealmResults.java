/*
 * Stand-in for Realm's query results (see Realm.java). Like Realm's, it can't be reordered or
 * changed in place: set, add and remove throw UnsupportedOperationException.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Keeps the first row of each value of the field. */
    public RealmResults<E> distinct(String fieldName) {
        Set<Object> seen = new HashSet<>();
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            if (seen.add(Realm.value(row, fieldName))) kept.add(row);
        }
        return new RealmResults<>(realm, kept);
    }

    public void deleteAllFromRealm() {
        realm.checkInTransaction();
        for (E row : rows) {
            realm.table(row.getClass()).remove(row);
        }
        rows.clear();
    }
}
