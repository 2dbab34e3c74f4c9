/*
 * Stand-in for io.realm.RealmModel of the Realm Java database (no JVM natives, see Realm).
 * Marker interface for the classes the stand-in Realm stores.
 */
package io.realm;

public interface RealmModel {
}
