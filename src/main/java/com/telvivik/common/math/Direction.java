/*
 * A two-component direction kept near unit length (4096) by normalizing on every set. A pool of
 * ten instances is handed out by obtain and returned in stack order by recycle.
 */
package com.telvivik.common.math;

public final class Direction {
   public int x;
   public int y;
   private static int poolIndex;
   private static Direction[] pool;

   static {
      Direction.poolIndex = 0;
      Direction.pool = new Direction[10];
      for (int i = 0; i < 10; ++i) {
         // The byte constructor assigns the unit X direction directly, skipping set and normalize.
         Direction.pool[i] = new Direction((byte) 0);
      }
   }

   public static Direction acquire() {
      return Direction.pool[Direction.poolIndex++];
   }

   public Direction() {
      this.set(4096, 0);
   }

   private Direction(byte ignore) {
      x = 4096;
      y = 0;
   }

   public static Direction obtain(int x, int y) {
      Direction dir = Direction.acquire();
      dir.set(x, y);
      return dir;
   }

   public static void recycle() {
      --Direction.poolIndex;
   }

   private void normalize() {
      // d2 is the squared length in fixed point, so 4096 means unit length; for example (8192,0)
      // gives 16384, sqrtLong gives 8192, and x becomes 4096.
      long d2 = ((long) x * x + (long) y * y >> 12);
      // skip zero vectors and vectors that are already close to unit length
      if (d2 == 0 || Math.abs(d2 - 4096) <= 5)
         return;
      int d = (int) FixedMath.sqrtLong(d2);
      x = (int) (((long) x << 12) / d);
      y = (int) (((long) y << 12) / d);
   }

   public final void rotate90() {
      // Rotates a quarter turn: (x,y) becomes (-y,x), and the length is unchanged.
      int _tx = x;
      x = -y;
      y = _tx;
   }

   private void set(int _x, int _y) {
      x = _x;
      y = _y;
      normalize();
   }

   public final void setFrom(Vector2 other) {
      x = other.x;
      y = other.y;
      normalize();
   }

   public final void negate() {
      x = -x;
      y = -y;
   }

   /**
    * Equality compares the components exactly, using the same two fields as hashCode.
    */
   public final boolean equals(Object obj) {
      if (obj instanceof Direction) {
         Direction other = (Direction) obj;
         return (this.x == other.x && this.y == other.y);
      } else {
         return false;
      }
   }

   public final int hashCode() {
      int result = x + 17;
      result = 37 * result + y;
      return result;
   }
}
