// Stand-in for the old YouTube player library's init listener (com.pierfrancescosoffritti.youtubeplayer, not
// served): YouTubePlayerView.initialize(listener, handleNetworkEvents) hands it the view's player.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
