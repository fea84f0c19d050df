/*
 * State of one pooled particle: fixed-point position, previous position and velocity, spin, birth
 * time and per-particle random offsets.
 */
package com.telvivik.common.effect;

import com.telvivik.common.math.Vector2;

   public final class Particle
   {
      public boolean alive = false;
      public long birthTime;
      public int angle = 0;
      public int spin;
      public int timeOffset;
      public int sizeOffset;
      public Vector2 position = new Vector2();
      public Vector2 previousPosition = new Vector2();
      public Vector2 velocity = new Vector2();
   }
