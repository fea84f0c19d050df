/*
 * Pins the fixed-point helpers to exact numbers, with 4096 standing for 1.0 and 8192 angle units
 * making a full turn; each assertion checks one result, so a change in rounding shows up as an
 * off-by-one.
 */
package com.telvivik.common.math;

import static com.telvivik.common.math.FixedMath.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class FixedMathTest {

	// sin/cos over all quarters and wrapped angles; angle() inverts (sin a, cos a)
	@Test public void trigonometry() {
		int[] a = {0, 1024, 2048, 3072, 4096, 5120, 6144, 7168, -2048, 8192 + 1024};
		int[] s = {0, 2896, 4096, 2896, 0, -2896, -4096, -2896, -4096, 2896};
		for (int i = 0; i < a.length; i++) {
			assertEquals("sin " + a[i], s[i], sin(a[i]));
			assertEquals("cos " + a[i], s[i], cos(a[i] - 2048));
		}
		for (int an = -4096; an < 4096; an += 61)
			assertTrue("angle " + an, ((angle(sin(an), cos(an)) - an + 1) & 8191) <= 2);
		// (4096, 100) lies almost along the sin axis: atan(100/4096) is about 0.0244 rad, or 32 of
		// the 1304 units in a radian, and 2048 − 32 gives 2016.
		assertEquals(2016, angle(4096, 100));
	}

	@Test public void rootsEaseClampAndColor() {
		assertEquals(8192, sqrt(16384));
		assertEquals(2 << 6, sqrt(5));
		assertEquals(3 << 6, sqrt(7));
		assertEquals(0, sqrt(-5));
		for (int e = 1; e <= 3; e++) {
			assertEquals(0, ease(0, e));
			assertEquals(4096, ease(4096, e));
			assertEquals(new int[] {1200, 2896, 2048}[e - 1], ease(2048, e));
		}
		assertEquals(1000, ease(1000, 0));
		assertEquals(4096, ease(5000, 0));
		assertEquals(0, ease(-1, 0));
		assertEquals(-2, clamp(-5, -2, 3));
		assertEquals(3, clamp(9, -2, 3));
		assertEquals(1, clamp(1, -2, 3));
		// Each byte, alpha too, is scaled by 2048/4096 and rounded down: ff gives 7f, 80 gives 40
		// and c8 gives 64.
		assertEquals(0x7f40647f, scaleColor(0xff80c8ff, 2048));
		assertEquals(-1, scaleColor(-1, 4096));
		assertEquals(0, scaleColor(-1, 0));
	}

	// randomInt covers min..max-1 and nothing else; equal bounds give min
	@Test public void randomIntBounds() {
		boolean[] seen = new boolean[7];
		for (int i = 0; i < 5000; i++) seen[randomInt(-3, 4) + 3] = true;
		for (boolean b : seen) assertTrue(b);
		assertEquals(7, randomInt(7, 7));
	}
}
