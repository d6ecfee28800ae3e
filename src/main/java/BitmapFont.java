/**
 * BitmapFont draws text from images: either one image per glyph,
 * or one strip image from which each glyph is clipped.
 */
public final class BitmapFont {
    /** width (along with offsets) of each character	*/
    private byte[] glyphWidths;	
    /** x offset of each glyph inside the strip image */
    private short[] glyphOffsets;
    /** height of each glyph    */
    private byte lineHeight;	
    /** image id of the first glyph   */
    private short firstChar;	
    /** removes this amount of pixels from textwidth calculation */
    private int textWidthDelta;											
    /** maps char codes to glyph indices	*/
    private int[] charOffset = new int[255];
    /** when set, each glyph is drawn as its own image instead of a clip of the strip */
    private boolean isCompact;

    
    /**Constructor
     * 
     * @param firstCharacterIdentifier The first character identifier
     * @param cellWidth an array of cell widths
     * @param charHeight the height that each glyph has
     * @param userCharConfig the characters in glyph order
     * */
    public BitmapFont(short firstCharacterIdentifier, byte[] cellWidth, byte charHeight, char[] userCharConfig) {
        this.firstChar = firstCharacterIdentifier;
        this.glyphWidths = cellWidth;
        this.lineHeight = charHeight;
        
        // Each offset is the sum of all earlier widths, so widths {5,6,4} give offsets {0,5,11}:
        // glyph 2 starts 11 pixels into the strip.
        glyphOffsets = new short[cellWidth.length];
        for (int t = 1; t < cellWidth.length; t++) {
            glyphOffsets[t] += glyphOffsets[t - 1] + cellWidth[t - 1];
        }
        // Only codes 0..254 are mapped; codes not in userCharConfig keep index 0 and draw as the
        // first glyph. If a code appears twice, the first position wins.
        for (int t = 0; t < charOffset.length; t++) {
            for (int j = 0; j < userCharConfig.length; j++) {
                if (t == userCharConfig[j]) {
                    charOffset[t] = j;
                    break;
                }
            }
        }
    }
    
    /** Draw a string on a specified position (Starting X,Y)
     * @param img The image handler
     * @param x The X coordinate position
     * @param y The Y coordinate position
     * @param str The string to use
     * */
    public final void drawString(ImageRenderer img, int x, int y, String str) {
        drawChars(img, x, y, str.toCharArray(), 0, str.length());
    }

    /** Draw the characters of the string
     * @param img The image handler
     * @param x The X coordinate position
     * @param y The Y coordinate position
     * @param data An array of characters
     * @param offset the start of the array
     * @param len the end index inside the array
     * */
    public final void drawChars(ImageRenderer img, int x, int y, char[] data, int offset, int len) {
        // Clip is reset before and after, so clipping from drawClipped never leaks into later
        // drawing.
        img.resetClip();    //start fresh
        // len is used as an end index here, not a count, so callers passing offset > 0 pass
        // offset + count.
        for (int t = offset; t < len; t++) {
            if (isCompact) {
                // Compact fonts use consecutive image ids starting at firstChar, one per glyph.
                img.drawImage(firstChar + charOffset[data[t]], x, y);
            } else {
                // The whole strip is drawn shifted left by the glyph offset, so only that glyph
                // shows through the clip window.
                img.drawClipped(firstChar, x, y, glyphWidths[charOffset[data[t]]], lineHeight, -glyphOffsets[charOffset[data[t]]], 0);
            }
            // The pen advances by the glyph width minus the spacing, so a spacing of 1 overlaps
            // neighbouring glyphs by one pixel.
            x += glyphWidths[charOffset[data[t]]] - textWidthDelta;
        }
        img.resetClip();
    }
    
    /** JUstify alignment of font, text is really drawn by a deltaX, not just "finger" positioning
     * @param img The image handler
     * @param xPivot The X coordinate position
     * @param y The Y coordinate position
     * @param str The string to use
     * @param justify the position of the String. 0 will just draw the string. 1 will center justify the string and 2 will right justify the string.
     * */
    public final void drawAlignedString(ImageRenderer img, int xPivot, int y, String str, byte justify) {
        drawAlignedChars(img, xPivot, y, str.toCharArray(), 0, str.length(), justify);
    }

    /**JUstify alignment of font, text is really drawn by a deltaX, not just "finger" positioning
     * @param img The image handler
     * @param xPivot The X coordinate position
     * @param y The Y coordinate position
     * @param data An array of characters
     * @param offset the start of the array
     * @param len the number of characters
     * @param justify the position of the String. 0 will just draw the string. 1 will center justify the string and 2 will right justify the string.
     */
    public final void drawAlignedChars(ImageRenderer img, int xPivot, int y, char[] data, int offset, int len, byte justify) {
        // Any value other than 1 or 2 leaves the pivot as the left edge.
        switch (justify) {
            case 1:
                // Width 41 moves the start 20 pixels left; integer division drops the odd pixel.
                xPivot -= textWidthRange(data, offset, len) / 2;
                break;
            case 2:
                xPivot -= textWidthRange(data, offset, len);
                break;
       }

        drawChars(img, xPivot, y, data, offset, offset + len);
    }

    /**get the width of the glyph of a character
     * 
     * 
     * @param ch the character that defines the glyph 
     * @return
     */
    public final int charWidth(char ch) {
        // A char code of 255 or more goes past the 255-entry table and throws.
        return glyphWidths[charOffset[ch]];
    }

    /**calculates the length of a chararray
     * 
     * @param charArray the array of characters
     * @return
     */
    public final int textWidth(char[] charArray) {
        return textWidthRange(charArray, 0, charArray.length);
    }

    /**calculates the length of a chararray
     * 
     * @param ch the array of characters
     * @param offset the offset in the array
     * @param len the number of characters
     * @return
     */
    public final int textWidthRange(char[] ch, int offset, int len) {
        int wid = 0;
        for (int t = offset; t < len + offset; t++) {
            int ww;
            // Widths come from a byte array, so a width of -1 is skipped and adds nothing.
            if ((ww = charWidth(ch[t])) != -1) {
                wid += ww;
            }
        }

        // The spacing is taken once between each pair of the len characters.
        if (len > 0) {
                wid -= (len - 1) * textWidthDelta;
        }

        return wid;
    }

    /**calculates the length of a string
     * 
     * @param str the string
     * @return
     */
    public final int stringWidth(String str) {
        return textWidth(str.toCharArray());
    }

    /**Height of the Font
     * 
     * @return
     */
    public final int getLineHeight() {
        return lineHeight;
    }

  /**By using sinking text cursor, wrap the text into multiple lines so text wouldn't overflow
     * 
     * @param data String as Char Array to wrap, its '\n' characters are replaced by spaces
     * @param maxFontWidth width limit, after this limit creates a new line
     * @return String Array wrapped
     */
public final String[] wrapText(char[] data, int maxFontWidth) {
        // wrapText changes the caller's array: each newline becomes a space.
        int cursor = 0;   //offset inside array

        // Each break moves on by at least one character, so data.length slots are enough.
        int[] indexList = new int[data.length];
        int wrapCount = 0;
        
        while (cursor < data.length) {
            int fontWidth = 0;
            int cutIndex = 0;
            int i;

            for (i = cursor; i < data.length; i++) {
                //Has cursor hit a '\n' character? if so the next line starts at [i+1]
                if (data[i] == '\n') {
                    // The line ends after the newline, which then sits at the end of that line as
                    // a space.
                    cursor = ++i;
                    indexList[wrapCount++] = i;
                    data[i - 1] = ' ';
                    break;
                }
                
                //continue increasing all symbol width until breaking text occurs
                fontWidth += charWidth(data[i]) - textWidthDelta;
                

                //if fontWidth is less than maxlength else procedure begins
                if (fontWidth <= maxFontWidth) {
                    // Remembers the last space that still fits, as the preferred break.
                    if (data[i] == ' ') {
                        cutIndex = i;
                    }
                } else {
                    
                    // A space after the line start: break after it, keeping the space on this
                    // line.
                    if (cutIndex > cursor) {
                        indexList[wrapCount++] = ++cutIndex;
                        cursor = cutIndex;
                        break;
                    } else {
                        
                        // No usable space: break just before the glyph that overflowed, cutting
                        // the word; a glyph wider than the limit at a line start stands alone.
                        indexList[wrapCount++] = i > cursor ? i : ++i;
                        cursor = i;
                        break;
                    }
                }
            }

            // the rest of the text fits on one line
            if (i == data.length) {
                break;
            }
        }//end of while loop

        //add rest of text
        if (cursor != data.length) {
            indexList[wrapCount++] = data.length;
        }

        //wrap text
        String[] list = new String[wrapCount];
        int startIndex = 0;

        for (int i = 0; i < wrapCount; i++) {
            int endIndex = indexList[i];
            // Each line runs from the previous break to this one, so lines keep their trailing
            // space or newline-turned-space.
            list[i] = new String(data, startIndex, endIndex - startIndex);
            startIndex = endIndex;
        }

        return list;
    }

    /**Text spacing in normal Font.
     * 
     * @param textWidthDelta Spacing between text
     */
    public final void setSpacing(int textWidthDelta) {
        this.textWidthDelta = textWidthDelta;
    }
}
