/*
 * Fixed-point trigonometry, easing, random numbers, color scaling and square roots. sin reads a
 * lazily built quarter-wave table and reflects it into the other quadrants. cos, inverseSin, angle
 * and ease are all built on sin, and both square roots shift their result so it stays on the 4096
 * scale.
 */
package com.telvivik.common.math;

import java.util.Random;

/**
 * Fixed-point helpers: values are scaled by 4096, a full turn is 8192 angle units.
 */
public final class FixedMath {
   private static Random random;
   private static int[] sineTable;

   static {
      FixedMath.random = new Random();
      FixedMath.sineTable = null;
   }

   // binary search over the cosine curve for the angle whose value is closest to the input
   private static int inverseSin(int sine) {
      int angle = 2048;
      int prevAngle = 0;
      int value = FixedMath.cos(2048);
      int step = 1024;
      int prevValue = 0;
      // The step halves from 1024 down to 1, so the search runs at most eleven rounds. It relies
      // on cos falling across 0..4096, moving the angle up when the value is too high.
      while (value != sine && step > 0) {
         int next = angle + (value > sine ? step : -step);
         step >>= 1;
         int nextValue = FixedMath.cos(next);
         prevValue = value;
         value = nextValue;
         prevAngle = angle;
         angle = next;
      }
      // Of the last two probes, the angle whose cosine lies closer to the input wins, and a tie
      // goes to the later probe.
      return Math.abs(sine - prevValue) >= Math.abs(sine - value) ? angle : prevAngle;
   }

   public static final int angle(int x, int y) {
      if (Math.abs(x) > Math.abs(y)) {
         return (x > 0) ? FixedMath.inverseSin(y) : (-FixedMath
               .inverseSin(y));
      }
      return (2 << 10) - ((y > 0) ? FixedMath.inverseSin(x)
            : (-FixedMath.inverseSin(x)));
   }

   public static final int clamp(int value, int min, int max) {
      return (value < min) ? min : ((value > max) ? max : value);
   }

   public static final int cos(int angle) {
      return FixedMath.sin(angle + 512 * 4);
   }

   public static final int ease(int value, int easing) {
      switch (easing) {
         case 1:
            // (value << 11) >> 12 halves value, mapping 0..4096 onto a quarter turn; for example
            // 2048 gives angle 1024, cos 2896, result 1200.
            value = 4096 - FixedMath.cos((value << 11) >> 12);
            break;
         case 2:
            value = FixedMath.cos(512 * 4 - ((value << 11) >> 12));
            break;
         case 3:
            // Spans half a turn, from cos(4096) = -4096 to cos(8192) = 4096, halved and raised by
            // 2048 so the output runs 0 to 4096; other easing values pass straight to the clamp.
            value = (FixedMath.cos(4096 + ((value << 12) >> 12)) >> 1)
                  + 512 * 4;
      }
      return FixedMath.clamp(value, 0, 4096);
   }

   public static final int randomBelow(int range) {
      if (range == 0)
         return 0;
      // Masking to 24 bits makes the dividend non-negative, so a positive range yields 0 to
      // range-1.
      return (FixedMath.random.nextInt() & 0xffffff) % range;
   }

   public static final int randomFraction() {
      return FixedMath.random.nextInt() & 0xfff;
   }

   public static final int randomInt(int min, int max) {
      int range = max - min;
      return (range == 0) ? min : (min + (FixedMath.random.nextInt() & 0xffffff)
            % range);
   }

   public static final int scaleColor(int color, int scale) {
      // Reduces the 4096 scale to 256, so each channel, alpha included, is multiplied and shifted
      // back by 8; scale 2048 turns a channel of 200 into 100.
      int s = scale >> 4;
      int a = (color >> 24) & 0xff;
      int r = (color >> 16) & 0xff;
      int g = (color >> 8) & 0xff;
      int b = (color >> 0) & 0xff;
      r = (r * s >> 8);
      g = (g * s >> 8);
      b = (b * s >> 8);
      a = (a * s >> 8);
      return (a << 24) | (r << 16) | (g << 8) | (b << 0);
   }

   public static final int sin(int _angle) {
      if (FixedMath.sineTable == null) {
         // one quarter turn of the sine curve
         FixedMath.sineTable = new int[(2 << 10) + 1];
         double rad45 = 45.0D / 180.0D * 3.141592653589793D;
         for (int i = 0; i <= (1 << 10) * 2; ++i) {
            FixedMath.sineTable[i] = ((int) (Math
                  .sin((double) i * rad45 / (double) (1 << 10)) * 4096));
         }
         // Set to exactly 4096 so the peak is exactly 1.0 regardless of floating-point truncation.
         FixedMath.sineTable[(2 << 10)] = 4096;
      }

      // Masking wraps any angle, negative ones included, into 0..8191; for example 3000 reads
      // entry 1096, and -1 wraps to 8191, giving -table[1].
      int angle = (_angle) & 0x1fff;

      int quarter = (1 << 10) * 2;

      if (angle < quarter) {
         int result = FixedMath.sineTable[angle];
         return result;
      } else if (angle < 4096) {
         int result = FixedMath.sineTable[quarter * 2 - angle];
         return result;
      } else if (angle < quarter * 3) {
         int result = -FixedMath.sineTable[angle - 4096];
         return result;
      } else {
         int result = -FixedMath.sineTable[8192 - angle];
         return result;
      }
   }

   public static final int sqrt(int value) {
      int bit = 1 << 30;
      int root = 0;
      do {
         int test = root + bit;
         root >>= 1;
         if (test <= value) {
            root += bit;
            value -= test;
         }
         bit >>= 2;
      } while (bit != 0);
      if (root < value)
         ++root;
      // The root of a 4096-scaled value is on a 64 scale, so shifting left by 6 restores 4096:
      // sqrt(4096) finds 64 and returns 4096. The step before rounds up when the remainder exceeds
      // the root.
      return root << 6;
   }

   public static final long sqrtLong(long value) {
      // Same algorithm, starting from the highest bit pair of a long.
      long bit = 1L << 62;
      long root = 0L;
      do {
         long test = root + bit;
         root >>= 1;
         if (test <= value) {
            root += bit;
            value -= test;
         }
         bit >>= 2;
      } while (bit != 0L);
      if (root < value)
         ++root;
      return root << 6;
   }
}
