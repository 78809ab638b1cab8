// Stand-in for Firebase Firestore's DocumentReference: get() reads the document from the local JSON document store
// and returns a real gms Task. A document the store doesn't hold gives a snapshot that doesn't exist; the task fails
// only when the store can't be read.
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
                // Tasks.call runs this file read on the main thread, unlike Firestore, which
                // fetches in the background.
                return new DocumentSnapshot(FirebaseFirestore.readDocument(collection, id));
            }
        });
    }
}
