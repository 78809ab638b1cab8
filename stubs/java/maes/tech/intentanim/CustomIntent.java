// Stand-in for the maes.tech intentanim library's CustomIntent (not served): sets the screen-change animation of an
// Activity with the framework's own animations ("left-to-right": slide in from the left; any other type: fade).
package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

public class CustomIntent {

    public static void customType(Context context, String animationType) {
        if (!(context instanceof Activity)) {
            return;
        }
        // Every type except left-to-right gets the same fade here, while the library gives each of
        // its named types its own animation.
        if ("left-to-right".equals(animationType)) {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
