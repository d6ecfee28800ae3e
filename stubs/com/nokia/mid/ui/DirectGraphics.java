/*
 * Stand-in for the phone's Nokia UI API type, which no registry serves: the game only asks for
 * it and calls none of its drawing methods.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {
}
