/*
 * A player listener that records the last video id, the last reported second and whether playback
 * was running. resume uses these to bring the video back at that second after error 1. A video
 * that was playing comes back through loadVideo, which starts playback, while a paused or stopped
 * one is only cued, so it waits for the user.
 */
package com.pierfrancescosoffritti.youtubeplayer.player.utils;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;

/**
 * Keeps track of a pending video and whether it was playing, so that it can be loaded or cued again.
 */
public class PlaybackResumer extends com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener {
    private String videoId;
    /**
     * Updated on every reported tick, so resume restarts from the latest position.
     */
    private float currentSecond;

    private boolean isPlaying = false;
    /**
     * Integer.MIN_VALUE means no error has been recorded. Only error 1 is ever stored in error.
     */
    private int error = Integer.MIN_VALUE;

    /**
     * The pending video is replayed only when error 1 was recorded. error is then reset, so each
     * recorded error leads to at most one replay.
     */
    public void resume(YouTubePlayer youTubePlayer) {
        // Paused at 42.5 s when error 1 arrives: isPlaying is false, so resume calls
        // cueVideo(videoId, 42.5).
        if (isPlaying && error == 1)
            youTubePlayer.loadVideo(videoId, currentSecond);
        else if (!isPlaying && error == 1)
            youTubePlayer.cueVideo(videoId, currentSecond);

        error = Integer.MIN_VALUE;
    }

    @Override
    public void onVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void onCurrentSecond(float currentSecond) {
        this.currentSecond = currentSecond;
    }

    @Override
    public void onError(int error) {
        if (error == 1)
            this.error = error;
    }

    @Override
    public void onStateChange(int state) {
        // Only states PLAYING, PAUSED and 0 change isPlaying. Any other state leaves isPlaying as it was.
        switch (state) {
            case YouTubePlayer.PLAYING: {
                isPlaying = true;
                break;
            }
            case YouTubePlayer.PAUSED: {
                isPlaying = false;
                break;
            }
            case 0: {
                isPlaying = false;
                break;
            }
        }
    }
}
