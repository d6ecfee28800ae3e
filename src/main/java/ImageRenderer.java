/*
 * Loads images on demand by id and wraps one Graphics context for drawing, clipping and colour.
 * Each image comes from its own PNG resource when that loads; otherwise it is cut from the packed
 * /image.dat blob. The blob is read whole and then dropped once the slice is decoded, unless
 * keepData is set. setGraphics must be called before any drawing method, since they all go through
 * the stored context.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageRenderer {
    protected Image[] images;
    private byte[] imageData;
    private int[] offsets;
    private Graphics graphics;
    private boolean keepData;

    protected ImageRenderer(short size) {
        images = new Image[size];
    }

    public final void loadImage(int imageId) {
        try {
            images[imageId] = Image.createImage("/" + imageId + ".png");
        } catch (Exception e) {
            // The blob is sliced by offsets: with offsets 0, 120 and 300, image 1 is the 180 bytes
            // starting at 120.
            loadImageData();
            try {
                images[imageId] = Image.createImage(imageData,
                        offsets[imageId], offsets[imageId + 1] - offsets[imageId]);
            } catch (Exception ex) {
            }
            if (!keepData) {
                imageData = null;
            }
        }
    }

    private Image getImage(int imageId) {
        if (images[imageId] == null) {
            loadImage(imageId);
        }
        return images[imageId];
    }

    public final int getImageWidth(int imageId) {
        return getImage(imageId).getWidth();
    }

    public final int getImageHeight(int imageId) {
        return getImage(imageId).getHeight();
    }

    public final void clearImages() {
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
    }

    protected final void setGraphics(Graphics g) {
        this.graphics = g;
        DirectUtils.getDirectGraphics(g);
    }

    public final void drawImage(int imageId, int x, int y) {
        graphics.drawImage(getImage(imageId), x, y, 0);
    }

    /**
     * Clips to the target rectangle and shifts the image by the given offsets, so only part of a
     * sheet shows. With width 34 and offsets -27, 0, columns 27 to 60 appear. The clip stays set
     * afterwards.
     */
    public final void drawClipped(int imageId, int clipX, int clipY,
                                  int clipW, int clipH, int imgOffX, int imgOffY) {
        setClip(clipX, clipY, clipW, clipH);
        drawImage(imageId, clipX + imgOffX, clipY + imgOffY);
    }

    public final void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    public final void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    /**
     * A 1000 by 1000 rectangle from the origin acts as no clip for anything drawn inside it.
     */
    public final void resetClip() {
        graphics.setClip(0, 0, 1000, 1000);
    }

    public final void setColor(int r, int g, int b) {
        graphics.setColor(r, g, b);
    }

    public final void setColorValue(int rgb) {
        graphics.setColor(rgb);
    }

    public final void translate(int dx, int dy) {
        graphics.translate(dx, dy);
    }

    private void loadImageData() {
        if (imageData == null) {
            DataInputStream dis = GameStorage.openResource("/image.dat");
            try {
                // Reads a count N, then N+1 offsets; the last offset is the total data size.
                int numImages = dis.readInt() + 1;
                offsets = new int[numImages];
                for (int i = 0; i < offsets.length; i++) {
                    offsets[i] = dis.readInt();
                }
                imageData = new byte[offsets[numImages - 1]];
                dis.readFully(imageData);
            } catch (Exception e) {
            } finally {
                try {
                    dis.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
