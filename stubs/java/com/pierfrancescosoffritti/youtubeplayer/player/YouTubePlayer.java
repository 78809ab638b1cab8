// Stand-in for the old YouTube player library's player (com.pierfrancescosoffritti.youtubeplayer, not served).
// A renderer is not rebuilt: the player keeps the cued or loaded video id, its start second and its state, tells its
// listeners (onVideoId, onCurrentSecond, onStateChange) and shows them as text in its view.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    public static final int VIDEO_CUED = 5;

    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private final TextView screen;
    private String videoId;
    private float second;
    private int state;

    YouTubePlayer(TextView screen) {
        this.screen = screen;
    }

    /** Adds a listener. */
    public void addListener(AbstractYouTubePlayerListener listener) {
        listeners.add(listener);
    }

    /** Loads the video and plays it from startSeconds. */
    public void loadVideo(String videoId, float startSeconds) {
        setVideo(videoId, startSeconds);
        // Playback never advances here: onCurrentSecond fires once, with the start second, where
        // the library keeps reporting the time while playing.
        setState(PLAYING);
    }

    /** Cues the video at startSeconds without playing it. */
    public void cueVideo(String videoId, float startSeconds) {
        setVideo(videoId, startSeconds);
        setState(VIDEO_CUED);
    }

    public void pause() {
        if (videoId != null) {
            setState(PAUSED);
        }
    }

    /** Called by the view once the player is ready: every listener's onReady(). */
    void ready() {
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }

    private void setVideo(String id, float startSeconds) {
        videoId = id;
        second = startSeconds;
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onVideoId(id);
            listener.onCurrentSecond(startSeconds);
        }
    }

    private void setState(int newState) {
        state = newState;
        screen.setText("YouTube video " + videoId + " at " + second + "s: "
                + (state == PLAYING ? "playing" : state == PAUSED ? "paused" : "cued"));
        for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onStateChange(newState);
        }
    }
}
