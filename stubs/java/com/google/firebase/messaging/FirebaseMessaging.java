/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), written for this
 * project; it is not the library's code. There is no Firebase project, so no token.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Always a failed task. */
    public Task<String> getToken() {
        return Tasks.forException(new IllegalStateException("stand-in: no Firebase project"));
    }
}
