// Stand-in for Firebase Realtime Database's FirebaseDatabase (firebase-database is not served): the default app's
// database kept as one JSON tree in a file under the app's files dir.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseDatabase {
    private final File file;

    private FirebaseDatabase(File file) {
        this.file = file;
    }

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase_database.json"));
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    /** Puts value at the path (creating the nodes on the way) and writes the tree back. */
    synchronized void write(String[] path, Object value) throws IOException, JSONException {
        JSONObject root = file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        JSONObject node = root;
        for (int i = 0; i < path.length - 1; i++) {
            JSONObject next = node.optJSONObject(path[i]);
            if (next == null) node.put(path[i], next = new JSONObject());
            node = next;
        }
        node.put(path[path.length - 1], value);
        Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
    }
}
