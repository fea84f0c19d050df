/*
 * A mutable fixed-point 2D vector that caches its length: mutators that can change the length mark
 * it dirty, and length recomputes on demand. A static pool of twenty instances is handed out by
 * acquire, obtain and obtainCopy. The instances are given back in stack order by release, with
 * both sides locking the pool array.
 */
package com.telvivik.common.math;

public final class Vector2 implements Cloneable {
	public static final Vector2 UNIT_X = new Vector2(4096, 0);
	public static final Vector2 UNIT_Y = new Vector2(0, 4096);
	public static final Vector2 ZERO = new Vector2(0, 0);

	public int x;
	public int y;

	/**
	 * When false, cachedLength holds the current length; perpendicular leaves the flag untouched
	 * because rotation keeps the length.
	 */
	private boolean lengthDirty;
	private int cachedLength;

	private static Vector2[] pool = createPool(20);
	private static int poolIndex = 0;

	public Vector2() {
		this.lengthDirty = true;
		this.cachedLength = 0;
		this.y = 0;
		this.x = 0;
	}

	public Vector2(int ix, int iy) {
		this.set(ix, iy);
	}

	public static Vector2 obtain(int x, int y) {
		Vector2 vec = Vector2.acquire();
		vec.set(x, y);
		return vec;
	}

	public static Vector2[] createPool(int poolSize) {
		Vector2[] new_pool = new Vector2[poolSize];
		for (int i = 0; i < poolSize; ++i) {
			new_pool[i] = new Vector2();
		}

		return new_pool;
	}

	public static Vector2 acquire() {
		synchronized (pool) {
			// Acquired vectors keep whatever a previous user left in them, and at most twenty may
			// be out at once.
			return pool[poolIndex++];
		}
	}

	public static void releaseMany(int count) {
		for (int i = 0; i < count; ++i) {
			Vector2.release();
		}
	}

	public static void release() {
		synchronized (pool) {
			--poolIndex;
		}
	}

	public static Vector2 obtainCopy(Vector2 source) {
		Vector2 vec = Vector2.acquire();
		vec.setFrom(source);
		return vec;
	}

	public final void normalize() {
		// The vector must be nonzero, since len is the divisor.
		int len = FixedMath.sqrt((int) (((long) x * x + (long) y * y) >> 12));
		x = (int) (((long) x << 12) / len);
		y = (int) (((long) y << 12) / len);
		lengthDirty = true;
	}

	public final void scale(int factor) {
		// factor is in fixed point, so 4096 keeps the vector and 2048 halves it.
		x = (int) (((long) x * (long) factor) >> 12);
		y = (int) (((long) y * (long) factor) >> 12);
		lengthDirty = true;
	}

	public final void set(int ix, int iy) {
		x = ix;
		y = iy;
		lengthDirty = true;
	}

	public final void setFrom(Vector2 other) {
		this.x = other.x;
		this.y = other.y;
		this.cachedLength = other.cachedLength;
		// Copies the cache too, so the copy needs no recomputation.
		this.lengthDirty = other.lengthDirty;
	}

	public final void setScaled(Vector2 other, int factor) {
		x = (int) ((long) other.x * factor >> 12);
		y = (int) ((long) other.y * factor >> 12);
		lengthDirty = true;
	}

	public final void setDifference(Vector2 other, Vector2 other2) {
		x = other.x - other2.x;
		y = other.y - other2.y;
		lengthDirty = true;
	}

	public final int length() {
		int newLength;

		if (lengthDirty) {
			long distance2 = (x * (long) x + y * (long) y) >> 12;
			// The long square root is used only when the scaled square overflows int. For example
			// (12288,16384) gives 102400, and sqrt gives 20480, which is 5.0.
			if (distance2 > Integer.MAX_VALUE) {
				newLength = (int) FixedMath.sqrtLong(distance2);
			} else {
				newLength = FixedMath.sqrt((int) distance2);
			}

			lengthDirty = false;
			cachedLength = newLength;
		} else {
			newLength = cachedLength;
		}

		return newLength;
	}

	public final long dot(Vector2 other) {
		// Returns the product in fixed point, as a long so large components do not overflow.
		return (x * (long) other.x + y * (long) other.y) >> 12;
	}

	public final void setSum(Vector2 other, Vector2 other2) {
		x = other.x + other2.x;
		y = other.y + other2.y;
		lengthDirty = true;
	}

	public final Vector2 addScaled(Vector2 other, int factor) {
		x += (int) ((long) other.x * (long) factor >> 12);
		y += (int) ((long) other.y * (long) factor >> 12);
		lengthDirty = true;
		return this;
	}

	public final void setLength(int len) {
		int current = this.length();
		if (current != 0 && current != len) {
			// The factor is len over current in fixed point; shrinking a length of 8192 to 4096
			// scales by 2048.
			this.scale((int) (((long) len << 12) / current));
		}

	}

	public final void add(int _x, int _y) {
		x += _x;
		y += _y;
		lengthDirty = true;
	}

	public final long lengthSquared() {
		return (x * (long) x + y * (long) y) >> 12;
	}

	public final void addTo(Vector2 other) {
		x += other.x;
		y += other.y;
		lengthDirty = true;
	}

	public final void clampLength(int maxLen) {
		int len = this.length();
		// Only scales down; shorter vectors are left alone.
		if (len != 0 && len > maxLen) {
			this.scale((int) (((long) maxLen << 12) / len));
		}

	}

	public final Object clone() {
		Vector2 clone = new Vector2(x, y);

		clone.cachedLength = cachedLength;
		clone.lengthDirty = lengthDirty;

		return clone;
	}

	public final void perpendicular() {
		int _tx = x;
		x = -y;
		y = _tx;
	}

	public final void subtract(Vector2 other) {
		x -= other.x;
		y -= other.y;
		lengthDirty = true;
	}

	public final int distance(Vector2 other) {
		// Always takes the long root, because a squared distance can exceed int range.
		return (int) FixedMath.sqrtLong(this.distanceSquared(other));
	}

	public final boolean equals(Object obj) {
		if (obj instanceof Vector2) {
			Vector2 vec = (Vector2) obj;
			return (x == vec.x && y == vec.y);
		} else {
			return false;
		}
	}

	public final long distanceSquared(Vector2 other) {
		return ((long) (other.x - x) * (other.x - x)
				+ (long) (other.y - y) * (other.y - y)) >> 12;
	}

	public final String toString() {
		return null;
	}

	/**
	 * Hashes the same two fields that equals compares, so equal vectors hash alike.
	 */
	public final int hashCode() {
		int result = x + 17;
		result = 37 * result + y;
		return result;
	}
}
