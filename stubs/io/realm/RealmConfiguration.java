/*
 * Stand-in for io.realm.RealmConfiguration of the Realm Java database (no JVM natives, see Realm).
 * The in-memory stand-in has no schema to migrate, so the configuration carries nothing.
 */
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
