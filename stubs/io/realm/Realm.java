/*
 * Stand-in for io.realm.Realm of the Realm Java database, whose natives are Android-only and do
 * not run on the JVM. Written from the app's calls: an in-memory store of objects keyed by class
 * and @PrimaryKey value. Queries hand back the stored instance, so setters called on it inside a
 * transaction are what later reads see, as with a managed object. Nothing is written to disk; the
 * data lives as long as this Realm instance.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

public class Realm {

    private final Map<Class<?>, Map<Object, RealmModel>> tables = new LinkedHashMap<>();
    private boolean inTransaction;

    private Realm() {
    }

    public static synchronized void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        inTransaction = false;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((Collection<E>) table(clazz).values());
    }

    /**
     * Stores the object under its primary key. If one is already stored under that key, the
     * object's fields are copied into the stored one, which is returned.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        Map<Object, RealmModel> table = table(object.getClass());
        Object key = read(object, primaryKey(object.getClass()));
        E stored = (E) table.get(key);
        if (stored == null) {
            table.put(key, object);
            return object;
        }
        for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    write(stored, field, read(object, field));
                }
            }
        }
        return stored;
    }

    private Map<Object, RealmModel> table(Class<?> clazz) {
        Map<Object, RealmModel> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name);
    }

    static Object read(Object object, Field field) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object object, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
