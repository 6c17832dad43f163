/* Stand-in for Cloud Firestore (see FirebaseFirestore): a collection of the local JSON data file. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CollectionReference {

    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public Task<QuerySnapshot> get() {
        try {
            File file = new File(System.getProperty("firestore.data", ""));
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONArray documents = new JSONObject(json).optJSONArray(path);
            List<DocumentSnapshot> snapshots = new ArrayList<>();
            for (int i = 0; documents != null && i < documents.length(); i++) {
                snapshots.add(new DocumentSnapshot(documents.getJSONObject(i)));
            }
            // The task returned here is already complete, unlike Firestore's get(), which
            // completes later after a server or cache read.
            return Tasks.forResult(new QuerySnapshot(snapshots));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
