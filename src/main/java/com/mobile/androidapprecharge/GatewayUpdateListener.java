package com.mobile.androidapprecharge;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

class GatewayUpdateListener implements OnCompleteListener<DocumentSnapshot> {
    final Addmoney addmoney;
    final String payload;

    GatewayUpdateListener(Addmoney addmoney, String str) {
        this.addmoney = addmoney;
        this.payload = str;
    }

    @Override
    public void onComplete(Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            try {
                DocumentSnapshot documentSnapshot = task.getResult();
                Addmoney.cipherIv = documentSnapshot.get("ivvalue2").toString();
                Addmoney.cipherPassword = documentSnapshot.get("passwordvalue2").toString();
                Addmoney.cipherSalt = documentSnapshot.get("saltvalue2").toString();
                new Thread(new GatewayUpdateTask(this)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
