/*
 * Stand-in for the phone's Nokia UI API class, which no registry serves: a Canvas that takes the
 * whole screen, soft keys included, through MIDP 2.0 full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
