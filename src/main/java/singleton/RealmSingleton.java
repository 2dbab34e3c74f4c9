/*
 * Opens one Realm on the first call and returns that same instance afterwards, ignoring later
 * contexts; if the schema has changed, the stored data is deleted instead of migrated.
 */
package singleton;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmSingleton {
    private static Realm mRealM;
    private static RealmSingleton sInstance;
    private RealmSingleton(Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        mRealM = Realm.getInstance(config);
    }
    public static Realm getRealM(Context context) {
        if (mRealM == null) {
            sInstance = new RealmSingleton(context);
        }
        return mRealM;
    }
}
