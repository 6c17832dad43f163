/* Stand-in for Cloud Firestore (see FirebaseFirestore): one document's fields. */
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {

    private final JSONObject fields;

    DocumentSnapshot(JSONObject fields) {
        this.fields = fields;
    }

    public Object get(String field) {
        return fields.opt(field);
    }
}
