package com.mobile.androidapprecharge;

import java.net.URLEncoder;

class GatewayUpdateTask implements Runnable {
    final GatewayUpdateListener listener;

    GatewayUpdateTask(GatewayUpdateListener l) {
        listener = l;
    }

    @Override
    public void run() {
        try {
            Addmoney2 owner = listener.owner;
            owner.submitUpdate(ApiConfig.baseUrl + "updategateway.aspx?UserName=" + URLEncoder.encode(listener.owner.prefs.getString("Username", null), "UTF-8") + "&" + "Password=" + URLEncoder.encode(listener.owner.prefs.getString("Password", null), "UTF-8") + "&data=" + URLEncoder.encode(listener.owner.encryptData(listener.payload), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
