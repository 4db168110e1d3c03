/*
 * Finds the four corners of a region of set pixels in a BitMatrix, starting from a small square
 * around a chosen point. detectCorners grows that square side by side, using hasSetPixel for the
 * border scans, until no border holds a set pixel. It then walks diagonals inward from each corner
 * of the result with findSetPixelOnSegment. NotFoundException is thrown whenever the square would
 * leave the image or a corner cannot be found.
 */
package barcode.detector;

import androidx.appcompat.widget.BarcodeUtils;

import com.google.zxing.NotFoundException;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

public final class RectangleCornerDetector {
   public final BitMatrix image;
   public final int height;
   public final int width;
   /**
    * Edges of the starting square are fixed by the constructor. detectCorners copies them into
    * locals, so every call starts from the same square.
    */
   public final int left;
   public final int right;
   public final int top;
   public final int bottom;

   public RectangleCornerDetector(BitMatrix image, int size, int x, int y) throws NotFoundException {
      this.image = image;
      this.height = image.getHeight();
      this.width = image.getWidth();
      // Example: size 10 at (50, 50) gives left 45, right 55, top 45, bottom 55, so an even size
      // spans size + 1 pixels.
      int halfSize = size / 2;
      this.left = x - halfSize;
      this.right = x + halfSize;
      this.top = y - halfSize;
      this.bottom = y + halfSize;
      // bottom and right must lie strictly inside the image; on a 100-pixel-wide image, x + size/2
      // may be at most 99.
      if(this.top < 0 || this.left < 0 || this.bottom >= this.height || this.right >= this.width) {
         throw NotFoundException.getNotFoundInstance();
      }
   }

   // Checks a row (horizontal) or a column for any set pixel between start and end.
   public final boolean hasSetPixel(int start, int end, int fixed, boolean horizontal) {
      if(horizontal) {
         while(start <= end) {
            // BitMatrix.get takes x first, so in a row scan start walks x and fixed is the row,
            // while the column branch swaps them; both ends are inclusive.
            if(this.image.get(start, fixed)) {
               return true;
            }

            ++start;
         }

         return false;
      } else {
         while(start <= end) {
            if(this.image.get(fixed, start)) {
               return true;
            }

            ++start;
         }

         return false;
      }
   }

   public final ResultPoint[] detectCorners() throws NotFoundException {
      int left = this.left;
      int right = this.right;
      int top = this.top;
      int bottom = this.bottom;
      // foundOnBorder starts true only so the first pass runs. The foundOn flag for each side
      // persists across passes.
      boolean foundOnBorder = true;
      boolean foundOnRight = false;
      boolean foundOnBottom = false;
      boolean foundOnLeft = false;
      boolean foundAny = false;
      boolean foundOnTop = false;

      // Grow the rectangle on each side until all four borders are free of set pixels.
      boolean sizeExceeded;
      while(true) {
         if(!foundOnBorder) {
            sizeExceeded = false;
            break;
         }

         foundOnBorder = false;

         boolean rightHasPixel = true;
         // Until the right side first meets a set pixel, it moves outward over empty columns;
         // after that, it moves only while its column has one. Example: starting at 55 with the
         // first set pixel in column 60, it scans 55 to 60 and moves to 61, then stops if column
         // 61 is clear.
         while((rightHasPixel || !foundOnRight) && right < this.width) {
            rightHasPixel = this.hasSetPixel(top, bottom, right, false);
            if(rightHasPixel) {
               ++right;
               foundOnRight = true;
               foundOnBorder = true;
            } else if(!foundOnRight) {
               ++right;
            }
         }

         // Reaching the image edge on any side ends the search as not found.
         if(right >= this.width) {
            sizeExceeded = true;
            break;
         }

         boolean bottomHasPixel = true;
         while((bottomHasPixel || !foundOnBottom) && bottom < this.height) {
            bottomHasPixel = this.hasSetPixel(left, right, bottom, true);
            if(bottomHasPixel) {
               ++bottom;
               foundOnBottom = true;
               foundOnBorder = true;
            } else if(!foundOnBottom) {
               ++bottom;
            }
         }

         if(bottom >= this.height) {
            sizeExceeded = true;
            break;
         }

         boolean leftHasPixel = true;
         // Left and top follow the same rules as right and bottom, but move toward 0 instead of
         // toward the image size.
         while((leftHasPixel || !foundOnLeft) && left >= 0) {
            leftHasPixel = this.hasSetPixel(top, bottom, left, false);
            if(leftHasPixel) {
               --left;
               foundOnLeft = true;
               foundOnBorder = true;
            } else if(!foundOnLeft) {
               --left;
            }
         }

         if(left < 0) {
            sizeExceeded = true;
            break;
         }

         boolean topHasPixel = true;
         while((topHasPixel || !foundOnTop) && top >= 0) {
            topHasPixel = this.hasSetPixel(left, right, top, true);
            if(topHasPixel) {
               --top;
               foundOnBorder = true;
               foundOnTop = true;
            } else if(!foundOnTop) {
               --top;
            }
         }

         if(top < 0) {
            sizeExceeded = true;
            break;
         }

         // foundAny records that some pass grew a side over set pixels. The loop exits only after
         // a pass in which no side grew over a set pixel.
         if(foundOnBorder) {
            foundAny = true;
         }
      }

      if(sizeExceeded || !foundAny) {
         throw NotFoundException.getNotFoundInstance();
      }

      // Search diagonals inward from each corner for the first set pixel.
      int maxSize = right - left;
      ResultPoint bottomRightPoint = null;
      ResultPoint bottomLeftPoint = null;
      for(int step = 1; step < maxSize; ++step) {
         // Each step tests the diagonal that cuts off the corner at distance step, so the first
         // hit is the closest such diagonal's set pixel. For example, step 3 walks from (left,
         // bottom - 3) toward (left + 3, bottom).
         bottomLeftPoint = this.findSetPixelOnSegment(left, bottom - step, left + step, bottom);
         if(bottomLeftPoint != null) {
            break;
         }
      }

      if(bottomLeftPoint == null) {
         throw NotFoundException.getNotFoundInstance();
      }

      ResultPoint topLeftPoint = null;
      for(int step = 1; step < maxSize; ++step) {
         topLeftPoint = this.findSetPixelOnSegment(left, top + step, left + step, top);
         if(topLeftPoint != null) {
            break;
         }
      }

      if(topLeftPoint == null) {
         throw NotFoundException.getNotFoundInstance();
      }

      ResultPoint topRightPoint = null;
      for(int step = 1; step < maxSize; ++step) {
         topRightPoint = this.findSetPixelOnSegment(right, top + step, right - step, top);
         if(topRightPoint != null) {
            break;
         }
      }

      if(topRightPoint == null) {
         throw NotFoundException.getNotFoundInstance();
      }

      for(int step = 1; step < maxSize; ++step) {
         bottomRightPoint = this.findSetPixelOnSegment(right, bottom - step, right - step, bottom);
         if(bottomRightPoint != null) {
            break;
         }
      }

      if(bottomRightPoint == null) {
         throw NotFoundException.getNotFoundInstance();
      }

      float bottomRightX = bottomRightPoint.getX();
      float bottomRightY = bottomRightPoint.getY();
      float bottomLeftX = bottomLeftPoint.getX();
      float bottomLeftY = bottomLeftPoint.getY();
      float topRightX = topRightPoint.getX();
      float topRightY = topRightPoint.getY();
      float topLeftX = topLeftPoint.getX();
      float topLeftY = topLeftPoint.getY();
      // The returned order is top-left, bottom-left, top-right, bottom-right. When the
      // bottom-right hit lies in the left half of the image, the points get offsets (-1, +1), (+1,
      // +1), (-1, -1) and (+1, -1); otherwise, each point moves one pixel toward the rectangle's
      // inside.
      if(bottomRightX < this.width / 2.0F) {
         return new ResultPoint[]{new ResultPoint(topLeftX - 1.0F, topLeftY + 1.0F), new ResultPoint(bottomLeftX + 1.0F, bottomLeftY + 1.0F), new ResultPoint(topRightX - 1.0F, topRightY - 1.0F), new ResultPoint(bottomRightX + 1.0F, bottomRightY - 1.0F)};
      } else {
         return new ResultPoint[]{new ResultPoint(topLeftX + 1.0F, topLeftY + 1.0F), new ResultPoint(bottomLeftX + 1.0F, bottomLeftY - 1.0F), new ResultPoint(topRightX - 1.0F, topRightY + 1.0F), new ResultPoint(bottomRightX - 1.0F, bottomRightY - 1.0F)};
      }
   }

   // Walks the segment from (fromX, fromY) to (toX, toY) and returns the first set pixel.
   public final ResultPoint findSetPixelOnSegment(float fromX, float fromY, float toX, float toY) {
      // The sample count is the segment length as rounded by BarcodeUtils.round; a zero-length segment is
      // never sampled and yields null.
      float deltaX = fromX - toX;
      float deltaY = fromY - toY;
      int distance = BarcodeUtils.round((float)Math.sqrt(deltaY * deltaY + deltaX * deltaX));
      float length = distance;
      float stepX = (toX - fromX) / length;
      float stepY = (toY - fromY) / length;

      // Example: from (10, 20) to (15, 25) the length is about 7.07. If it rounds to 7, indexes 0
      // to 6 step 5/7 pixel on each axis, so the start is tested first and (15, 25) itself is
      // never tested.
      for(int index = 0; index < distance; ++index) {
         float position = index;
         int x = BarcodeUtils.round(position * stepX + fromX);
         int y = BarcodeUtils.round(position * stepY + fromY);
         if(this.image.get(x, y)) {
            return new ResultPoint((float)x, (float)y);
         }
      }

      return null;
   }

   public RectangleCornerDetector(BitMatrix image) throws NotFoundException {
      // Starts from a size-10 square at the image centre. For example, a 10-pixel-wide image gives
      // right = 10, which is not below the width, so the constructor throws.
      this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
   }
}
