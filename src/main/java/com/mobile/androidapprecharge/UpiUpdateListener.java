package com.mobile.androidapprecharge;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

class UpiUpdateListener implements OnCompleteListener<DocumentSnapshot> {
    final Addmoney addmoney;
    final String payload;

    UpiUpdateListener(Addmoney addmoney, String str) {
        this.addmoney = addmoney;
        this.payload = str;
    }

    @Override
    public void onComplete(Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            try {
                DocumentSnapshot result = task.getResult();
                Addmoney.cipherIv = result.get("ivvalue2").toString();
                Addmoney.cipherPassword = result.get("passwordvalue2").toString();
                Addmoney.cipherSalt = result.get("saltvalue2").toString();
                new Thread(new UpiUpdateTask(this)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
