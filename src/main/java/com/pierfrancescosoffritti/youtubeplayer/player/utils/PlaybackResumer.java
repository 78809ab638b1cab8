package com.pierfrancescosoffritti.youtubeplayer.player.h;

import com.pierfrancescosoffritti.youtubeplayer.player.c_2;

/**
 * Keeps track of a pending video and whether it was playing, so that it can be loaded or cued again.
 */
public class b_2 extends com.pierfrancescosoffritti.youtubeplayer.player.a_2 {
    private String d;
    private float e;

    private boolean b = false;
    /**
     * Integer.MIN_VALUE means no state has been recorded. Only state 1 is ever stored in c.
     */
    private int c = Integer.MIN_VALUE;

    /**
     * The pending video is replayed only when state 1 was recorded. c is then reset, so each
     * recorded state leads to at most one replay.
     */
    public void b(c_2 youTubePlayer) {
        if (b && c == 1)
            youTubePlayer.e(d, e);
        else if (!b && c == 1)
            youTubePlayer.f(d, e);

        c = Integer.MIN_VALUE;
    }

    @Override
    public void k(String videoId) {
        this.d = videoId;
    }

    @Override
    public void e(float startSeconds) {
        this.e = startSeconds;
    }

    @Override
    public void l(int playerState) {
        if (playerState == 1)
            c = playerState;
    }

    @Override
    public void c(int playerState) {
        // Only states 1, 2 and 0 change b. Any other state leaves b as it was.
        switch (playerState) {
            case 1: {
                b = true;
                break;
            }
            case 2: {
                b = false;
                break;
            }
            case 0: {
                b = false;
                break;
            }
        }
    }
}
