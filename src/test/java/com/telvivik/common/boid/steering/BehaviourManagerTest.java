/*
 * Uses a fake behaviour that logs upper-case ids on apply and lower-case ids on messages, to check
 * BehaviourManager's run order, force weighting and dispatch.
 */
package com.telvivik.common.boid.steering;

import static org.junit.Assert.*;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.Vector2;
import org.junit.Test;

public class BehaviourManagerTest {

	static class F extends Behaviour {
		final String id;
		final StringBuilder log;
		F(String id, StringBuilder log, int x, int y) { this.id = id; this.log = log; force.set(x, y); }
		public void apply() { log.append(id); }
		public void handle(Message2 m) { log.append(id.toLowerCase()); }
	}

	// Descending priority, newest first among equals, forces scaled by weight, messages to all; update clamps to speed
	@Test public void orderWeightsAndDispatch() {
		StringBuilder log = new StringBuilder();
		SpriteGroupTest.B boid = new SpriteGroupTest.B();
		BehaviourManager m = new BehaviourManager(boid);
		F a = new F("A", log, 4096, 0);
		m.add(a, 1, 4096);
		m.add(new F("B", log, 0, 4096), 5, 2048);
		m.add(new F("C", log, -4096, 4096), 1, 1024);
		m.add(new F("D", log, 8, 8), 3, 0);
		assertSame(boid, a.boid);
		Vector2 p = new Vector2(1, 2);
		m.accumulate(p);
		assertEquals("BDCA", log.toString());
		// Each force is scaled by weight / 4096: A adds 4096 on x, B half of 4096 on y, C a
		// quarter of (-4096, 4096), D nothing. So (1, 2) becomes (3073, 3074).
		assertEquals(new Vector2(1 + 4096 - 1024, 2 + 2048 + 1024), p);
		boid.handle(new Message2());
		// Messages the boid handles itself do not reach behaviours added only through this
		// separate manager.
		assertEquals("BDCA", log.toString());
		m.dispatch(new Message2());
		assertEquals("BDCAbdca", log.toString());
		boid.addBehaviour(new F("E", log, 1 << 20, 0), 0, 4096);
		boid.update();
		// E's force of 1 << 20 far exceeds the speed, so update moves the boid only 28672 along x.
		assertEquals(new Vector2(28672, 0), boid.getPosition());
	}
}
