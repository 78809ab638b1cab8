/*
 * Binds VideoItem entries into a RecyclerView, each row showing the item's title and a YouTube
 * player view. Binding hides the play thumbnail, shows the player and initializes it with a
 * callback that cues the row's video once the player is ready. A tap on the thumbnail initializes
 * the player again, this time with a callback that loads the video and then pauses it. Both
 * callbacks look up the video id through the bound position only when the player reports that it
 * is ready.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.mybestpay.R;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;

import java.util.ArrayList;

/**
 * Shows a title and a player for each video item. The listener argument is not stored.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    private LayoutInflater inflater;
    public ArrayList<VideoItem> items;

    public VideoAdapter(Context context, ArrayList<VideoItem> items, GalleryVideoFragment listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gallery_rv_video, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());

        holder.thumbnail.setVisibility(View.GONE);
        holder.player.setVisibility(View.VISIBLE);
        // cueVideo only registers a listener, so the video id is read from items later, when
        // onReady fires.
        holder.player.initialize(youTubePlayer -> cueVideo(position, youTubePlayer), true);

        holder.thumbnail.setOnClickListener(view -> onThumbnailClick(holder, position, view));
    }

    private void onThumbnailClick(VideoHolder holder, int position, View view) {
        holder.player.setVisibility(View.VISIBLE);
        holder.thumbnail.setVisibility(View.GONE);
        holder.player.initialize(youTubePlayer -> pauseVideo(position, youTubePlayer), true);

    }

    /**
     * Cueing prepares the video at start time 0 without playing it, so playback waits until the
     * user presses play.
     */
    private void cueVideo(int position, final YouTubePlayer youTubePlayer) {
        youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady() {
                youTubePlayer.cueVideo(items.get(position).getVideoId(), 0f);
            }
        });
    }

    private void pauseVideo(int position, final YouTubePlayer youTubePlayer) {
        youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady() {
                    // loadVideo starts playback from 0, and the pause call right after it stops
                    // playback, which leaves the video loaded but paused.
                    youTubePlayer.loadVideo(items.get(position).getVideoId(), 0);
                    youTubePlayer.pause();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;
        YouTubePlayerView player;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textViewTitle);
            player = itemView.findViewById(R.id.youtube_view);
            thumbnail = itemView.findViewById(R.id.btnPlay);
        }
    }
}
