/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, which needs
 * Google Play services and the network). The token is a random UUID made on the first call and
 * kept for the life of the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
