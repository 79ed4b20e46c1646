/*
 * Stand-in for Realm's Android library, which runs only on its native Android libraries and so not
 * under Robolectric: a small in-memory object store with the members this app calls.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.realm.annotations.PrimaryKey;

public class Realm {

    private static final Realm defaultInstance = new Realm();
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private boolean inTransaction;

    /** A new process starts with an empty store and no open transaction. */
    public static void init(Context context) {
        defaultInstance.tables.clear();
        defaultInstance.inTransaction = false;
    }

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    /** Nothing to bring up to date: every reader sees the one in-memory store. */
    public void refresh() {
    }

    /**
     * Stores the object and every RealmObject it holds, each under its own class. A row with the
     * same @PrimaryKey value is replaced.
     */
    public void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        store(object);
    }

    private void store(Object object) {
        Field key = null;
        for (Field field : object.getClass().getDeclaredFields()) {
            Object value = value(object, field.getName());
            if (value instanceof RealmObject) store(value);
            if (value instanceof RealmList) for (Object item : (RealmList<?>) value) store(item);
            if (field.isAnnotationPresent(PrimaryKey.class)) key = field;
        }
        List<Object> rows = table(object.getClass());
        rows.remove(object);
        if (key != null) {
            String name = key.getName();
            Object id = value(object, name);
            rows.removeIf(row -> Objects.equals(value(row, name), id));
        }
        rows.add(object);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        tables.remove(clazz);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        for (Object row : table(clazz)) rows.add(clazz.cast(row));
        return new RealmQuery<>(this, rows);
    }

    List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    void checkInTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
    }

    /** The value of a model's field, by the field's name as queries give it. */
    static Object value(Object row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName, e);
        }
    }
}
