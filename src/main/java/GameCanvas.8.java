/*
 * Draws the game's 240x320 screens: panels, scrolling lists, stat bars, menus and digit text, all
 * through static state. Most image drawing goes through drawAlignedImage, which turns an alignment
 * bitmask into a top-left point and passes a source region to canvas.drawRegion. The list methods
 * draw into screenGraphics and keep per-row state in the static arrays inactiveIds and activeIds.
 * Command codes in coin and horizontalMove drive that state, and codes -1, 0 and 1 are set to 3
 * once handled. pushClip and popClip share one saved clip. Many methods reset the clip to the full
 * screen between steps so an earlier clip cannot cut later drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas implements Runnable {
    public static int freeSkillCount = 0;
    /**
     * Performs every region draw made by drawAlignedImage, so it must be set before any
     * image-drawing method here runs.
     */
    public static Renderer canvas;
    /**
     * Target of drawSelectableList and drawScrollableList, which take no Graphics parameter.
     */
    public static Graphics screenGraphics;
    /**
     * Read by drawBottomHint modulo 6 to pick the hint's vertical bob offset.
     */
    private static int animTick = 0;
    public static int defense = 0;
    /**
     * Its parity picks which 50px-wide frame of the portrait shows in drawStatusPanel.
     */
    public static int animFrame;
    /**
     * Index of the column that advanceColumns slides out and that drawColumnButtons draws from the
     * lower half of bgImage.
     */
    private int fontStyle;
    /**
     * Command for drawSelectableList: 0 rebuilds the state, -1 moves toward the first entry, 1
     * moves toward the last, and 2 selects cursorRow. Codes -1, 0 and 1 are replaced by 3 once
     * handled, so later frames redraw without moving.
     */
    public static int coin = 0;
    /**
     * Command for drawScrollableList, with the same -1, 0 and 1 meanings as coin but no code 2,
     * and reset to 3 in the same way.
     */
    public static int horizontalMove = 0;
    /**
     * Row selected by coin code 2, and by the non-wrapping branches of short lists in
     * drawSelectableList.
     */
    public static int cursorRow = 0;
    /**
     * One flag per item of drawScrollableList: 1 means the row is inside the visible window, 0
     * means it is scrolled out.
     */
    public static int[] activeIds = new int[0];
    /**
     * One state per item of drawSelectableList, using the values noted on that method.
     */
    public static int[] inactiveIds = new int[0];
    public static Image barImage;
    public static Image buttonSheet2;
    public static Image fontImage;
    /**
     * gridX through gridHeight are the single slot pushClip saves into, so a second pushClip
     * before popClip overwrites the first saved clip.
     */
    private static int gridX;
    private static int gridY;
    private static int gridWidth;
    private static int gridHeight;
    /**
     * Eased x offsets indexed by choices entries; advanceColumns keeps each entry between 0 and 4,
     * so lookups stay in range.
     */
    public static final int[] columnOffsets = {0, 10, 15, 18, 20};
    /**
     * Per-column index into columnOffsets; advanceColumns and drawColumnButtons read eight
     * entries.
     */
    public int[] choices;
    public static Image bgImage;
    public static Image chatMessage;
    /**
     * Height shared out among items for the scroll track in drawSelectableList; for example, 10
     * items give 150/10 = 15px per segment.
     */
    public static int listAreaHeight = 150;
    /**
     * Same role as listAreaHeight for drawScrollableList; 10 items give 155/10 = 15px segments.
     */
    public static int panelHeight = 155;
    public static Image backgroundImage3;
    public static Image buttonImage;
    public static Image bottomBarImage;
    public static Image backgroundImage4;
    public static Image buttonImage2;
    public static Image arrowLeft;
    public static Image borderCorner;
    public static Image panelBackground;
    public static Image windowBackground;

    /**
     * Draws one stat row per entry of rows: a label image, three bars with their numbers, and
     * frames behind the bars. rows[row] holds three current/max pairs at [0]/[1], [2]/[3] and
     * [4]/[5]. Each bar is current*44/max pixels wide, so 30 of 60 gives 22px.
     */
    private void drawStatRows(Graphics graphics, Image[] images, Image image, int[][] rows, int x, int y) {
        int labelX = 20;
        int nameY = 257;
        int hpBarX = 77;
        int hpBarY = 268;
        int hpTextX = 76;
        int hpTextY = 258;
        int rowStep = 19;
        int triadX = 75;
        int triadY = 266;
        for (int row = 0; row < rows.length; row++) {
            graphics.setClip(0, 0, 240, 320);
            drawAlignedImage(graphics, images[row], 0, 0, images[row].getWidth(), images[row].getHeight(), 0, labelX, nameY + row * 20, 0);
            int unused = 0;
            int barWidth;
            // Only this first bar maps a non-positive current value to zero width.
            if (rows[row][0] <= 0) {
                barWidth = 0;
            } else {
                barWidth = (rows[row][0] * 44) / rows[row][1];
            }
            drawAlignedImage(graphics, barImage, 16, 33, barWidth, 4, 0, hpBarX, hpBarY + row * rowStep, 0);
            graphics.setClip(0, 0, 240, 320);
            int barWidth2 = (rows[row][2] * 44) / rows[row][3];
            drawAlignedImage(graphics, barImage, 16, 29, barWidth2, 4, 0, 128, 268 + row * 19, 0);
            graphics.setClip(0, 0, 240, 320);
            int barWidth3 = (rows[row][4] * 44) / rows[row][5];
            drawAlignedImage(graphics, barImage, 16, 25, barWidth3, 4, 0, 179, 268 + row * 19, 0);
            graphics.setClip(0, 0, 240, 320);
            // Three 48x8 frame pieces, 51px apart at x 75, 126 and 177.
            for (int triad = 0; triad < 3; triad++) {
                drawAlignedImage(graphics, barImage, 1, 38, 48, 8, 0, triadX + (triad * 51), triadY + (row * rowStep), 0);
            }
            graphics.setClip(0, 0, 240, 320);
            StringBuffer text = new StringBuffer();
            // The printed value is clamped to 0..max, so -5 of 60 shows 0 and 70 of 60 shows 60.
            int value = Utils.clamp(rows[row][0], 0, rows[row][1]);
            String.valueOf(value).length();
            text.append(value);
            Utils.toDigits(text.toString());
            drawDigitString(text.toString(), hpTextX, hpTextY + row * 19, fontImage, graphics);
            graphics.setClip(0, 0, 240, 320);
            // Emptied so the next number does not follow the previous one in the buffer.
            text.delete(0, text.length());
            int value2 = Utils.clamp(rows[row][2], 0, rows[row][3]);
            String.valueOf(value2).length();
            text.append(value2);
            drawDigitString(text.toString(), 127, 258 + row * 19, fontImage, graphics);
            graphics.setClip(0, 0, 240, 320);
            text.delete(0, text.length());
            int value3 = Utils.clamp(rows[row][4], 0, rows[row][5]);
            String.valueOf(value3).length();
            text.append(value3);
            drawDigitString(text.toString(), 178, 258 + row * 19, fontImage, graphics);
            graphics.setClip(0, 0, 240, 320);
        }
    }

    /**
     * Each index picks a 6px-wide cell from the strip at x index*6; for example, index 3 reads
     * columns 18 to 23. Cells are placed step pixels apart. Anchor 20 has bits 4 and 16 set, so
     * drawAlignedImage applies no shift.
     */
    public static void drawStrip(Graphics graphics, Image image, int[] indices, int x, int y, int step) {
        for (int index = 0; index < indices.length; index++) {
            drawAlignedImage(graphics, image, indices[index] * 6, 0, 6, image.getHeight(), 0, x + (index * step), y, 20);
        }
    }

    /**
     * Saves the current clip before replacing it; popClip restores exactly this saved clip.
     */
    public static void pushClip(Graphics graphics, int x, int y, int width, int height) {
        gridX = graphics.getClipX();
        gridY = graphics.getClipY();
        gridWidth = graphics.getClipWidth();
        gridHeight = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
    }

    public static void popClip(Graphics graphics) {
        graphics.setClip(gridX, gridY, gridWidth, gridHeight);
    }

    /**
     * Turns the align bits into a top-left point. Bit 4 keeps x; otherwise bit 8 subtracts the
     * full text width and bit 2 subtracts half of it. Bit 16 keeps y; otherwise bit 32 subtracts a
     * fixed 17 and bit 1 a fixed 8, not the font height. For example, align 3 with a 40px string
     * at x 120 draws at x 100, 8px higher.
     */
    public static void drawAlignedString(Graphics graphics, String text, int x, int y, int align) {
        int drawX = x;
        if ((align & 4) != 4) {
            if ((align & 8) == 8) {
                drawX -= graphics.getFont().stringWidth(text);
            } else if ((align & 2) == 2) {
                drawX -= graphics.getFont().stringWidth(text) >> 1;
            }
        }
        int drawY = y - 0;
        if ((align & 16) != 16) {
            if ((align & 32) == 32) {
                drawY -= 17;
            } else if ((align & 1) == 1) {
                drawY -= 8;
            }
        }
        // Anchor 20 is TOP|LEFT in MIDP, so the point computed above is the top-left corner.
        graphics.drawString(text, drawX, drawY, 20);
    }

    /**
     * Uses the same bit rules as drawAlignedString, with offsets taken from the source region's
     * size. For example, align 18 (16|2) with a 30px-wide region at x 120 draws at x 105 with y
     * unchanged.
     */
    public static void drawAlignedImage(Graphics graphics, Image image, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int align) {
        int drawX = x;
        if ((align & 4) != 4) {
            if ((align & 8) == 8) {
                drawX -= srcWidth;
            } else if ((align & 2) == 2) {
                drawX -= srcWidth >> 1;
            }
        }
        int drawY = y;
        if ((align & 16) != 16) {
            if ((align & 32) == 32) {
                drawY -= srcHeight;
            } else if ((align & 1) == 1) {
                drawY -= srcHeight >> 1;
            }
        }
        canvas.drawRegion(graphics, image, srcX, srcY, srcWidth, srcHeight, transform, drawX, drawY, 20);
    }

    // Wraps value into [low, high]: above the range gives low, below it gives high.
    public static int median(int value, int low, int high) {
        // Reversed bounds are swapped first, so median(9, 5, 1) uses the range 1..5 and returns 1.
        if (low > high) {
            int tmp = low;
            low = high;
            high = tmp;
        }
        if (value > high) {
            return low;
        }
        if (value < low) {
            return high;
        }
        return value;
    }

    /**
     * Draws a full-width window at the bottom (y 263, 57 high) and a title tab above its right
     * end. The tab is 81px wide, or 91 when the title is longer than four characters.
     */
    public static void drawMessageBox(Graphics graphics, String title, String[] lines, int color) {
        int boxWidth = 81;
        if (title.length() > 4) {
            boxWidth = 81 + 10;
        }
        drawWindow(graphics, null, borderCorner, 0, 263, 240, 57);
        drawWindow(graphics, null, null, 240 - (0 + boxWidth), 231, boxWidth, 31);
        graphics.setColor(color);
        for (int line = 0; line < lines.length; line++) {
            // Lines start at y 279 and sit 24px apart. Align 5 keeps x and lifts y by 8, so the
            // first line's top is at 271.
            drawAlignedString(graphics, lines[line], 11, 268 + (line * 24) + 11, 5);
        }
        // Centred on the tab: for an 81px tab, 81>>1 = 40 gives x 200, and align 3 centres both
        // ways.
        drawAlignedString(graphics, title, 240 - (0 + (boxWidth >> 1)), 246, 3);
    }

    /**
     * For each of eight columns, the fontStyle column's index steps one toward 4 and every other
     * index steps one toward 0. Repeated calls therefore slide the chosen button out to offset 20
     * over four calls, through 10, 15 and 18, and ease the others back to 0. The step argument is
     * not read.
     */
    public void advanceColumns(int step) {
        for (int column = 0; column < 8; column++) {
            if (column == this.fontStyle && this.choices[column] < columnOffsets.length - 1) {
                this.choices[column] = this.choices[column] + 1;
            }
            if (column != this.fontStyle && this.choices[column] != 0) {
                this.choices[column] = this.choices[column] - 1;
            }
        }
    }

    /**
     * Draws eight buttons stacked 20px apart at x 2 plus the column's eased offset, each clipped
     * to a 50x20 cell. Nothing is drawn unless both images are loaded.
     */
    public void drawColumnButtons(Graphics graphics) {
        if (bgImage != null && chatMessage != null) {
            for (int column = 0; column < 8; column++) {
                graphics.setClip(0, 0, 240, 320);
                graphics.setClip(2 + columnOffsets[this.choices[column]], 2 + (column * 20), 50, 20);
                // bgImage holds two 20px-high rows; drawing it 20px higher makes the lower row
                // show for the fontStyle column.
                if (column == this.fontStyle) {
                    graphics.drawImage(bgImage, 2 + columnOffsets[this.choices[column]], (2 + (column * 20)) - 20, 0);
                } else {
                    graphics.drawImage(bgImage, 2 + columnOffsets[this.choices[column]], 2 + (column * 20), 0);
                }
                // The label clip sits at y 6+column*20 while chatMessage's top is at 6+column*9,
                // so image rows column*11 to column*11+10 show. For example, column 2 shows rows
                // 22 to 32.
                graphics.setClip(2 + columnOffsets[this.choices[column]] + 7, 2 + (column * 20) + 4, 36, 11);
                graphics.drawImage(chatMessage, 2 + columnOffsets[this.choices[column]] + 7, 6 + (column * 9), 0);
            }
            graphics.setClip(0, 0, 240, 320);
            return;
        }
    }

    // Entry states: 3 = selected, 1 = visible, 0 = scrolled out.
    public static void drawSelectableList(String[] items) {
        // The short-list branch selects one row. For -1 and 1 it wraps between the first and last
        // entries when already at an end; otherwise it clears every state and selects cursorRow.
        // The long-list branch keeps a window of eight entries in state 1 or 3, which code 0 sets
        // to the first eight.
        drawWindow(screenGraphics, null, panelBackground, 32, 56, 176, 208);
        int row = 0;
        int maxVisible = 8;
        int itemHeight = listAreaHeight / items.length;
        if (items.length <= 8) {
            switch (coin) {
                case -1:
                    if (inactiveIds[0] == 3) {
                        inactiveIds[0] = 0;
                        inactiveIds[inactiveIds.length - 1] = 3;
                    } else {
                        for (int i = 0; i < inactiveIds.length; i++) {
                            inactiveIds[i] = 0;
                        }
                        inactiveIds[cursorRow] = 3;
                    }
                    coin = 3;
                    break;
                case 0:
                    // A fresh array is created, so a list of a different length gets matching
                    // state.
                    inactiveIds = new int[items.length];
                    inactiveIds[0] = 3;
                    coin = 3;
                    break;
                case 1:
                    if (inactiveIds[inactiveIds.length - 1] == 3) {
                        inactiveIds[0] = 3;
                        inactiveIds[inactiveIds.length - 1] = 0;
                    } else {
                        for (int i3 = 0; i3 < inactiveIds.length; i3++) {
                            inactiveIds[i3] = 0;
                        }
                        inactiveIds[cursorRow] = 3;
                    }
                    coin = 3;
                    break;
                case 2:
                    for (int i4 = 0; i4 < inactiveIds.length; i4++) {
                        if (inactiveIds[i4] == 3) {
                            inactiveIds[i4] = 0;
                        }
                    }
                    inactiveIds[cursorRow] = 3;
                    break;
            }
            for (int i5 = 0; i5 < items.length; i5++) {
                row++;
                if (inactiveIds[i5] == 3) {
                    screenGraphics.setColor(16777062);
                    screenGraphics.drawString(items[i5], 52, 66 + ((row - 1) * 20), 0);
                } else {
                    screenGraphics.setColor(16750899);
                    screenGraphics.drawString(items[i5], 52, 66 + ((row - 1) * 20), 0);
                }
            }
        } else {
            switch (coin) {
                case -1:
                    if (inactiveIds[0] != 3) {
                        // flag records whether the first in-window entry met is plain (1) or
                        // selected (3).
                        int flag = 0;
                        for (int i6 = 0; i6 < inactiveIds.length; i6++) {
                            if ((inactiveIds[i6] == 1 || inactiveIds[i6] == 3) && flag == 0) {
                                if (inactiveIds[i6] == 1) {
                                    flag = 1;
                                }
                                if (inactiveIds[i6] == 3) {
                                    flag = 3;
                                }
                            }
                            if (inactiveIds[i6] == 1 || inactiveIds[i6] == 3) {
                                // The selected entry is the window's top, so each in-window entry
                                // moves back one index as the loop goes forward, scrolling the
                                // window up by one.
                                if ((inactiveIds[i6] == 1 || inactiveIds[i6] == 3) && flag == 3) {
                                    inactiveIds[i6 - 1] = inactiveIds[i6];
                                    inactiveIds[i6] = 0;
                                } else if (inactiveIds[i6] == 3) {
                                    int tmp = inactiveIds[i6 - 1];
                                    inactiveIds[i6 - 1] = inactiveIds[i6];
                                    inactiveIds[i6] = tmp;
                                }
                            }
                        }
                    } else {
                        // Wrap from the first entry: the last entry is selected and the seven
                        // before it become visible, completing an eight-row window.
                        int row2 = 7;
                        inactiveIds[inactiveIds.length - 1] = 3;
                        for (int i7 = inactiveIds.length - 2; i7 >= 0; i7--) {
                            if (row2 > 0) {
                                inactiveIds[i7] = 1;
                                row2--;
                            } else {
                                inactiveIds[i7] = 0;
                            }
                        }
                    }
                    coin = 3;
                    break;
                case 0:
                    inactiveIds = new int[items.length];
                    inactiveIds[0] = 3;
                    for (int i8 = 1; i8 < items.length; i8++) {
                        if (i8 < 8) {
                            inactiveIds[i8] = 1;
                        } else {
                            inactiveIds[i8] = 0;
                        }
                    }
                    coin = 3;
                    break;
                case 1:
                    if (inactiveIds[inactiveIds.length - 1] != 3) {
                        int flag2 = 0;
                        // Mirror of case -1, scanning from the end so that entries moving to i9+1
                        // are not visited again.
                        for (int i9 = inactiveIds.length - 1; i9 >= 0; i9--) {
                            if (flag2 == 0 && (inactiveIds[i9] == 1 || inactiveIds[i9] == 3)) {
                                if (inactiveIds[i9] == 1) {
                                    flag2 = 1;
                                }
                                if (inactiveIds[i9] == 3) {
                                    flag2 = 3;
                                }
                            }
                            if (inactiveIds[i9] == 1 || inactiveIds[i9] == 3) {
                                if (flag2 == 3 && (inactiveIds[i9] == 1 || inactiveIds[i9] == 3)) {
                                    inactiveIds[i9 + 1] = inactiveIds[i9];
                                    inactiveIds[i9] = 0;
                                } else if (inactiveIds[i9] == 3) {
                                    int tmp2 = inactiveIds[i9 + 1];
                                    inactiveIds[i9 + 1] = inactiveIds[i9];
                                    inactiveIds[i9] = tmp2;
                                }
                            }
                        }
                    } else {
                        // Wrap from the last entry back to the top window: the first entry is
                        // selected and entries 1 to 7 are visible.
                        inactiveIds[0] = 3;
                        for (int i10 = 1; i10 < inactiveIds.length; i10++) {
                            if (i10 < 8) {
                                inactiveIds[i10] = 1;
                            } else {
                                inactiveIds[i10] = 0;
                            }
                        }
                    }
                    coin = 3;
                    break;
                case 2:
                    // The old selection drops to visible rather than hidden, so the window keeps
                    // its eight rows.
                    for (int i11 = 0; i11 < inactiveIds.length; i11++) {
                        if (inactiveIds[i11] == 3) {
                            inactiveIds[i11] = 1;
                        }
                    }
                    inactiveIds[cursorRow] = 3;
                    break;
            }
            screenGraphics.setColor(14205036);
            // Scroll track: 10 items at 15px give a frame 151px high.
            screenGraphics.drawRect(194, 76, 5, (itemHeight * items.length) + 1);
            // Only window entries become text, in index order, so they fill rows at y 66, 86 and
            // so on. Every entry gets a 3px track segment, white when selected.
            for (int i12 = 0; i12 < inactiveIds.length; i12++) {
                if (inactiveIds[i12] == 3) {
                    screenGraphics.setColor(16777062);
                    screenGraphics.drawString(items[i12], 52, 66 + (row * 20), 0);
                    screenGraphics.setColor(16777215);
                    screenGraphics.fillRect(195, 77 + (i12 * itemHeight), 3, itemHeight);
                    row++;
                } else {
                    if (inactiveIds[i12] == 1) {
                        screenGraphics.setColor(16750899);
                        screenGraphics.drawString(items[i12], 52, 66 + (row * 20), 0);
                        row++;
                    }
                    screenGraphics.setColor(10643798);
                    screenGraphics.fillRect(195, 77 + (i12 * itemHeight), 3, itemHeight);
                }
            }
        }
        int marker = 0;
        // Drawn after the contents, so the border lies on top of them.
        drawPanelBorder(screenGraphics, 32, 56, 176, 208, 4);
    }

    /**
     * Lists up to eight items are drawn in full. Because row is incremented before use, the first
     * of them lands at y 86. Longer lists show an eight-row window flagged 1 in activeIds, with no
     * selection.
     */
    public static void drawScrollableList(String[] items) {
        drawWindow(screenGraphics, null, panelBackground, 32, 56, 176, 208);
        int row = 0;
        int maxVisible = 8;
        int itemHeight = panelHeight / items.length;
        if (items.length <= 8) {
            for (int i = 0; i < items.length; i++) {
                row++;
                screenGraphics.setColor(16750899);
                screenGraphics.drawString(items[i], 38, 66 + (row * 20), 0);
            }
        } else {
            switch (horizontalMove) {
                case -1:
                    // Forward scan moves each visible flag back one index, scrolling up by one. At
                    // the top, the else branch wraps to show the last eight items.
                    if (activeIds[0] != 1) {
                        for (int i2 = 0; i2 < activeIds.length; i2++) {
                            if (activeIds[i2] == 1) {
                                activeIds[i2 - 1] = activeIds[i2];
                                activeIds[i2] = 0;
                            }
                        }
                    } else {
                        int row2 = 8;
                        for (int i3 = activeIds.length - 1; i3 >= 0; i3--) {
                            if (row2 > 0) {
                                activeIds[i3] = 1;
                                row2--;
                            } else {
                                activeIds[i3] = 0;
                            }
                        }
                    }
                    horizontalMove = 3;
                    break;
                case 0:
                    activeIds = new int[items.length];
                    for (int i4 = 0; i4 < activeIds.length; i4++) {
                        if (i4 < 8) {
                            activeIds[i4] = 1;
                        } else {
                            activeIds[i4] = 0;
                        }
                    }
                    horizontalMove = 3;
                    break;
                case 1:
                    // Backward scan moves each visible flag forward one index. At the bottom, the
                    // else branch wraps to the first eight.
                    if (activeIds[activeIds.length - 1] != 1) {
                        for (int i5 = activeIds.length - 1; i5 >= 0; i5--) {
                            if (activeIds[i5] == 1) {
                                activeIds[i5 + 1] = activeIds[i5];
                                activeIds[i5] = 0;
                            }
                        }
                    } else {
                        for (int i6 = 0; i6 < activeIds.length; i6++) {
                            if (i6 < 8) {
                                activeIds[i6] = 1;
                            } else {
                                activeIds[i6] = 0;
                            }
                        }
                    }
                    horizontalMove = 3;
                    break;
            }
            screenGraphics.setColor(14205036);
            screenGraphics.drawRect(194, 76, 5, (itemHeight * items.length) + 1);
            // Window rows start at y 71 because row begins at 0 here. Each item's track segment is
            // white when visible and dark otherwise.
            for (int i7 = 0; i7 < items.length; i7++) {
                if (activeIds[i7] == 1) {
                    screenGraphics.setColor(16750899);
                    screenGraphics.drawString(items[i7], 38, 71 + (row * 20), 0);
                    screenGraphics.setColor(16777215);
                    screenGraphics.fillRect(195, 77 + (i7 * itemHeight), 3, itemHeight);
                    row++;
                } else {
                    screenGraphics.setColor(10643798);
                    screenGraphics.fillRect(195, 77 + (i7 * itemHeight), 3, itemHeight);
                }
            }
        }
        int marker = 0;
        drawPanelBorder(screenGraphics, 32, 56, 176, 208, 4);
    }

    /**
     * The digits returned by Utils.toDigits are used as 6px cell indices in buttonImage2, placed
     * 5px apart. The arrow icon, a 3px gap and the digits are centred together on x 120. For
     * example, a 10px icon and three digits give 10+3+15 = 28, so startX is 106 and the digits
     * start at 119.
     */
    public static void drawNumberLabel(Graphics graphics, String text) {
        int[] digits = Utils.toDigits(text);
        int startX = 120 - ((3 + (digits.length * 5) + arrowLeft.getWidth()) >> 1);
        int digitsX = startX + arrowLeft.getWidth() + 3;
        for (int index = 0; index < digits.length; index++) {
            drawAlignedImage(graphics, buttonImage2, digits[index] * 6, 0, 6, buttonImage2.getHeight(), 0, digitsX + (index * 5), 244, 20);
        }
        drawAlignedImage(graphics, arrowLeft, 0, 0, arrowLeft.getWidth(), arrowLeft.getHeight(), 0, startX, 244, 20);
    }

    public static void drawStatusPanel(Graphics graphics, int level, Image portrait, int value, int[] stats) {
        if (portrait != null) {
            // A 48x50 clip at (143,64) shows one frame. An odd animFrame shifts the image left by
            // 50 so the second frame shows.
            graphics.setClip(143, 64, 48, 50);
            drawAlignedImage(graphics, portrait, 0, 0, portrait.getWidth(), portrait.getHeight(), 0, 141 - (50 * (animFrame % 2)), 64, 0);
            graphics.setClip(0, 0, 240, 320);
        }
        graphics.setClip(0, 0, 240, 320);
        // level picks a 35px-wide cell, so level 2 reads columns 70 to 104.
        drawAlignedImage(graphics, backgroundImage4, level * 35, 0, 35, backgroundImage4.getHeight(), 0, 49, 72, 0);
        graphics.setClip(0, 0, 240, 320);
        for (int index = 0; index < 2; index++) {
            drawAlignedImage(graphics, buttonSheet2, 0, 0 + (index * 11), 23, 11, 0, 49, 87 + (index * 13), 0);
        }
        drawRatioBars(graphics, stats, 32, 56);
        String valueText = Integer.toString(value);
        // Shifts left by length times a thirteenth of fontImage's width. For example, a width of
        // 78 and "123" give x = 112 - 18 = 94.
        drawDigitString(valueText, 32 + ((-valueText.length()) * fontImage.getWidth() / 13) + 80, 74, fontImage, graphics);
    }

    /**
     * Two framed bars at (x+45, y+33) and (x+45, y+49), each filled 2px inside its frame to
     * current*44/max pixels, with "current/max" text above. For example, 25 of 100 fills 11px, and
     * a non-positive current fills nothing.
     */
    public static void drawRatioBars(Graphics graphics, int[] values, int x, int y) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setClip(0, 0, 240, 320);
        drawAlignedImage(graphics, barImage, 1, 38, 48, 8, 0, x + 45, y + 33, 0);
        drawAlignedImage(graphics, barImage, 1, 38, 48, 8, 0, x + 45, y + 49, 0);
        int bar1Width = values[0] <= 0 ? 0 : values[0] * 44 / values[1];
        int bar2Width = values[2] <= 0 ? 0 : values[2] * 44 / values[3];
        String text1 = new StringBuffer().append(values[0]).append("/").append(values[1]).toString();
        String text2 = new StringBuffer().append(values[2]).append("/").append(values[3]).toString();
        drawAlignedImage(graphics, barImage, 16, 33, bar1Width, 4, 0, x + 45 + 2, y + 33 + 2, 0);
        drawDigitString(text1, x + 45 + 2, (y + 33) - 3, fontImage, graphics);
        drawAlignedImage(graphics, barImage, 16, 29, bar2Width, 4, 0, x + 45 + 2, y + 49 + 2, 0);
        drawDigitString(text2, x + 45 + 2, (y + 49) - 2, fontImage, graphics);
    }

    /**
     * Rows are 25px apart but their frames are 26 high, so neighbouring frames overlap by 1px. The
     * menu is 240 - 2*x wide, symmetric about the screen centre. rightItems must have at least as
     * many entries as leftItems.
     */
    public static void drawTwoColumnMenu(Graphics graphics, String[] leftItems, String[] rightItems, int selected, boolean hintLeft, boolean hintRight, int x, int y) {
        if (buttonImage == null) {
            // Loaded on first use and kept in the static field for later calls.
            buttonImage = Utils.loadImage("/jm02.png");
        }
        int top = y;
        int left = x;
        int menuWidth = 240 - (left << 1);
        int textX = left + 6;
        int rightX = 240 - textX;
        // Centres the font's height inside each 26px row.
        int textY = top + ((26 - graphics.getFont().getHeight()) / 2);
        for (int i = 0; i < leftItems.length; i++) {
            drawFramedImage(graphics, buttonImage, left, top + (i * 25), menuWidth, 26);
        }
        for (int i2 = 0; i2 < leftItems.length; i2++) {
            if (selected != i2) {
                graphics.setColor(16750899);
            } else {
                graphics.setColor(16777062);
            }
            drawAlignedString(graphics, leftItems[i2], textX + 11, textY + (i2 * 25), 0);
            // Right-aligned by subtracting the string width, so it ends 17px before the menu's
            // right edge.
            drawAlignedString(graphics, rightItems[i2], rightX - 11 - graphics.getFont().stringWidth(rightItems[i2]), textY + (i2 * 25), 0);
        }
        drawBottomHint(graphics, hintLeft, hintRight, true);
    }

    public static void drawBottomHint(Graphics graphics, boolean hintLeft, boolean hintRight, boolean cancel) {
        int offset;
        if (bottomBarImage == null) {
            bottomBarImage = Utils.loadImage("/jm18.png");
        }
        int baseY = 281;
        // With cancel false the hint sits 20px lower, at 301.
        if (!cancel) {
            baseY = 281 + 20;
        }
        // Small vertical bob driven by the animation tick
        int phase = animTick % 6;
        // For phase 0 to 5 this gives offsets 0, 1, 1, 2, 2, 1. A negative animTick gives a
        // negative phase and offset 0.
        if ((phase >= 1 && phase <= 2) || (phase > 4 && phase <= 6)) {
            offset = baseY + 1;
        } else if (phase > 2 && phase <= 4) {
            offset = baseY + 2;
        } else {
            offset = baseY + 0;
        }
        // hintLeft wins when both flags are set; it uses transform 1 and hintRight uses 0. Anchor
        // 18 centres the image on x 120 with its top at offset.
        if (hintLeft) {
            drawAlignedImage(graphics, bottomBarImage, 0, 0, bottomBarImage.getWidth(), bottomBarImage.getHeight(), 1, 120, offset, 18);
        } else if (hintRight) {
            drawAlignedImage(graphics, bottomBarImage, 0, 0, bottomBarImage.getWidth(), bottomBarImage.getHeight(), 0, 120, offset, 18);
        }
    }

    public static void drawBackground(Graphics graphics) {
        // A full-screen framed fill through drawFramedImage.
        drawFramedImage(graphics, backgroundImage3, 0, 0, 240, 320);
    }

    public static void drawTitleBox(Graphics graphics, String title, int color) {
        // A 206x36 window at (17,130); y 148 is its vertical middle, where align 3 centres the
        // title.
        drawWindow(graphics, null, null, 17, 130, 206, 36);
        graphics.setColor(color);
        drawAlignedString(graphics, title, 120, 148, 3);
    }

    /**
     * Fills the rectangle with a solid colour, then draws edges and corners from windowBackground,
     * whose width sets the border thickness. windowBackground must be loaded first.
     */
    public static void drawFramedImage(Graphics graphics, Image image, int x, int y, int w, int h) {
        int borderWidth = windowBackground.getWidth();
        // Reset so a clip left by an earlier call cannot cut the fill.
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(3735809);
        graphics.fillRect(x, y, w, h);
        drawFrameEdges(graphics, x, y, w, h, borderWidth);
        drawFrameCorners(graphics, windowBackground, x, y, w, h);
    }
}
