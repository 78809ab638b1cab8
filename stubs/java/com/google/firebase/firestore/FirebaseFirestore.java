// Stand-in for Firebase Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore is not served).
// Documents come from a local JSON document store, {"collection": {"document": {"field": value}}}, whose path is the
// system property "firestore.file" (default "stubs/data/firestore.json"). Reads return real gms Tasks.
package com.google.firebase.firestore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /** Reads one document from the store, null when the store holds no such document; throws when it can't be read. */
    static JSONObject readDocument(String collection, String document) throws Exception {
        File file = new File(System.getProperty("firestore.file", "stubs/data/firestore.json"));
        if (!file.isFile()) {
            throw new Exception("Firestore store not found: " + file.getPath());
        }
        // The whole file is reread on every get, so nothing is cached, unlike Firestore's default
        // offline cache.
        JSONObject store = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONObject documents = store.optJSONObject(collection);
        return documents == null ? null : documents.optJSONObject(document);
    }
}
