// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase:firebase-iid), which no registry
// serves. Nothing is registered anywhere: there is never a push token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
