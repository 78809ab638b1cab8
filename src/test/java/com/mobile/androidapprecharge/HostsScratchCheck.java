package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.anupkumarpanwar.scratchview.ScratchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HostsScratchCheck {
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(30); } catch (InterruptedException e) { }
        }
    }

    Activity open(Class<? extends Activity> c) {
        Activity a = Robolectric.buildActivity(c).setup().get();
        settle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        settle();
        System.out.println("===== " + c.getSimpleName() + " title=" + a.getTitle() + " toast=" + ShadowToast.getTextOfLatestToast());
        System.out.println(TestSupport.texts(a));
        return a;
    }

    @Test
    public void hosts() throws Exception {
        BackendServer backend = TestSupport.startBackend();
        try {
            TestSupport.signIn("retailer", "retail123");
            new NotificationStore(org.robolectric.RuntimeEnvironment.getApplication()).addNotification("First", "old one", "01-01-2024", "0");
            new NotificationStore(org.robolectric.RuntimeEnvironment.getApplication()).addNotification("Second", "new <i>one</i>", "02-01-2024", "0");
            open(Notification.class);
            open(ComplainHistory.class);
            open(SendMoney.class);
            open(DailyIncomeReport.class);
            Activity pay = open(Paymentreq.class);
            Activity gal = open(ActivityGallery.class);
            ActivityRedeem redeem = (ActivityRedeem) open(ActivityRedeem.class);
            RecyclerView rv = redeem.findViewById(com.mobile.mybestpay.R.id.rvRewards);
            View card = rv.getChildAt(0).findViewById(com.mobile.mybestpay.R.id.scratchCard);
            card.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            ScratchView sv = d.findViewById(com.mobile.mybestpay.R.id.scratchCard);
            sv.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
            sv.layout(0, 0, 500, 500);
            long t = SystemClock.uptimeMillis();
            sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            for (int y = 0; y < 500; y += 25) for (int x = 0; x < 500; x += 25)
                sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            settle();
            System.out.println("after scratch: " + TestSupport.texts(redeem));
            TestSupport.signIn("distributor", "dist123");
            Activity rl = open(RetailerList.class);
            ((ListView) rl.findViewById(com.mobile.mybestpay.R.id.lvHost)).getChildAt(0).findViewById(com.mobile.mybestpay.R.id.bttnTransfer).performClick();
            System.out.println("started " + shadowOf(rl).getNextStartedActivity());
            TestSupport.signIn("admin", "admin123");
            open(DistributorList.class);
        } finally {
            backend.stop();
        }
    }
}
