/*
 * Builds and sends updategateway.aspx on a worker thread. It URL-encodes the owning activity's
 * stored Username and Password. It also encrypts the listener's payload with that activity's
 * encryptData and URL-encodes the result as the data parameter. An Addmoney2 owner sends through
 * submitUpdate; otherwise Addmoney sends through sendUpdateRequest, whose reply becomes message
 * 44.
 */
package com.mobile.androidapprecharge;

import java.net.URLEncoder;

class GatewayUpdateTask implements Runnable {
    final GatewayUpdateListener listener;

    GatewayUpdateTask(GatewayUpdateListener gatewayUpdateListener) {
        this.listener = gatewayUpdateListener;
    }

    @Override
    public void run() {
        try {
            // owner is checked first. The listener constructors leave it null for Addmoney, so
            // this path is only for Addmoney2.
            if (listener.owner != null) {
                Addmoney2 owner = listener.owner;
                owner.submitUpdate(ApiConfig.baseUrl + "updategateway.aspx?UserName=" + URLEncoder.encode(listener.owner.prefs.getString("Username", null), "UTF-8") + "&" + "Password=" + URLEncoder.encode(listener.owner.prefs.getString("Password", null), "UTF-8") + "&data=" + URLEncoder.encode(listener.owner.encryptData(listener.payload), "UTF-8"));
                return;
            }
            Addmoney addmoney = listener.addmoney;
            String str = ApiConfig.baseUrl;
            String encode = URLEncoder.encode(listener.addmoney.prefs.getString("Username", null), "UTF-8");
            String encode2 = URLEncoder.encode(listener.addmoney.prefs.getString("Password", null), "UTF-8");
            GatewayUpdateListener gatewayUpdateListener = listener;
            String encryptData = gatewayUpdateListener.addmoney.encryptData(listener.payload);
            addmoney.sendUpdateRequest(str + "updategateway.aspx?UserName=" + encode + "&Password=" + encode2 + "&data=" + URLEncoder.encode(encryptData, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
