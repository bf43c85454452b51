// Stand-in for the Intercom SDK (the support chat service is not rebuilt): keeps the registered user; the messenger is not available.
package io.intercom.android.sdk;

import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

/** Holds who is registered, so logout really forgets them; opening the messenger only logs. */
public class Intercom {
    private static final String TAG = "Intercom";
    private static final Intercom CLIENT = new Intercom();

    private String userHash;
    private Registration registration;

    public static Intercom client() {
        return CLIENT;
    }

    public synchronized void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public synchronized void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
    }

    public synchronized Registration getRegistration() {
        return registration;
    }

    public synchronized void logout() {
        registration = null;
        userHash = null;
    }

    public void displayMessenger() {
        Log.w(TAG, "The Intercom messenger is not available in this build");
    }
}
