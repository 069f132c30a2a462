/*
 * Plain stand-in for Urban Airship's push manager (served by no registry; a push service is not
 * rebuilt), under the obfuscated names the app calls: b.b() is the shared manager, h() its
 * preferences and f() the push id (APID) the service assigned. Nothing registers with a push
 * service here, so no id is assigned and f() answers null.
 */
package com.urbanairship.push;

public final class b {
    private static final b shared = new b();
    private final Preferences preferences = new Preferences();

    private b() {
    }

    /** The shared push manager. */
    public static b b() {
        return shared;
    }

    /** The push preferences. */
    public Preferences h() {
        return preferences;
    }

    /** Push preferences: the assigned push id. */
    public static final class Preferences {
        /** The push id: null, since no service assigns one. */
        public String f() {
            return null;
        }
    }
}
