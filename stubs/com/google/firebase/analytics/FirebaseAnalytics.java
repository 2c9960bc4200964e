// Stand-in for firebase-analytics' FirebaseAnalytics: the real one needs Google Play services'
// measurement service, which a Robolectric host doesn't have; the app only takes the instance.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
