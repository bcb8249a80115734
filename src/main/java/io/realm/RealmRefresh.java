/*
 * Refreshes a Realm instance by calling refresh on its underlying shared realm.
 */
package io.realm;

public class RealmRefresh {

    public static void refreshRealm(Realm realm) {
        realm.sharedRealm.refresh();
    }

}
