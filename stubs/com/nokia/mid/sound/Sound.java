/*
 * Stand-in for the phone's Nokia sound API class, which no registry serves: the speaker is the
 * phone's, so the tones are taken and not played.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;

    public Sound(byte[] data, int type) {
    }

    public void init(byte[] data, int type) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
