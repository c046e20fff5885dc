/*
 * Stand-in for Firebase (com.google.firebase:firebase-common), written for this project; it is
 * not the library's code. There is no Firebase project behind it.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
