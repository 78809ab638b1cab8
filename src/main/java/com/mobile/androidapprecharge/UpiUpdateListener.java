package com.mobile.androidapprecharge;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

class UpiUpdateListener implements OnCompleteListener<DocumentSnapshot> {
    final Addmoney addmoney;
    final Addmoney2 owner;
    final String payload;

    UpiUpdateListener(Addmoney addmoney, String str) {
        this.addmoney = addmoney;
        this.owner = null;
        this.payload = str;
    }

    UpiUpdateListener(Addmoney2 ctx, String data) {
        addmoney = null;
        owner = ctx;
        payload = data;
    }

    @Override
    public void onComplete(Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            try {
                DocumentSnapshot documentSnapshot = task.getResult();
                if (addmoney != null) {
                    Addmoney.cipherIv = documentSnapshot.get("ivvalue2").toString();
                    Addmoney.cipherPassword = documentSnapshot.get("passwordvalue2").toString();
                    Addmoney.cipherSalt = documentSnapshot.get("saltvalue2").toString();
                } else {
                    Addmoney2.ivValue = documentSnapshot.get("ivvalue2").toString();
                    Addmoney2.passwordValue = documentSnapshot.get("passwordvalue2").toString();
                    Addmoney2.saltValue = documentSnapshot.get("saltvalue2").toString();
                }
                new Thread(new UpiUpdateTask(this)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
