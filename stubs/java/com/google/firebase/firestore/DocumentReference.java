// Stand-in for Firebase Firestore's DocumentReference: get() reads the document from the local JSON document store
// and returns a real gms Task that fails when the store, collection or document is missing.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;

public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.call(new Callable<DocumentSnapshot>() {
            @Override
            public DocumentSnapshot call() throws Exception {
                return new DocumentSnapshot(FirebaseFirestore.readDocument(collection, id));
            }
        });
    }
}
