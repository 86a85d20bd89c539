// Stand-in for Firebase Realtime Database, a server that can't be had here: a small in-memory
// database, one tree of values for the process.
package com.google.firebase.database;

import com.google.gson.JsonObject;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    final JsonObject root = new JsonObject();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
