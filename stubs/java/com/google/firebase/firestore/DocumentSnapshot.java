// Stand-in for Firebase Firestore's DocumentSnapshot: the fields of one document of the local JSON document store, or
// none when the document doesn't exist.
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {
    private final JSONObject fields;

    DocumentSnapshot(JSONObject fields) {
        this.fields = fields;
    }

    /** The field's value (String, Number, Boolean, JSONObject or JSONArray), or null when it or the document is absent. */
    public Object get(String field) {
        Object value = fields == null ? null : fields.opt(field);
        // Maps and arrays come back as JSONObject and JSONArray, where Firestore gives Map and
        // List.
        return value == JSONObject.NULL ? null : value;
    }
}
