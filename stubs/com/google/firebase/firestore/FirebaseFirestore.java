/*
 * Stand-in for Cloud Firestore, which no registry serves. Its data is a local JSON file whose path the system
 * property firestore.data names: {"collection": [{"field": value, ...}, ...], ...}. With no file, a read fails
 * as Firestore offline with nothing cached would.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
