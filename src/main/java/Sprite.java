/**
 * Holds one track decoration at a fixed position and draws it when it falls inside a 128-pixel
 * view shifted by scrollX. type doubles as the image id: 42 draws nothing, 43 to 55 draw a cut-out
 * of sheet 21, and any other value draws that whole image. draw culls by a per-type width.
 * drawIfOnLane culls the same way, but only for a sprite on the given lane, and it draws a fixed
 * 15 by 25 cut of sheet 21 whatever the type.
 */
public final class Sprite {
    public int x;
    private int y;
    private byte type;

    public Sprite(short startX, short startY, byte imageId) {
        type = imageId;
        x = startX;
        y = startY;
    }

    /**
     * Widths for the visibility test. Types without an entry count as 0 wide, so they are culled
     * once x is no longer to the right of scrollX.
     */
    private int sizeFor(byte imageId) {
        switch (imageId) {
            case 0x1f:
                return 25;
            case 0x20:
                return 24;
            case 0x21:
                return 25;
            case 0x22:
                return 25;
            case 0x23:
                return 25;
            case 0x24:
                return 13;
            case 0x25:
                return 13;
            case 0x26:
                return 12;
            case 0x27:
                return 22;
            case 0x28:
                return 22;
            case 0x29:
                return 15;
            case 0x2a:
                return 15;
            case 0x2b:
                return 13;
            case 0x2c:
                return 13;
            case 0x2d:
                return 14;
            case 0x2e:
                return 22;
            case 0x2f:
                return 15;
            case 0x30:
                return 15;
            case 0x31:
                return 32;
            case 0x32:
                return 7;
            case 0x33:
                return 5;
            case 0x34:
                return 11;
            case 0x35:
                return 4;
            case 0x36:
                return 5;
            case 0x37:
                return 5;
        }
        return 0;
    }

    private void drawByType(ImageRenderer drawIt, int scrollX, int scrollY) {
        switch (type) {
            case 42:
                return;
            case 43:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 13, 7, -15, -7);
                return;
            case 44:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 13, 7, -15, -15);
                return;
            case 45:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 14, 9, -15, -23);
                return;
            case 46:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 22, 9, -60, -7);
                return;
            case 47:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 15, 7, 0, 0);
                return;
            case 48:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 15, 7, -45, 0);
                return;
            case 49:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 32, 8, -28, -7);
                return;
            case 50:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 7, 7, -82, -7);
                return;
            case 51:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 5, 5, -83, -14);
                return;
            case 52:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 11, 8, -29, -24);
                return;
            case 53:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 4, 7, -40, -25);
                return;
            case 54:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 5, 8, -44, -24);
                return;
            case 55:
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 5, 7, -50, -25);
                return;
        }
        // Earlier drawClipped calls leave a clip set, so the clip is reset to the view before a
        // whole image is drawn.
        drawIt.setClip(0, 0, 128, 128);
        drawIt.drawImage(type, x - scrollX, y + scrollY);
    }

    private boolean isOnLane(byte lane) {
        // Lanes map to fixed rows 9 pixels apart: lane 0 at y 84, 1 at 75, 2 at 66 and 3 at 57.
        // Any other y belongs to no lane.
        switch (lane) {
            case 1:
                if (y == 75) {
                    return true;
                }
                break;
            case 2:
                if (y == 66) {
                    return true;
                }
                break;
            case 0:
                if (y == 84) {
                    return true;
                }
                break;
            case 3:
                if (y == 57) {
                    return true;
                }
                break;
        }
        return false;
    }

    public final void drawIfOnLane(ImageRenderer drawIt, int scrollX, int scrollY,
                                   byte lane) {
        if (isOnLane(lane)) {
            // A sprite is visible when x lies above scrollX minus its width and below scrollX +
            // 128. With scrollX 500 and type 0x31, which is 32 wide, x from 469 to 627 is drawn.
            if (scrollX - sizeFor(type) < x && scrollX + 128 > x) {
                drawIt.drawClipped(21, x - scrollX, y + scrollY, 15, 25, 0, -7);
            }
        }
    }

    public final void draw(ImageRenderer drawIt, int scrollX, int scrollY) {
        // The screen x is x - scrollX, and scrollY is added to y as a vertical shift.
        if (scrollX - sizeFor(type) < x && scrollX + 128 > x) {
            drawByType(drawIt, scrollX, scrollY);
        }
    }
}
