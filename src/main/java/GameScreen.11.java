import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen implements Runnable {

    public static int menuState = 0;
    public static KeyInput renderer;
    public static Graphics screenGraphics;
    public int level;
    boolean dirty;
    private static int animFrame = 0;
    public int cursorX3;
    public static int gold;
    private int focusIndex;
    public static int animCount = 0;
    public static int pageDirection = 0;
    public static int currentIndex = 0;
    public static int[] secondListState = new int[0];
    public static int[] clearedLevels = new int[0];

    public static Image panelImage;
    public static Image arrowImage;
    public static Image fontImage;
    // clip rectangle saved by pushClip and restored by popClip
    private static int heroLevelCap;
    private static int heroStarCap;
    private static int heroSkillCap;
    private static int heroAwakenCap;
    /**
     * These are the horizontal slide offsets in px for counters values 0..4. The shrinking steps
     * (10, 5, 3, 2) make the slide slow down as it reaches 20.
     */
    public static final int[] columnOffsets = {
        0, 10, 15, 18, 20
    };
    public int[] counters;
    public static Image bgImage2;
    public static Image frameImage2;
    public static int buttonWidth = 150;
    public static int buttonHeight = 155;
    public static Image backgroundImage;
    public static Image boxImage;
    public static Image arrowImage2;
    public static Image iconAImage;
    public static Image digitSheet;
    public static Image arrowImage3;
    public static Image bk04Image;
    public static Image panelBackground;

    private void drawStatRows(Graphics gfx, Image[] icons, Image pixelImage, int[][] values, int i, int j) {
        int k = 0;
        int i1 = 0;
        int j1 = 0;
        int k1 = 0;
        int l1 = 0;
        int i2 = 0;
        int m = 0;
        int j2 = 0;
        int k2 = 0;
        int l2 = 0;
        int i3 = 0;
        int j3 = 0;
        int k3 = 0;
        int l3 = 0;
        int i4 = 0;
        int j4 = 0;
        int k4 = 0;
        int l4 = 0;
        int iconX = 30;
        int iconY = 181;
        int bar1X = 87;
        int label1Y = 204;
        int text1X = 87;
        int text1Y = 180;
        int rowStep = 20;
        int textRowStep = 20;
        int bar2X = 163;
        int label2Y = 204;
        int text2X = 163;
        int text2Y = 180;
        int bar3X = 239;
        int label3Y = 204;
        int text3X = 239;
        int text3Y = 180;
        int frameX = 85;
        int frameY = 184;
        int bar1Y = 188;
        int bar2Y = 188;
        int bar3Y = 188;
        // Each values row holds three current/max pairs drawn in columns 76 px apart. icons needs
        // at least values.length entries.
        for (int row = 0; row < values.length; row++) {
            int current1 = values[row][0];
            int max1 = values[row][1];
            int current2 = values[row][2];
            int max2 = values[row][3];
            int current3 = values[row][4];
            int max3 = values[row][5];
            // Each draw starts again from the full 320x240 clip.
            gfx.setClip(0, 0, 0x140, 0xf0);
            // Icons stack downwards by their own height plus 2 px per row.
            drawAlignedImage(gfx, icons[row], 0, 0, icons[row].getWidth(), icons[row].getHeight(), 0, iconX, iconY + row * icons[row].getHeight() + row * 2, 0);
            // The bar is 44 px at max. For example, 30 / 60 gives 22 px. A first value of zero or
            // less gives an empty bar.
            int barWidth1 = current1 <= 0 ? 0 : 44 * current1 / max1;
            drawAlignedImage(gfx, panelImage, 16, 33, barWidth1, 4, 0, bar1X, bar1Y + row * rowStep, 0);
            gfx.setClip(0, 0, 0x140, 0xf0);
            int barWidth2 = 44 * current2 / max2;
            drawAlignedImage(gfx, panelImage, 16, 29, barWidth2, 4, 0, bar2X, bar2Y + row * textRowStep, 0);
            gfx.setClip(0, 0, 0x140, 0xf0);
            int barWidth3 = 44 * current3 / max3;
            drawAlignedImage(gfx, panelImage, 16, 25, barWidth3, 4, 0, bar3X, bar3Y + row * rowStep, 0);
            gfx.setClip(0, 0, 0x140, 0xf0);
            for (int col = 0; col < 3; col++) {
                drawAlignedImage(gfx, panelImage, 1, 38, 48, 8, 0, frameX + col * 76, frameY + row * rowStep, 0);
            }

            gfx.setClip(0, 0, 0x140, 0xf0);
            StringBuffer stringBuffer = new StringBuffer();
            int shown1 = GameUtil.limit(current1, 0, max1);
            String.valueOf(shown1).length();
            stringBuffer.append(shown1);
            GameUtil.toDigits(stringBuffer.toString());
            drawDigitString(stringBuffer.toString(), text1X, text1Y + row * textRowStep, fontImage, gfx);
            gfx.setClip(0, 0, 0x140, 0xf0);
            stringBuffer.delete(0, stringBuffer.length());
            int shown2 = GameUtil.limit(current2, 0, max2);
            String.valueOf(shown2).length();
            stringBuffer.append(shown2);
            drawDigitString(stringBuffer.toString(), text2X, text2Y + row * textRowStep, fontImage, gfx);
            gfx.setClip(0, 0, 0x140, 0xf0);
            stringBuffer.delete(0, stringBuffer.length());
            int shown3 = GameUtil.limit(current3, 0, max3);
            String.valueOf(shown3).length();
            stringBuffer.append(shown3);
            drawDigitString(stringBuffer.toString(), text3X, text3Y + row * rowStep, fontImage, gfx);
            gfx.setClip(0, 0, 0x140, 0xf0);
        }

    }

    public static void drawDigits(Graphics graphics, Image image, int[] ai, int i, int j, int k) {
        for (int l = 0; l < ai.length; l++) {
            // Each ai entry picks a 6-px wide cell of the strip. For example, digit 3 reads from
            // source x 18. k is the spacing between drawn digits.
            drawAlignedImage(graphics, image, ai[l] * 6, 0, 6, image.getHeight(), 0, i + l * k, j, 0x14);
        }

    }

    /**
     * Only one level is kept, so a second pushClip before popClip overwrites the saved rectangle.
     */
    public static void pushClip(Graphics graphics, int i, int j, int k, int l) {
        heroLevelCap = graphics.getClipX();
        heroStarCap = graphics.getClipY();
        heroSkillCap = graphics.getClipWidth();
        heroAwakenCap = graphics.getClipHeight();
        graphics.setClip(i, j, k, l);
    }

    public static void popClip(Graphics graphics) {
        graphics.setClip(heroLevelCap, heroStarCap, heroSkillCap, heroAwakenCap);
    }

    /**
     * Horizontal bits: 4 keeps x as the left edge, 8 makes x the right edge, and 2 centres on x.
     * Left wins over the others. Vertical bits: 0x10 is top, 0x20 subtracts a 12-px text height,
     * and 1 subtracts 6. Drawing then always uses top-left (0x14).
     */
    public static void drawAlignedString(Graphics graphics, String s, int i, int j, int k) {
        int l = i;
        if ((k & 4) != 4) {
            if ((k & 8) == 8) {
                l -= graphics.getFont().stringWidth(s);
            } else if ((k & 2) == 2) {
                l -= graphics.getFont().stringWidth(s) >> 1;
            }
        }
        int i1 = j - 0;
        if ((k & 0x10) != 16) {
            if ((k & 0x20) == 32) {
                i1 -= 12;
            } else if ((k & 1) == 1) {
                i1 -= 6;
            }
        }
        graphics.drawString(s, l, i1, 0x14);
    }

    /**
     * This uses the same anchor bits as drawAlignedString, but with the region's own size. For
     * example, 0x12 with width 20 at x = 160 draws from x = 150 with y as the top.
     */
    public static void drawAlignedImage(Graphics graphics, Image image, int i, int j, int k, int l, int transform, int i1, int j1, int k1) {
        int l1 = i1;
        if ((k1 & 4) != 4) {
            if ((k1 & 8) == 8) {
                l1 -= k;
            } else if ((k1 & 2) == 2) {
                l1 -= k >> 1;
            }
        }
        int i2 = j1;
        if ((k1 & 0x10) != 16) {
            if ((k1 & 0x20) == 32) {
                i2 -= l;
            } else if ((k1 & 1) == 1) {
                i2 -= l >> 1;
            }
        }
        renderer.drawRegion(graphics, image, i, j, k, l, transform, l1, i2, 0x14);
    }

    /**
     * This wraps instead of saturating: a value above the range returns the low bound, and one
     * below returns the high bound. clamp(5, 0, 3) is 0 and clamp(-1, 0, 3) is 3. Reversed bounds
     * are swapped first.
     */
    public static int clamp(int i, int j, int k) {
        if (j > k) {
            int l = j;
            j = k;
            k = l;
        }
        if (i > k) {
            return j;
        }
        if (i < j) {
            return k;
        } else {
            return i;
        }
    }

    public static void drawDialog(Graphics graphics, String s, String[] lines, int i) {
        int j = 81;
        // The name tab is 81 px wide and grows by 10 for names longer than 4 characters. It stays
        // flush with the right screen edge.
        if (s.length() > 4) {
            j += 10;
        }
        drawImageAt(graphics, null, bk04Image, 0, 187, 0x140, 53);
        drawImageAt(graphics, null, null, 0x140 - (0 + j), 158, j, 28);
        graphics.setColor(i);
        for (int k = 0; k < lines.length; k++) {
            // Lines are 21 px apart, with anchor 5 (left, vertical centre).
            drawAlignedString(graphics, lines[k], 11, 193 + k * 21 + 10, 5);
        }

        // Anchor 3 centres the name in the tab.
        drawAlignedString(graphics, s, 0x140 - (0 + (j >> 1)), 172, 3);
    }

    public void advanceLevels(int i) {
        for (int j = 0; j < 8; j++) {
            // This is called once per frame. The focused row steps its counter up to
            // columnOffsets.length - 1 (4), and every other row steps back towards 0. counters
            // needs at least 8 entries.
            if (j == focusIndex && counters[j] < columnOffsets.length - 1) {
                counters[j]++;
            }
            if (j != focusIndex && counters[j] != 0) {
                counters[j]--;
            }
        }
    }

    public void drawRows(Graphics graphics) {
        if (bgImage2 == null) {
            return;
        }
        if (frameImage2 == null) {
            return;
        }
        for (int i = 0; i < 8; i++) {
            graphics.setClip(0, 0, 0x140, 0xf0);
            graphics.setClip(2 + columnOffsets[counters[i]], 2 + 20 * i, 50, 20);
            if (i == focusIndex) {
                // The focused row draws the background 20 px higher, so the second 20-px band of
                // bgImage2 shows through the 50x20 clip instead of the first.
                graphics.drawImage(bgImage2, 2 + columnOffsets[counters[i]], 2 + 20 * i - 20, 0);
            } else {
                graphics.drawImage(bgImage2, 2 + columnOffsets[counters[i]], 2 + 20 * i, 0);
            }
            graphics.setClip(2 + columnOffsets[counters[i]] + 7, 2 + 20 * i + 4, 36, 11);
            // The frame strip is drawn at 6 + 9*i under a clip starting at 6 + 20*i, so row i
            // shows the 11-px band starting at 11*i. For example, row 2 clips y 46..57 with the
            // image top at 24 and shows band 22..33.
            graphics.drawImage(frameImage2, 2 + columnOffsets[counters[i]] + 7, 6 + 9 * i, 0);
        }

        graphics.setClip(0, 0, 0x140, 0xf0);
    }

    public static void drawSelectableList(String[] items) {
        drawImageAt(screenGraphics, null, panelBackground, 72, 16, 176, 208);
        final int j = 8;
        // Each list item gets k pixels of scrollbar track. For example, with 150 and 10 items, k =
        // 15 and the track is 151 px tall. items must not be empty.
        final int k = buttonWidth / items.length;
        int i = 0;
        if (items.length <= j) {
            // animCount is a one-shot command: -1 moves up, 0 resets, 1 moves down, 2 selects
            // currentIndex. The first three set it to 3 afterwards, so the command runs once; case
            // 2 leaves it as it is.
            switch (animCount) {
                case -1:
                    if (clearedLevels[0] == 3) {
                        clearedLevels[0] = 0;
                        clearedLevels[clearedLevels.length - 1] = 3;
                    } else {
                        for (int k1 = 0; k1 < clearedLevels.length; k1++) {
                            clearedLevels[k1] = 0;
                        }

                        // This relies on the caller having already moved currentIndex to the new
                        // row.
                        clearedLevels[currentIndex] = 3;
                    }
                    animCount = 3;
                    break;

                case 0:
                    clearedLevels = new int[items.length];
                    clearedLevels[0] = 3;
                    animCount = 3;
                    break;

                case 1:
                    if (clearedLevels[clearedLevels.length - 1] == 3) {
                        clearedLevels[0] = 3;
                        clearedLevels[clearedLevels.length - 1] = 0;
                    } else {
                        for (int l1 = 0; l1 < clearedLevels.length; l1++) {
                            clearedLevels[l1] = 0;
                        }

                        clearedLevels[currentIndex] = 3;
                    }
                    animCount = 3;
                    break;

                case 2:
                    for (int i2 = 1; i2 < clearedLevels.length; i2++) {
                        if (clearedLevels[i2] == 3) {
                            clearedLevels[i2] = 0;
                        }
                    }

                    clearedLevels[currentIndex] = 3;
                    break;

                default:
                    break;
            }
            for (int l = 0; l < items.length; l++) {
                i++;
                if (clearedLevels[l] == 3) {
                    screenGraphics.setColor(0xffff66);
                    screenGraphics.drawString(items[l], 92, 26 + (i - 1) * 20, 0);
                } else {
                    screenGraphics.setColor(0xff9933);
                    screenGraphics.drawString(items[l], 92, 26 + (i - 1) * 20, 0);
                }
            }
        } else {
            // For lists longer than 8, each entry is 0 (hidden), 1 (visible) or 3 (visible and
            // selected), and exactly 8 entries are visible at a time. Moving up past entry 0 wraps
            // the selection to the last entry and shows the 7 entries above it.
            switch (animCount) {
                case -1:
                    if (clearedLevels[0] != 3) {
                        int i1 = 0;
                        for (int i2 = 0; i2 < clearedLevels.length; i2++) {
                            // The first visible-or-selected entry from the top decides the move.
                            // If it is the selection (i1 == 3), every visible entry shifts up one
                            // slot, which scrolls the window. Otherwise the selection only swaps
                            // with the visible entry just above it.
                            if ((clearedLevels[i2] == 1 || clearedLevels[i2] == 3) && i1 == 0) {
                                if (clearedLevels[i2] == 1) {
                                    i1 = 1;
                                }
                                if (clearedLevels[i2] == 3) {
                                    i1 = 3;
                                }
                            }
                            if (clearedLevels[i2] == 1 || clearedLevels[i2] == 3) {
                                if ((clearedLevels[i2] == 1 || clearedLevels[i2] == 3) && i1 == 3) {
                                    clearedLevels[i2 - 1] = clearedLevels[i2];
                                    clearedLevels[i2] = 0;
                                } else if (clearedLevels[i2] == 3) {
                                    int k2 = clearedLevels[i2 - 1];
                                    clearedLevels[i2 - 1] = clearedLevels[i2];
                                    clearedLevels[i2] = k2;
                                }
                            }
                        }

                    } else {
                        int j2 = 7;
                        clearedLevels[clearedLevels.length - 1] = 3;
                        for (int l2 = clearedLevels.length - 2; l2 >= 0; l2--) {
                            if (j2 > 0) {
                                clearedLevels[l2] = 1;
                                j2--;
                            } else {
                                clearedLevels[l2] = 0;
                            }
                        }

                    }
                    animCount = 3;
                    break;

                case 0:
                    clearedLevels = new int[items.length];
                    clearedLevels[0] = 3;
                    for (int k1 = 1; k1 < items.length; k1++) {
                        if (k1 < 8) {
                            clearedLevels[k1] = 1;
                        } else {
                            clearedLevels[k1] = 0;
                        }
                    }

                    animCount = 3;
                    break;

                case 1:
                    if (clearedLevels[clearedLevels.length - 1] != 3) {
                        int k2 = 0;
                        // This is the mirror of the upward move, scanned from the bottom. Entries
                        // move to j3 + 1, so the descending order keeps each shift from
                        // overwriting an entry not yet moved.
                        for (int j3 = clearedLevels.length - 1; j3 >= 0; j3--) {
                            if (k2 == 0 && (clearedLevels[j3] == 1 || clearedLevels[j3] == 3)) {
                                if (clearedLevels[j3] == 1) {
                                    k2 = 1;
                                }
                                if (clearedLevels[j3] == 3) {
                                    k2 = 3;
                                }
                            }
                            if (clearedLevels[j3] == 1 || clearedLevels[j3] == 3) {
                                if (k2 == 3 && (clearedLevels[j3] == 1 || clearedLevels[j3] == 3)) {
                                    clearedLevels[j3 + 1] = clearedLevels[j3];
                                    clearedLevels[j3] = 0;
                                } else if (clearedLevels[j3] == 3) {
                                    int k3 = clearedLevels[j3 + 1];
                                    clearedLevels[j3 + 1] = clearedLevels[j3];
                                    clearedLevels[j3] = k3;
                                }
                            }
                        }

                    } else {
                        clearedLevels[0] = 3;
                        for (int i3 = 1; i3 < clearedLevels.length; i3++) {
                            if (i3 < 8) {
                                clearedLevels[i3] = 1;
                            } else {
                                clearedLevels[i3] = 0;
                            }
                        }

                    }
                    animCount = 3;
                    break;

                case 2:
                    for (int l1 = 1; l1 < clearedLevels.length; l1++) {
                        if (clearedLevels[l1] == 3) {
                            clearedLevels[l1] = 1;
                        }
                    }

                    clearedLevels[currentIndex] = 3;
                    break;

                default:
                    break;
            }
            screenGraphics.setColor(0xd8c06c);
            screenGraphics.drawRect(234, 36, 5, k * items.length + 1);
            // The row counter i advances only for drawn entries, so the visible window packs from
            // y = 26 regardless of its position in the list. Every entry still gets a scrollbar
            // segment at its own index.
            for (int l = 0; l < clearedLevels.length; l++) {
                if (clearedLevels[l] == 3) {
                    screenGraphics.setColor(0xffff66);
                    screenGraphics.drawString(items[l], 92, 26 + i * 20, 0);
                    screenGraphics.setColor(0xffffff);
                    screenGraphics.fillRect(235, 37 + l * k, 3, k);
                    i++;
                } else {
                    if (clearedLevels[l] == 1) {
                        screenGraphics.setColor(0xff9933);
                        screenGraphics.drawString(items[l], 92, 26 + i * 20, 0);
                        i++;
                    }
                    screenGraphics.setColor(0xa26956);
                    screenGraphics.fillRect(235, 37 + l * k, 3, k);
                }
            }

        }
        int l1 = 0;
        drawConfirmButtons(screenGraphics, 72, 16, 176, 208, 4);
    }

    public static void drawOptionList(String[] items) {
        drawImageAt(screenGraphics, null, panelBackground, 72, 16, 176, 208);
        final int i = 8;
        final int j = buttonHeight / items.length;
        int k = 0;
        if (items.length <= i) {
            // k is incremented before drawing, so the first short-list row sits at y = 46.
            for (int l = 0; l < items.length; l++) {
                k++;
                screenGraphics.setColor(0xff9933);
                screenGraphics.drawString(items[l], 78, 26 + k * 20, 0);
            }

        } else {
            // secondListState marks the 8 visible entries with 1. pageDirection follows the same
            // one-shot scheme as animCount, without a selection: -1 scrolls up, 1 scrolls down, 0
            // resets, and 3 is idle.
            switch (pageDirection) {
                case -1:
                    if (secondListState[0] != 1) {
                        for (int j2 = 0; j2 < secondListState.length; j2++) {
                            if (secondListState[j2] == 1) {
                                secondListState[j2 - 1] = secondListState[j2];
                                secondListState[j2] = 0;
                            }
                        }

                    } else {
                        // At the top, scrolling up wraps so the last 8 entries become visible.
                        int k2 = 8;
                        for (int l2 = secondListState.length - 1; l2 >= 0; l2--) {
                            if (k2 > 0) {
                                secondListState[l2] = 1;
                                k2--;
                            } else {
                                secondListState[l2] = 0;
                            }
                        }

                    }
                    pageDirection = 3;
                    break;

                case 0:
                    secondListState = new int[items.length];
                    for (int l1 = 0; l1 < secondListState.length; l1++) {
                        if (l1 < 8) {
                            secondListState[l1] = 1;
                        } else {
                            secondListState[l1] = 0;
                        }
                    }

                    pageDirection = 3;
                    break;

                case 1:
                    if (secondListState[secondListState.length - 1] != 1) {
                        // This runs in descending order so the move to i2 + 1 never lands on an
                        // entry still to be shifted.
                        for (int i2 = secondListState.length - 1; i2 >= 0; i2--) {
                            if (secondListState[i2] == 1) {
                                secondListState[i2 + 1] = secondListState[i2];
                                secondListState[i2] = 0;
                            }
                        }

                    } else {
                        for (int j3 = 0; j3 < secondListState.length; j3++) {
                            if (j3 < 8) {
                                secondListState[j3] = 1;
                            } else {
                                secondListState[j3] = 0;
                            }
                        }

                    }
                    pageDirection = 3;
                    break;

                default:
                    break;
            }
            screenGraphics.setColor(0xd8c06c);
            screenGraphics.drawRect(234, 36, 5, j * items.length + 1);
            for (int k2 = 0; k2 < items.length; k2++) {
                if (secondListState[k2] == 1) {
                    screenGraphics.setColor(0xff9933);
                    screenGraphics.drawString(items[k2], 78, 31 + k * 20, 0);
                    screenGraphics.setColor(0xffffff);
                    screenGraphics.fillRect(235, 37 + k2 * j, 3, j);
                    k++;
                } else {
                    screenGraphics.setColor(0xa26956);
                    screenGraphics.fillRect(235, 37 + k2 * j, 3, j);
                }
            }

        }
        int l = 0;
        drawConfirmButtons(screenGraphics, 72, 16, 176, 208, 4);
    }

    public static void drawPrefixedNumber(Graphics graphics, String s) {
        int[] ai = GameUtil.toDigits(s);
        // This centres arrowImage3, a 3-px gap and the digits (5 px apart) on x = 160. For
        // example, with 3 digits and a 10-px arrow, the width is 28, so the arrow starts at 146
        // and the digits start at 159.
        final int i = 160 - (3 + ai.length * 5 + arrowImage3.getWidth() >> 1);
        final int k =  (i + arrowImage3.getWidth() + 3);
        for (int j = 0; j < ai.length; j++) {
            drawAlignedImage(graphics, digitSheet, ai[j] * 6, 0, 6, digitSheet.getHeight(), 0, k + j * 5, 204, 0x14);
        }
        drawAlignedImage(graphics, arrowImage3, 0, 0, arrowImage3.getWidth(), arrowImage3.getHeight(), 0, i, 204, 0x14);
    }

    public static void drawCard(Graphics g, int i, Image image, int j, int ai[]) {
        if (image != null) {
            g.setClip(183, 24, 48, 50);
            // The gold parity picks which 50-px frame of the image falls inside the 48x50 clip.
            // Even gold draws the image at x = 181 and odd gold at 131.
            drawAlignedImage(g, image, 0, 0, image.getWidth(), image.getHeight(), 0, 181 - 50 * (gold % 2), 24, 0);
            g.setClip(0, 0, 0x140, 0xf0);
        }
        g.setClip(0, 0, 0x140, 0xf0);
        drawAlignedImage(g, iconAImage, i * 35, 0, 35, iconAImage.getHeight(), 0, 89, 32, 0);
        g.setClip(0, 0, 0x140, 0xf0);
        for (int k = 0; k < 2; k++) {
            drawAlignedImage(g, arrowImage, 0, k * 11, 23, 11, 0, 89, 47 + k * 13, 0);
        }

        drawStatBars(g, ai, 72, 16);
        final String s = Integer.toString(j);
        // Longer numbers start further left, by the length times the font image width / 13.
        final int l = -s.length() * fontImage.getWidth() / 13;
        drawDigitString(s, 72 + l + 80, 34, fontImage, g);
    }

    public static void drawStatBars(Graphics g, int ai[], int i, int j) {
        g.setClip(0, 0, 0x140, 0xf0);
        g.setClip(0, 0, 0x140, 0xf0);
        drawAlignedImage(g, panelImage, 1, 38, 48, 8, 0, i + 45, j + 33, 0);
        drawAlignedImage(g, panelImage, 1, 38, 48, 8, 0, i + 45, j + 49, 0);
        // ai holds two current/max pairs. Each bar is 44 px at max and empty when the current
        // value is zero or less. For example, 50 / 200 gives 11 px inside the 48-px frame.
        final int j1 = ai[0] <= 0 ? 0 : 44 * ai[0] / ai[1];
        final int k1 = ai[2] <= 0 ? 0 : 44 * ai[2] / ai[3];
        final String s = (new StringBuffer()).append(ai[0]).append("/").append(ai[1]).toString();
        final String s1 = (new StringBuffer()).append(ai[2]).append("/").append(ai[3]).toString();
        drawAlignedImage(g, panelImage, 16, 33, j1, 4, 0, i + 45 + 2, j + 33 + 2, 0);
        drawDigitString(s, i + 45 + 2, j + 33 - 3, fontImage, g);
        drawAlignedImage(g, panelImage, 16, 29, k1, 4, 0, i + 45 + 2, j + 49 + 2, 0);
        drawDigitString(s1, i + 45 + 2, j + 49 - 2, fontImage, g);
    }

    public static void drawMenuItems(Graphics graphics, String[] labels1, String[] labels2, int index, boolean showLeft, boolean showRight, int x0, int y0) {
        if (boxImage == null) {
            boxImage = GameUtil.loadImage("/jm02.png");
        }
        // The boxes are symmetric, with an x0 margin on both sides of the 320-px screen.
        int width = 320 - (x0 << 1);
        final int x1 = x0 + 6;
        final int x2 = 320 - x1;
        int itemHeight = 25;
        int padding = 26;
        int y1 = y0;
        // This centres the font vertically in a 26-px box. Boxes are placed every 25 px, so
        // neighbours overlap by 1 px.
        int textY = y1 + (padding - graphics.getFont().getHeight()) / 2;
        for (int i = 0; i < labels1.length; i++) {
            drawPanel(graphics, boxImage, x0, y0 + i * itemHeight, width, padding);
        }
        for (int i = 0; i < labels1.length; i++) {
            if (index != i) {
                graphics.setColor(0xff9933);
            } else {
                graphics.setColor(0xffff66);
            }
            drawAlignedString(graphics, labels1[i], x1 + 11, textY + i * itemHeight, 0);
            // This right-aligns the second label 11 px inside the box. labels2 needs at least as
            // many entries as labels1.
            drawAlignedString(graphics, labels2[i], x2 - 11 - graphics.getFont().stringWidth(labels2[i]), textY + i * itemHeight, 0);
        }
        drawArrows(graphics, showLeft, showRight, true);
    }

    public static void drawArrows(Graphics graphics, boolean showLeft, boolean showRight, boolean upper) {
        if (arrowImage2 == null) {
            arrowImage2 = GameUtil.loadImage("/jm18.png");
        }
        int y = 201;
        if (!upper) {
            y = 221;
        }
        // This gives a bobbing offset over a 6-frame cycle: frames 0..5 add 0, 1, 1, 2, 2, 1 px.
        final int index = animFrame % 6;
        if (index >= 1 && index <= 2 || index > 4 && index <= 6) {
            y++;
        } else if (index > 2 && index <= 4) {
            y += 2;
        }
        // Only one arrow is drawn, and showLeft takes precedence over showRight.
        if (showLeft) {
            drawAlignedImage(graphics, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 8372, 160, y, 0x12);
        } else if (showRight) {
            drawAlignedImage(graphics, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 0, 160, y, 0x12);
        }
    }

    public static void drawBackground(Graphics graphics) {
        drawPanel(graphics, backgroundImage, 0, 0, 0x140, 0xf0);
    }

    public static void drawTitle(Graphics graphics, String title, int titleColor) {
        drawImageAt(graphics, null, null, 17, 90, 286, 36);
        graphics.setColor(titleColor);
        // Anchor 3 centres the title on (160, 108).
        drawAlignedString(graphics, title, 160, 108, 3);
    }
}
