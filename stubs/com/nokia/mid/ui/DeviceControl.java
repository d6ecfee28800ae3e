/*
 * Stand-in for the phone's Nokia UI API class, which no registry serves: the vibrator and the
 * lights are the phone's, so here they do nothing.
 */
package com.nokia.mid.ui;

public final class DeviceControl {

    private DeviceControl() {
    }

    public static void startVibra(int frequency, long duration) {
    }

    public static void setLights(int num, int level) {
    }
}
