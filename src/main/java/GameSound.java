/*
 * Plays tone sounds loaded on demand from a packed resource, and drives vibration and the
 * backlight. The sound and vibration switches are kept in the "GameEffect" record store, one byte
 * each in records 1 and 2. The constructor sizes the shared static sound table and then loads the
 * settings, so every static method needs one instance to have been created first. playSound fills
 * a table slot on first use, and stopSound empties it again.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

public final class GameSound {
    private static boolean sfxEnabled = true;
    private static boolean vibraEnabled = true;
    private static boolean lightsEnabled = true;
    private static Sound[] sounds;
    private static int currentSound;

    /**
     * The table must exist before loadSettings runs, because a stored 0 for sound reaches
     * stopSound, which indexes the table.
     */
    protected GameSound(short numSounds) {
        sounds = new Sound[numSounds];
        loadSettings();
    }

    private static void loadSound(int soundId) {
        try {
            DataInputStream dis = GameStorage.openResource("/sound.dat");
            // The header is a count N followed by N+1 offsets, so sound i spans offsets[i] to
            // offsets[i+1]; with offsets 0, 40 and 100, sound 1 is 60 bytes long.
            int[] offsets = new int[dis.readInt() + 1];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = dis.readInt();
            }
            byte[] buf = new byte[offsets[soundId + 1] - offsets[soundId]];
            dis.skip(offsets[soundId]);
            dis.readFully(buf);
            sounds[soundId] = new Sound(buf, Sound.FORMAT_TONE);
            sounds[soundId].init(buf, Sound.FORMAT_TONE);
            dis.close();
        } catch (Exception e) {
        }
    }

    public static final void playSound(int soundId, boolean loop) {
        if (sfxEnabled) {
            try {
                if (sounds[soundId] == null) {
                    // Any read or decode failure leaves the slot null, so the play call below
                    // throws and the catch swallows it.
                    loadSound(soundId);
                }
                // a play count of 0 repeats forever, 1 plays once
                if (loop) {
                    sounds[soundId].play(0);
                } else {
                    sounds[soundId].play(1);
                }
                currentSound = soundId;
            } catch (Exception e) {
            }
        }
    }

    public static final void stopSound(int soundId) {
        if (currentSound == soundId && sounds[soundId] != null) {
            sounds[soundId].stop();
            // Clearing the slot makes the next playSound reload it from the resource.
            sounds[soundId] = null;
        }
    }

    public static final void stopAll() {
        for (int i = 0; i < sounds.length; i++) {
            if (sounds[i] != null) {
                sounds[i].stop();
            }
        }
    }

    public static final void vibrate() {
        if (vibraEnabled) {
            try {
                DeviceControl.startVibra(100, 200L);
            } catch (Exception e) {
            }
        }
    }

    public static final void flashLights() {
        if (lightsEnabled) {
            DeviceControl.setLights(0, 100);
        }
    }

    private static void loadSettings() {
        // On the first run the store is created with both flags on. On later runs the stored bytes
        // go through the setters, which also write them back.
        if (GameStorage.exists("GameEffect")) {
            byte[] sfx = GameStorage.readRecord("GameEffect", 1);
            byte[] vib = GameStorage.readRecord("GameEffect", 2);
            setSfxEnabled(sfx[0] != 0);
            setVibraEnabled(vib[0] != 0);
        } else {
            GameStorage.create("GameEffect");
            GameStorage.addRecord("GameEffect", new byte[]{1});
            GameStorage.addRecord("GameEffect", new byte[]{1});
        }
    }

    public static final boolean isSfxEnabled() {
        return sfxEnabled;
    }

    public static final void setSfxEnabled(boolean value) {
        GameStorage.setRecord("GameEffect", 1, new byte[]{(byte) (value ? 1 : 0)});
        sfxEnabled = value;
        if (!value) {
            stopSound(currentSound);
        }
    }

    public static final boolean isVibraEnabled() {
        return vibraEnabled;
    }

    public static final void setVibraEnabled(boolean value) {
        GameStorage.setRecord("GameEffect", 2, new byte[]{(byte) (value ? 1 : 0)});
        vibraEnabled = value;
    }
}
