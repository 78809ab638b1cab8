package com.mobile.androidapprecharge;

import b.f.a.d.h.c_2;
import b.f.a.d.h.h_2;

import com.google.firebase.firestore.g_2;

class GatewayUpdateListener implements c_2<g_2> {
    final Addmoney2 owner;
    final String payload;

    GatewayUpdateListener(Addmoney2 ctx, String data) {
        owner = ctx;
        payload = data;
    }

    @Override
    public void a(h_2<g_2> task) {
        if (task.o()) {
            try {
                g_2 doc = task.k();
                Addmoney2.ivValue = doc.e("ivvalue2").toString();
                Addmoney2.passwordValue = doc.e("passwordvalue2").toString();
                Addmoney2.saltValue = doc.e("saltvalue2").toString();
                new Thread(new GatewayUpdateTask(this)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
