/*
 * Builds KeyframeCurves from tables keyed by key positions as text and checks step and linear
 * lookup. It also covers easing marks on keys, single-value sources and rejected input.
 */
package com.telvivik.common.config;

import static com.telvivik.common.config.ConfigReaderTest.t;
import static org.junit.Assert.*;

import org.junit.Test;

public class KeyframeCurveTest {

	private static int[] at(KeyframeCurve c, int key) { return c.interpolateInts(key, new int[2]); }

	// Step: last key not above the query; outside the range the end values
	@Test public void step() {
		int[] a = {1, 2}, b = {3, 4}, c = {5, 6};
		KeyframeCurve k = new KeyframeCurve(2);
		k.setSource(t("0", a, "10", b, "20", c));
		// assertSame shows that a step lookup returns the stored array itself rather than the one
		// passed in.
		assertSame(a, at(k, -5));
		assertSame(a, at(k, 9));
		assertSame(b, at(k, 10));
		assertSame(b, at(k, 19));
		assertSame(c, at(k, 25));
	}

	// Linear with each easing prefix on the interval's first key, and "_type" not a keyframe
	@Test public void linearWithEasing() {
		String[] ops = {"=", "<", ">", "<>"};
		// At key 10, halfway from 0 to 20, < and > mirror each other with 29 and 70 swapped, and
		// <> matches plain =.
		int[][] mid = {{50, 50}, {29, 70}, {70, 29}, {50, 50}};
		int[] quarter = {25, 7, 38, 14};
		for (int i = 0; i < 4; i++) {
			KeyframeCurve k = new KeyframeCurve(2);
			k.setSource(t("_type", "linear", ops[i] + "0", new int[] {0, 100}, "20", new int[] {100, 0}, "30", new int[] {0, 0}));
			assertArrayEquals(ops[i], mid[i], at(k, 10));
			assertEquals(ops[i], quarter[i], at(k, 5)[0]);
			// 25 is halfway from 20 to 30, and key 20 has no mark, so 100 to 0 gives plain 50
			// whatever key 0 carries.
			assertArrayEquals(new int[] {50, 0}, at(k, 25));
		}
		KeyframeCurve f = new KeyframeCurve(3);
		f.setSource(t("10", new float[] {0, 1}, "_type", "linear", "30", new float[] {1, 0}));
		// Key 15 is a quarter of the way from 10 to 30, giving 0.25 and 0.75; "_type" between the
		// keys is not a keyframe.
		assertArrayEquals(new float[] {.25f, .75f}, f.interpolateFloats(15, new float[2]), 1e-3f);
		// The end values come back outside the key range, even when a null array is passed.
		assertEquals(0f, f.interpolateFloats(0, null)[0], 0);
		assertEquals(1f, f.interpolateFloats(99, null)[0], 0);
	}

	// A single value answers every key; its type must match the curve's; bad "_type" fails
	@Test public void singleValueAndErrors() {
		float[] v = {1};
		KeyframeCurve k = new KeyframeCurve(3);
		k.setSource(v);
		assertSame(v, k.interpolateFloats(-7, null));
		assertSame(v, k.interpolateFloats(700, null));
		// Each curve type gets a value of a kind it does not take; int-array type 2 gets a float
		// array and float-array type 3 an int array.
		Object[] wrong = {1f, 1, new float[0], new int[0]};
		for (int type = 0; type < 4; type++) {
			try { new KeyframeCurve(type).setSource(wrong[type]); fail(); } catch (IllegalArgumentException e) { }
		}
		try { new KeyframeCurve(2).setSource(t("_type", "cubic")); fail(); } catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().endsWith("cubic"));
		}
	}
}
