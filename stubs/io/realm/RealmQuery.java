/*
 * Stand-in for io.realm.RealmQuery of the Realm Java database (no JVM natives, see Realm).
 * Filters the stored objects of one class by field value, read by reflection.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private final List<E> rows;

    RealmQuery(Collection<E> rows) {
        this.rows = new ArrayList<>(rows);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        List<E> matching = new ArrayList<>();
        for (E row : rows) {
            Object fieldValue = Realm.read(row, Realm.field(row.getClass(), fieldName));
            if (value == null ? fieldValue == null : value.equals(fieldValue)) {
                matching.add(row);
            }
        }
        rows.clear();
        rows.addAll(matching);
        return this;
    }

    /**
     * The stored instance itself, or null when nothing matches.
     */
    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
