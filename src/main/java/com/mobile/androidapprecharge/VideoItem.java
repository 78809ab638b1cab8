/*
 * A gallery video record whose id is taken from the text of its link.
 */
package com.mobile.androidapprecharge;

/**
 * One gallery video. The gallery sets only the link (a YouTube watch?v= link), so the video id is read from it.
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

    /**
     * Everything after the first "watch?v=" is returned, so a link ending "watch?v=abc123" gives
     * "abc123", while any later parameters stay attached.
     */
    public String getVideoId() {
        return link.substring(link.indexOf("watch?v=") + "watch?v=".length());
    }
}
