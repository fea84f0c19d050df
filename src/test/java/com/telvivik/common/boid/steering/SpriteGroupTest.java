/*
 * Builds sprite groups over fixed arrays of test boids, each carrying a recording behaviour, and
 * checks how group messages spread over the nodes. The messages cover random positions and steps,
 * point lists assigned in order along their longer side, and neighbour search within a vision
 * radius. Several message types are shared singletons, fetched through their private instance
 * field.
 */
package com.telvivik.common.boid.steering;

import static org.junit.Assert.*;

import com.telvivik.common.android.gl.QuadRenderer;
import com.telvivik.common.boid.Boid;
import com.telvivik.common.boid.Message2;
import com.telvivik.common.boid.Mover;
import com.telvivik.common.math.Vector2;
import java.lang.reflect.Field;
import org.junit.Test;

public class SpriteGroupTest {

	public static class B extends Boid { public void draw(QuadRenderer r) {} }

	static class G extends SpriteGroup {
		/**
		 * Uses the given array as the node list, null slots included, so the tests can check that
		 * empty slots are skipped.
		 */
		G(Boid... n) { nodes = n; }
		protected Boid createNode() { return null; }
		protected void addNode(Mover m) {}
	}

	/** Counts the messages a node gets and keeps the last limits. */
	static class Rec extends Behaviour {
		int n;
		Vector2 limits;
		public void apply() {}
		public void handle(Message2 m) {
			n++;
			if (m instanceof SetLimits) limits = new Vector2(((SetLimits) m).targetX, ((SetLimits) m).targetY);
		}
	}

	/**
	 * Reads the private static instance field, so a test fills and sends the same object the group
	 * code uses.
	 */
	static <T> T shared(Class<T> c) throws Exception {
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		return c.cast(f.get(null));
	}

	private final B[] b = {new B(), new B(), new B()};
	private final Rec[] r = {new Rec(), new Rec(), new Rec()};
	{ for (int i = 0; i < 3; i++) b[i].addBehaviour(r[i], 0, 4096); }

	/**
	 * The lower bounds are inclusive and the upper bounds exclusive on both axes.
	 */
	private static void in(Vector2 v, int x0, int x1, int y0, int y1) {
		assertTrue(v.x >= x0 && v.x < x1 && v.y >= y0 && v.y < y1);
	}

	// SetPosition: random points of the rectangle; Flush: centred jitter, null slots skipped; Stop: rest
	@Test public void positionFlushStop() throws Exception {
		G g = new G(b);
		g.handle(SetPosition.obtain(40 << 12, 10 << 12));
		for (B n : b) in(n.getPosition(), 0, 40 << 12, 0, 10 << 12);
		assertNotEquals(b[0].getPosition(), b[1].getPosition());
		Flush f = shared(Flush.class);
		f.value = 8 << 12;
		// b[1] comes after a null slot, so this also shows the null is stepped over; b[2] is not
		// in this group.
		new G(b[0], null, b[1]).handle(f);
		for (int i = 0; i < 2; i++) in(b[i].getStep(), -4 << 12, 4 << 12, -4 << 12, 4 << 12);
		assertNotEquals(b[0].getStep(), b[1].getStep());
		g.handle(shared(Stop.class));
		assertEquals(Vector2.ZERO, b[0].getStep());
		assertEquals(Vector2.ZERO, b[1].getStep());
	}

	// Points go to the non-null nodes in the order the points run along their longer side; SetTrail reuses that mapping
	@Test public void pointsAndTrail() throws Exception {
		G g = new G(b[0], null, b[1], b[2]);
		DirectPointsEvent d = shared(DirectPointsEvent.class);
		d.points = new Vector2[] {new Vector2(0, 1), new Vector2(0, 2), new Vector2(0, 3)};
		g.handle(d);
		// These points differ only in y, their longer side, and already run in order, so node i
		// takes point i.
		for (int i = 0; i < 3; i++) assertEquals(d.points[i], b[i].getPosition());
		d.points = new Vector2[] {new Vector2(30, 1), new Vector2(20, 2), new Vector2(10, 3)};
		g.handle(d);
		// Now x spans 20 against 2 for y; ordered by x the points run 2, 1, 0, so b[0] takes the
		// last one.
		for (int i = 0; i < 3; i++) assertEquals(d.points[2 - i], b[i].getPosition());
		MappedPointsEvent m = shared(MappedPointsEvent.class);
		m.points = new Vector2[] {new Vector2(5, 30), new Vector2(6, 20), new Vector2(7, 10)};
		g.dispatch(m);
		for (int i = 0; i < 3; i++) {
			// Ordered by y the mapped points also run 2, 1, 0. Each recorder has now seen two
			// messages, one a SetLimits carrying its point.
			assertEquals(m.points[2 - i], r[i].limits);
			assertEquals(2, r[i].n);
		}
		SetTrail t = shared(SetTrail.class);
		t.trail = new Vector2[] {new Vector2(1, 0), new Vector2(2, 0), new Vector2(3, 0)};
		g.handle(t);
		// A fresh sort by x would give b[0] trail[0]; getting trail[2] shows the last mapping is
		// reused.
		for (int i = 0; i < 3; i++) assertEquals(t.trail[2 - i], r[i].limits);
	}

	// Within the vision radius (inclusive), all for negative vision, only the active slots
	@Test public void collectVisible() {
		G g = new G(b[0], null, b[1], b[2]);
		b[1].setPosition(3 << 12, 4 << 12);
		b[2].setPosition(10 << 12, 0);
		g.prepareNodes();
		// The bounds run from b[0] at the origin to b[2] at 10 units.
		assertEquals(10 << 12, g.activeBounds.getWidth());
		Boid[] out = new Boid[4];
		Vector2 o = new Vector2();
		// b[1] at (3, 4) is exactly 5 units away, so it counts along with b[0]. Hits are packed in
		// slot order, skipping the null, so b[1] lands in out[1].
		assertEquals(2, g.collectVisible(o, 5 << 12, out));
		assertSame(b[1], out[1]);
		// One raw unit short of 5 units leaves only b[0].
		assertEquals(1, g.collectVisible(o, (5 << 12) - 1, out));
		assertEquals(3, g.collectVisible(o, -1, out));
		assertSame(b[2], out[2]);
		g.activeCount = 2;
		// activeCount 2 covers slots 0 and 1, b[0] and the null, so only b[0] is found.
		assertEquals(1, g.collectVisible(o, -1, out));
	}
}
