/*
 * Checks Vector2's fixed-point length maths, where 4096 is one unit, and its static pool, which
 * hands vectors out and takes them back in stack order.
 */
package com.telvivik.common.math;

import static org.junit.Assert.*;

import org.junit.Test;

public class Vector2Test {

	// Lengths by both roots (squared sum past 2^32: 1280 units), cached until a mutator runs; setScaled past int
	@Test public void lengthSetLengthClampAndNormalize() {
		Vector2 v = new Vector2(12288, 16384);
		assertEquals(20480, v.length());
		v.add(0, -16384);
		assertEquals(12288, v.length());
		assertEquals(5 << 20, new Vector2(3 << 20, 4 << 20).length());
		v.set(12288, 16384);
		v.setLength(4096);
		// (3, 4) units has length 5, so length 4096 gives 0.6 and 0.8 of 4096, which are 2457.6
		// and 3276.8, cut to 2457 and 3276.
		assertEquals(new Vector2(2457, 3276), v);
		v.set(12288, 16384);
		v.clampLength(40000);
		assertEquals(new Vector2(12288, 16384), v);
		v.clampLength(8192);
		// Exactly twice the normalized (2457, 3276), not the 4915 and 6553 that exact scaling
		// would give.
		assertEquals(new Vector2(4914, 6552), v);
		v.set(-12288, 16384);
		v.normalize();
		assertEquals(new Vector2(-2457, 3276), v);
		v.set(0, 0);
		v.setLength(4096);
		v.clampLength(1);
		assertEquals(Vector2.ZERO, v);
		v.setScaled(new Vector2(10 << 12, -10 << 12), 16 << 12);
		assertEquals(new Vector2(160 << 12, -160 << 12), v);
	}

	// The pool is a stack: release frees the latest, obtain overwrites
	@Test public void pool() {
		Vector2 a = Vector2.acquire(), b = Vector2.obtain(5, 6);
		assertNotSame(a, b);
		assertEquals(new Vector2(5, 6), b);
		Vector2.release();
		assertSame(b, Vector2.obtainCopy(new Vector2(1, 2)));
		assertEquals(new Vector2(1, 2), b);
		Vector2.releaseMany(2);
		assertSame(a, Vector2.acquire());
		// Gives a back so the shared static pool is left as the test found it.
		Vector2.release();
	}
}
