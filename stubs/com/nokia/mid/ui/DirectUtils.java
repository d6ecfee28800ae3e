/*
 * Stand-in for the phone's Nokia UI API class, which no registry serves: hands out the
 * DirectGraphics view of a Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(Graphics g) {
        // Ignores g; Nokia's draws onto it.
        return new DirectGraphics() {
        };
    }
}
