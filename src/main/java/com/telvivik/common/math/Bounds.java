/*
 * An integer axis-aligned rectangle that grows to enclose points, plus a fixed pool of ten shared
 * instances handed out by obtain and returned in stack order by recycle.
 */
package com.telvivik.common.math;

public class Bounds {
   public int minX;
   public int maxX;
   public int minY;
   public int maxY;

   private static int poolIndex;

   private static Bounds[] pool;

   static {
      Bounds.poolIndex = 0;
      Bounds.pool = new Bounds[10];
      for (int i = 0; i < 10; ++i) {
         Bounds.pool[i] = new Bounds();
      }
   }

   public Bounds() {
      super();
      // Starts empty with each min above its max, so the first include sets all four edges to that
      // point.
      this.reset();
   }

   public Bounds(int x1, int y1, int x2, int y2) {
      super();
      this.minX = Math.min(x1, x2);
      this.maxX = Math.max(x1, x2);
      this.minY = Math.min(y1, y2);
      this.maxY = Math.max(y1, y2);
   }

   public static Bounds obtain() {
      // Pooled instances are not reset, so callers must reset or overwrite them, and at most ten
      // may be out at once.
      return Bounds.pool[Bounds.poolIndex++];
   }

   public static void recycle() {
      --Bounds.poolIndex;
   }

   public final int getHeight() {
      return maxY - minY;
   }

   public final void include(Vector2 vec) {
      int _x = vec.x;
      int _y = vec.y;
      if (_x < minX) {
         minX = _x;
      }
      if (_x > maxX) {
         maxX = _x;
      }
      if (_y < minY) {
         minY = _y;
      }
      if (_y > maxY) {
         maxY = _y;
      }
   }

   public final int getWidth() {
      return maxX - minX;
   }

   public final void reset() {
      minX = Integer.MAX_VALUE;
      maxX = Integer.MIN_VALUE;
      minY = Integer.MAX_VALUE;
      maxY = Integer.MIN_VALUE;
   }
}
