/*
 * Sends the UPI result to updateupi.aspx from a worker thread. It URL-encodes the owning
 * activity's credentials from prefs, encrypts the payload with that activity's encryptData and
 * URL-encodes the ciphertext as data. Addmoney2 sends through submitUpdate, and Addmoney sends
 * through sendUpdateRequest, whose reply reaches its handler as message 44.
 */
package com.mobile.androidapprecharge;

import java.net.URLEncoder;

class UpiUpdateTask implements Runnable {
    final UpiUpdateListener listener;

    UpiUpdateTask(UpiUpdateListener upiUpdateListener) {
        this.listener = upiUpdateListener;
    }

    @Override
    public void run() {
        try {
            // For an Addmoney owner the listener's owner is null, so control goes on to the
            // addmoney path below.
            if (listener.owner != null) {
                Addmoney2 owner = listener.owner;
                owner.submitUpdate(ApiConfig.baseUrl + "updateupi.aspx?UserName=" + URLEncoder.encode(listener.owner.prefs.getString("Username", null), "UTF-8") + "&" + "Password=" + URLEncoder.encode(listener.owner.prefs.getString("Password", null), "UTF-8") + "&data=" + URLEncoder.encode(listener.owner.encryptData(listener.payload), "UTF-8"));
                return;
            }
            Addmoney addmoney = listener.addmoney;
            String str = ApiConfig.baseUrl;
            String encode = URLEncoder.encode(listener.addmoney.prefs.getString("Username", null), "UTF-8");
            String encode2 = URLEncoder.encode(listener.addmoney.prefs.getString("Password", null), "UTF-8");
            UpiUpdateListener upiUpdateListener = listener;
            String encryptData = upiUpdateListener.addmoney.encryptData(listener.payload);
            addmoney.sendUpdateRequest(str + "updateupi.aspx?UserName=" + encode + "&Password=" + encode2 + "&data=" + URLEncoder.encode(encryptData, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
