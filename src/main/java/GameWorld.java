/*
 * Loads a two-layer tile map from a resource, loads its tileset images and draws the visible
 * 320x240 area through an off-screen buffer that wraps like a ring, so scrolling redraws only the
 * tiles that came into view. Call load first, then init to load the images, build the buffer and
 * force a full redraw and a camera snap. After that, call update to move the camera and paint to
 * draw. The camera position, the tile range already in the buffer and redrawAll tie update and
 * paint together, and release drops the map data.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameWorld {
   public KeyInput keyInput;
   private Graphics graphics;
   String[] imagePaths;
   public boolean loadTileImages = true;
   /**
    * The first two longs of the map resource, read before the tileset indices.
    */
   long mapHeader = 0L;
   long mapHeaderExtra = 0L;
   /**
    * Index into imagePaths of the image for layer 0; upperTileset does the same for layer 1.
    */
   int lowerTileset;
   int mapColumns;
   int mapRows;
   int tileWidth;
   int tileHeight;
   /**
    * One byte per map cell, in the same row-major order as tileLayers.
    */
   byte[] tileAttributes;
   int minCameraX;
   int mapPixelWidth;
   int mapPixelRight;
   int mapPixelHeight;
   /**
    * Largest camera y that keeps the 240-pixel screen inside the map, never below 0.
    */
   int maxCameraY;
   int cameraX;
   int cameraY;
   int upperTileset;
   /**
    * Two layers of mapColumns*mapRows cells each, indexed row*mapColumns+col; -1 marks an empty
    * cell.
    */
   private short[][] tileLayers;
   byte[] extraData = null;
   DataInputStream input;
   /**
    * Tiles across each layer's image, used to turn a tile index into a source x and y.
    */
   private int[] tilesPerRow = new int[2];
   Image[] tileImages;
   int bufferWidth;
   int bufferHeight;
   /**
    * Map pixel (x, y) lives at (x mod bufferWidth, y mod bufferHeight) in this buffer.
    */
   private Image buffer;
   private Graphics bufferGraphics;
   /**
    * Makes the next paint redraw every visible tile instead of only the new edges.
    */
   boolean redrawAll;
   /**
    * Makes the next update jump the camera straight to its target.
    */
   boolean snapCamera;
   /**
    * drawnLeft to drawnBottom give the inclusive tile range the buffer holds now.
    */
   int drawnLeft;
   int drawnTop;
   int drawnRight;
   int drawnBottom;
   int targetX;
   int targetY;
   /**
    * Pixels the camera moves per update on each axis.
    */
   int scrollSpeed = 8;
   boolean moving;
   /**
    * Shared by all worlds; update reads its centre when following, so it must be set then.
    */
   public static Player hero = null;

   public GameWorld(KeyInput canvas, String[] imagePaths) {
      this.keyInput = canvas;
      this.graphics = canvas.graphics;
      this.imagePaths = imagePaths;
   }

   /**
    * The path is the prefix followed by the number, so "/map" and 3 give "/map3". All values are
    * read big-endian in file order, and a short file throws IOException.
    */
   public void load(String mapPrefix, int i) throws IOException {
      StringBuffer path = new StringBuffer();
      path.append(mapPrefix);
      path.append(i);
      this.input = new DataInputStream(this.getClass().getResourceAsStream(path.toString()));
      this.mapHeader = this.input.readLong();
      this.mapHeaderExtra = this.input.readLong();
      this.lowerTileset = this.input.readUnsignedByte();
      this.upperTileset = this.input.readUnsignedByte();
      this.mapColumns = this.input.readUnsignedShort();
      this.mapRows = this.input.readUnsignedShort();
      this.tileWidth = this.input.readUnsignedByte();
      this.tileHeight = this.input.readUnsignedByte();
      // Both layers get one short per cell, so a map with 0 rows or columns yields empty layers.
      this.tileLayers = new short[2][this.mapColumns * this.mapRows];

      for (int index = 0; index < this.tileLayers[0].length; ++index) {
         this.tileLayers[0][index] = this.input.readShort();
      }

      for (int index = 0; index < this.tileLayers[1].length; ++index) {
         this.tileLayers[1][index] = this.input.readShort();
      }

      this.tileAttributes = new byte[this.mapColumns * this.mapRows];

      for (int index = 0; index < this.tileAttributes.length; ++index) {
         this.tileAttributes[index] = this.input.readByte();
      }

      this.minCameraX = 0;
      this.mapPixelWidth = this.mapColumns * this.tileWidth;
      this.mapPixelRight = this.mapPixelWidth;
      this.maxCameraY = 0;
      this.mapPixelHeight = this.mapRows * this.tileHeight;
      // For example, 40 rows of 16 pixels give 640 - 241 = 399; maps shorter than the screen give
      // 0.
      this.maxCameraY = this.mapPixelHeight - 240 - 1;
      this.maxCameraY = Math.max(0, this.maxCameraY);
      this.input.close();
      this.input = null;
   }

   /**
    * When loadTileImages is false, the images from the last load are kept and reused, and the flag
    * is set back to true for the next call.
    */
   public void init(boolean createBuffer) {
      try {
         if (this.loadTileImages) {
            this.tileImages = new Image[2];
            this.tileImages[0] = GameUtil.loadImage("/" + this.imagePaths[this.lowerTileset]);
            // Both layers use one image object when they use the same tileset.
            if (this.upperTileset == this.lowerTileset) {
               this.tileImages[1] = this.tileImages[0];
            } else {
               this.tileImages[1] = GameUtil.loadImage("/" + this.imagePaths[this.upperTileset]);
            }

            this.tilesPerRow[0] = this.tileImages[0].getWidth() / this.tileWidth;
            this.tilesPerRow[1] = this.tileImages[1].getWidth() / this.tileWidth;
         }

         this.loadTileImages = true;
      } catch (Exception e) {
         // Load errors are printed and swallowed, so the buffer is still created.
         e.printStackTrace();
      }

      if (createBuffer) {
         // Screen size plus one tile on each side, rounded to whole tiles
         this.bufferWidth = (320 + (this.tileWidth << 1) - 1) / this.tileWidth * this.tileWidth;
         this.bufferHeight = (240 + (this.tileHeight << 1) - 1) / this.tileHeight * this.tileHeight;
         // Drops the old buffer before the new one is allocated.
         this.buffer = null;
         this.buffer = GameUtil.createImage(this.bufferWidth, this.bufferHeight);
         this.bufferGraphics = this.buffer.getGraphics();
      }

      this.redrawAll = true;
      this.snapCamera = true;
   }

   /**
    * Tile columns and rows come from shifting by 4, so this assumes 16-pixel tiles. With cameraX
    * 100 it gives columns 6 to 26, and the end column is the one that is only partly visible.
    */
   public void paint() {
      int startCol = this.cameraX >> 4;
      int startRow = this.cameraY >> 4;
      int endCol = this.cameraX + 320 >> 4;
      int endRow = this.cameraY + 240 >> 4;
      // Clamping at a map edge forces a full redraw, so frames at the edges redraw everything.
      if (endCol >= this.mapColumns) {
         endCol = this.mapColumns - 1;
         this.redrawAll = true;
      }

      if (endRow >= this.mapRows) {
         endRow = this.mapRows - 1;
         this.redrawAll = true;
      }

      if (startCol < 0) {
         startCol = 0;
         this.redrawAll = true;
      }

      if (startRow < 0) {
         startRow = 0;
         this.redrawAll = true;
      }

      if (this.redrawAll) {
         this.redrawAll = false;
         this.drawTiles(startCol, startRow, endCol, endRow);
         this.drawnLeft = startCol;
         this.drawnTop = startRow;
         this.drawnRight = endCol;
         this.drawnBottom = endRow;
      } else {
         // Only draw the columns that scrolled into view
         if (this.drawnLeft != startCol || this.drawnRight != endCol) {
            int from;
            int to;
            // Drawn 7..27 and now 6..26 means a move left, so only column 6 is drawn. Drawn 6..26
            // and now 7..27 takes the other branch and draws only column 27.
            if (this.drawnLeft >= startCol && this.drawnRight >= endCol) {
               from = startCol;
               to = this.drawnLeft - 1;
            } else {
               from = this.drawnRight + 1;
               to = endCol;
            }

            this.drawTiles(from, startRow, to, endRow);
            this.drawnLeft = startCol;
            this.drawnRight = endCol;
         }

         // Only draw the rows that scrolled into view
         if (this.drawnTop != startRow || this.drawnBottom != endRow) {
            // Rows are handled like columns, but they span the new column range, so the corner
            // that just came into view is drawn too.
            int from;
            int to;
            if (this.drawnTop >= startRow && this.drawnBottom >= endRow) {
               from = startRow;
               to = this.drawnTop - 1;
            } else {
               from = this.drawnBottom + 1;
               to = endRow;
            }

            this.drawTiles(startCol, from, endCol, to);
            this.drawnTop = startRow;
            this.drawnBottom = endRow;
         }
      }

      // The buffer wraps around, so the visible area may be split into up to four parts
      int srcX = this.cameraX % this.bufferWidth;
      int srcY = this.cameraY % this.bufferHeight;
      int wrapX = (this.cameraX + 320) % this.bufferWidth;
      int wrapY = (this.cameraY + 240) % this.bufferHeight;
      // wrapX > srcX means the view does not cross the buffer's right edge. With bufferWidth 336
      // and cameraX 100, wrapX is 84, so the view splits into 236 pixels from x 100 and then 84
      // pixels from x 0.
      if (wrapX > srcX) {
         if (wrapY > srcY) {
            this.blit(srcX, srcY, 320, 240, 0, 0);
         } else {
            this.blit(srcX, srcY, 320, 240 - wrapY, 0, 0);
            this.blit(srcX, 0, 320, wrapY, 0, 240 - wrapY);
         }
      } else if (wrapY > srcY) {
         this.blit(srcX, srcY, 320 - wrapX, 240, 0, 0);
         this.blit(0, srcY, wrapX, 240, 320 - wrapX, 0);
      } else {
         this.blit(srcX, srcY, 320 - wrapX, 240 - wrapY, 0, 0);
         this.blit(srcX, 0, 320 - wrapX, wrapY, 0, 240 - wrapY);
         this.blit(0, srcY, wrapX, 240 - wrapY, 320 - wrapX, 0);
         this.blit(0, 0, wrapX, wrapY, 320 - wrapX, 240 - wrapY);
      }

      // Restores the full-screen clip that the blits narrowed.
      this.graphics.setClip(0, 0, 320, 240);
      this.graphics.clipRect(0, 0, 320, 240);
   }

   /**
    * Draws layer 0 and then layer 1 over it for each cell in the inclusive range, at buffer
    * positions taken modulo the buffer size. Rows past the map are skipped, but columns are not
    * checked, so callers must keep them in range.
    */
   private void drawTiles(int left, int top, int right, int bottom) {
      int startX = (left << 4) % this.bufferWidth;

      for (int layer = 0; layer < this.tileLayers.length; ++layer) {
         for (int row = top; row <= bottom; ++row) {
            if (row < this.mapRows) {
               int drawX = startX;
               int drawY = (row << 4) % this.bufferHeight;
               if (drawY >= this.bufferHeight) {
                  drawY -= this.bufferHeight;
               }

               for (int col = left; col <= right; ++col) {
                  short tile = this.tileLayers[layer][row * this.mapColumns + col];
                  if (tile != -1) {
                     // The two high bits are flip flags, the low ten bits the tile index
                     int transform = SpriteTransform.fromFlags((tile & 0x8000) != 0, (tile & 0x4000) != 0);
                     // The mask keeps a 0..1023 index and ignores bits 10 to 13.
                     short tileIndex = (short) (tile & 0x3ff);
                     // With 8 tiles per row, index 19 is column 3, row 2, which is source (48,
                     // 32).
                     int tileX = tileIndex % this.tilesPerRow[layer] << 4;
                     int tileY = tileIndex / this.tilesPerRow[layer] << 4;
                     // The clip limits the draw to one cell, so drawing the whole tileset image
                     // offset shows just the chosen tile.
                     this.bufferGraphics.setClip(drawX, drawY, this.tileWidth, this.tileHeight);
                     this.bufferGraphics.clipRect(drawX, drawY, this.tileWidth, this.tileHeight);
                     if (transform == 0) {
                        // Anchor 20 is TOP|LEFT.
                        this.bufferGraphics.drawImage(this.tileImages[layer], drawX - tileX, drawY - tileY, 20);
                     } else {
                        this.bufferGraphics.drawRegion(this.tileImages[layer], tileX, tileY, this.tileWidth, this.tileHeight, transform, drawX, drawY, 0);
                     }
                  }

                  // Moves one tile right and wraps back to the buffer's left edge.
                  drawX += this.tileWidth;
                  if (drawX >= this.bufferWidth) {
                     drawX -= this.bufferWidth;
                  }
               }
            }
         }
      }
   }

   /**
    * Clips to the destination rectangle and offsets the whole buffer so buffer pixel (srcX, srcY)
    * lands on screen at (destX, destY).
    */
   private void blit(int srcX, int srcY, int width, int height, int destX, int destY) {
      this.graphics.setClip(destX, destY, width, height);
      this.graphics.clipRect(destX, destY, width, height);
      this.graphics.drawImage(this.buffer, destX - srcX, destY - srcY, 0);
   }

   public void update(boolean followHero) {
      if (followHero) {
         Player followed = hero;
         int heroX = followed.centerX;
         int heroY = followed.centerY;
         // The target puts the hero's centre at the middle of the screen, then GameUtil.clamp
         // receives the bounds 0..mapPixelWidth-321 and 0..maxCameraY. Without followHero, the
         // target set earlier is kept.
         this.targetX = heroX - 160;
         this.targetY = heroY - 120;
         this.targetX = GameUtil.clamp(this.targetX, this.minCameraX, this.mapPixelWidth - 320 - 1);
         this.targetY = GameUtil.clamp(this.targetY, 0, this.maxCameraY);
      }

      // Move the camera toward the target by at most scrollSpeed per axis
      if (this.cameraX < this.targetX) {
         // For example, camera 100 and target 113 give 108, then 113, where it stops.
         this.cameraX += this.scrollSpeed;
         if (this.cameraX > this.targetX) {
            this.cameraX = this.targetX;
         }
      }

      if (this.cameraX > this.targetX) {
         this.cameraX -= this.scrollSpeed;
         if (this.cameraX < this.targetX) {
            this.cameraX = this.targetX;
         }
      }

      if (this.cameraY < this.targetY) {
         this.cameraY += this.scrollSpeed;
         if (this.cameraY > this.targetY) {
            this.cameraY = this.targetY;
         }
      }

      if (this.cameraY > this.targetY) {
         this.cameraY -= this.scrollSpeed;
         if (this.cameraY < this.targetY) {
            this.cameraY = this.targetY;
         }
      }

      if (this.cameraX == this.targetX && this.cameraY == this.targetY) {
         this.moving = false;
      }

      // The snap comes after stepping, so the first update after init puts the camera exactly on
      // the target.
      if (this.snapCamera) {
         this.cameraX = this.targetX;
         this.cameraY = this.targetY;
         this.snapCamera = false;
      }

   }

   /**
    * Tile images stay when loadTileImages is false, so the next init can reuse them; the buffer
    * stays unless releaseBuffer is set.
    */
   public void release(boolean releaseBuffer) {
      if (releaseBuffer) {
         this.bufferGraphics = null;
         this.buffer = null;
      }

      if (this.tileLayers != null) {
         for (int layer = 0; layer < this.tileLayers.length; ++layer) {
            this.tileLayers[layer] = null;
         }

         this.tileLayers = null;
      }

      this.tileAttributes = null;
      if (this.loadTileImages && this.tileImages != null) {
         this.tileImages[0] = null;
         this.tileImages[1] = null;
         this.tileImages = null;
      }

   }
}
