/*
 * Stand-in for Realm's query (see Realm.java): filters and sorts a snapshot of one class's rows.
 * The rows it returns are the stored objects themselves.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final List<E> rows;

    RealmQuery(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        rows.removeIf(row -> !Objects.equals(Realm.value(row, fieldName), value));
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        rows.removeIf(row -> {
            Object field = Realm.value(row, fieldName);
            return field == null || !field.toString().contains(value);
        });
        return this;
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, rows);
    }

    /** Ascending by the field's value, nulls first. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(String fieldName) {
        List<E> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing(row -> (Comparable<Object>) Realm.value(row, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder())));
        return new RealmResults<>(realm, sorted);
    }
}
