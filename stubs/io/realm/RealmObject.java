/*
 * Stand-in for io.realm.RealmObject of the Realm Java database (no JVM natives, see Realm).
 * Base class of the stored models; it adds nothing.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
