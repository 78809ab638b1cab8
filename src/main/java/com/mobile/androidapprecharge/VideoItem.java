package com.mobile.androidapprecharge;

/**
 * One gallery video. The gallery sets only the link, so the YouTube video id is read from it.
 */
public class VideoItem {
    private Long id;
    private String title;
    private String link;

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        if (link == null) {
            return null;
        }
        String videoId = link.trim();
        for (String marker : new String[]{"watch?v=", "youtu.be/", "embed/"}) {
            int start = videoId.indexOf(marker);
            if (start >= 0) {
                videoId = videoId.substring(start + marker.length());
                break;
            }
        }
        for (String end : new String[]{"&", "?", "#", "/"}) {
            int cut = videoId.indexOf(end);
            if (cut >= 0) {
                videoId = videoId.substring(0, cut);
            }
        }
        return videoId;
    }
}
