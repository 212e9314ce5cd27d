/*
 * Stand-in for Firebase Analytics, which no package registry reachable here serves. It has only
 * what RegisterActivity uses: getInstance, logEvent (which writes the event to the log) and the
 * Param.METHOD and Event.SIGN_UP names.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    public static final class Param {
        public static final String METHOD = "method";
    }

    public static final class Event {
        public static final String SIGN_UP = "sign_up";
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", name + " " + params);
    }
}
