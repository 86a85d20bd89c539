// Stand-in for Firebase Realtime Database: a '/'-separated path into the in-memory tree of
// FirebaseDatabase. Objects are stored as their fields, mapped by Gson.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /** Replaces everything under this path; null removes it. */
    public void setValue(Object value) {
        synchronized (database) {
            JsonObject node = database.root;
            String[] names = names();
            for (int i = 0; i < names.length - 1; i++) {
                if (!(node.get(names[i]) instanceof JsonObject)) {
                    node.add(names[i], new JsonObject());
                }
                node = node.getAsJsonObject(names[i]);
            }
            String last = names[names.length - 1];
            if (value == null) {
                node.remove(last);
            } else {
                node.add(last, new Gson().toJsonTree(value));
            }
        }
    }

    /** Answers later on the main looper with what is stored now. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot;
        synchronized (database) {
            JsonElement node = database.root;
            for (String name : names()) {
                node = node instanceof JsonObject ? ((JsonObject) node).get(name) : null;
            }
            snapshot = new DataSnapshot(node == null ? null : node.deepCopy());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private String[] names() {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }
}
