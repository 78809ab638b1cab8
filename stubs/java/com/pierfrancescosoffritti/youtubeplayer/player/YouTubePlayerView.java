// Stand-in for the old YouTube player library's YouTubePlayerView (com.pierfrancescosoffritti.youtubeplayer, not
// served). A renderer is not rebuilt: initialize(listener, handleNetworkEvents) makes a new player showing its video as
// text, hands it to the init listener and then, posted on the main thread as a real player gets ready later, calls
// the player's listeners' onReady().
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout {
    private final TextView screen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        screen.setGravity(Gravity.CENTER);
        screen.setText("YouTube player");
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.DKGRAY);
        screen.setMinHeight((int) (120 * getResources().getDisplayMetrics().density));
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Initialises a new player and hands it to the listener. */
    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        // handleNetworkEvents is ignored; in the library it registers a network listener that
        // reloads the player when connectivity returns.
        final YouTubePlayer newPlayer = new YouTubePlayer(screen);
        listener.onInitSuccess(newPlayer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                newPlayer.ready();
            }
        });
    }
}
