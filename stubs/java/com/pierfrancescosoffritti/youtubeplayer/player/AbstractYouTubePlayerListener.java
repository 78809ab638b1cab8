// Stand-in for the old YouTube player library's player listener (com.pierfrancescosoffritti.youtubeplayer, not
// served): no-op callbacks to override.
package com.pierfrancescosoffritti.youtubeplayer.player;

public class AbstractYouTubePlayerListener {

    public void onReady() {
    }

    public void onStateChange(int state) {
    }

    public void onCurrentSecond(float second) {
    }

    public void onVideoId(String videoId) {
    }

    public void onError(int error) {
    }
}
