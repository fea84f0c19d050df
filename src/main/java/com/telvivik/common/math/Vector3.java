/*
 * A mutable 3D integer vector on the 4096 fixed-point scale, with unit axis constants,
 * component-wise equality and a matching hash.
 */
package com.telvivik.common.math;

public final class Vector3 {
   public static final Vector3 UNIT_X;
   public static final Vector3 UNIT_Y;
   public static final Vector3 UNIT_Z;
   public int x;
   public int y;
   public int z;
   private boolean dirty;
   private int cache;

   private static int poolIndex;

   private static Vector3[] pool;

   static {
      // 4096 is 1.0, so these are unit vectors along each axis.
      UNIT_X = new Vector3(4096, 0, 0);
      UNIT_Y = new Vector3(0, 4096, 0);
      UNIT_Z = new Vector3(0, 0, 4096);
      Vector3.pool = new Vector3[20];
      // Twenty instances are built up front, and poolIndex starts at 0.
      for (int i = 0; i < 20; ++i) {
         Vector3.pool[i] = new Vector3();
      }
      Vector3.poolIndex = 0;
   }

   public Vector3() {
      super();
      this.dirty = true;
      this.cache = 0;
      this.z = 0;
      this.y = 0;
      this.x = 0;
   }

   private Vector3(int nx, int ny, int nz) {
      super();
      // The private constructor goes through set, so the constants also start with dirty set to
      // true.
      this.set(nx, ny, nz);
   }

   public final void set(int nx, int ny, int nz) {
      x = nx;
      y = ny;
      z = nz;
      dirty = true;
   }

   public final boolean equals(Object obj) {
      if (obj instanceof Vector3) {
         Vector3 other = (Vector3) obj;
         return (this.x == other.x && this.y == other.y && this.z == other.z);
      }
      return false;
   }

   public final int hashCode() {
      // Same mixing as Vector2, extended with z.
      int result = x + 17;
      result = 37 * result + y;
      result = 37 * result + z;
      return result;
   }

   public final String toString() {
      return null;
   }
}
