/*
 * UPI counterpart of GatewayUpdateListener. When the Firestore read of the cipher settings
 * succeeds, it writes ivvalue2, passwordvalue2 and saltvalue2 into the static fields of Addmoney
 * or Addmoney2, depending on which constructor ran. It then starts UpiUpdateTask on a new thread,
 * so the fields are always set before that task encrypts the payload.
 */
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
        // An unsuccessful task does nothing here. A field missing from the document throws in
        // toString, the catch prints it, and no update is sent.
        if (task.isSuccessful()) {
            try {
                DocumentSnapshot result = task.getResult();
                if (addmoney != null) {
                    Addmoney.cipherIv = result.get("ivvalue2").toString();
                    Addmoney.cipherPassword = result.get("passwordvalue2").toString();
                    Addmoney.cipherSalt = result.get("saltvalue2").toString();
                } else {
                    Addmoney2.ivValue = result.get("ivvalue2").toString();
                    Addmoney2.passwordValue = result.get("passwordvalue2").toString();
                    Addmoney2.saltValue = result.get("saltvalue2").toString();
                }
                new Thread(new UpiUpdateTask(this)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
