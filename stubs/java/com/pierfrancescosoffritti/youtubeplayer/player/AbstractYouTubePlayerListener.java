// Stand-in for the old YouTube player library's player listener (com.pierfrancescosoffritti.youtubeplayer, not
// served), under the name the code calls: no-op callbacks to override. a() ready, c(state) state change,
// e(second) current second, k(videoId) video id, l(state) a player state.
package com.pierfrancescosoffritti.youtubeplayer.player;

public class a_2 {

    public void a() {
    }

    public void c(int state) {
    }

    public void e(float second) {
    }

    public void k(String videoId) {
    }

    public void l(int state) {
    }
}
