/*
 * Attaches one steering behaviour at a time to a test boid, sets its state through messages and
 * checks the force it computes. Positions and forces are in units shifted left by 12.
 */
package com.telvivik.common.boid.steering;

import static org.junit.Assert.*;

import com.telvivik.common.boid.Mover;
import com.telvivik.common.boid.steering.SpriteGroupTest.B;
import com.telvivik.common.math.Bounds;
import com.telvivik.common.math.Vector2;
import org.junit.Test;

public class BehaviourTest {

	private final B b = new B();

	private Vector2 force(Behaviour x) { x.apply(); return x.getForce(); }

	private static Vector2 v(int x, int y) { return new Vector2(x, y); }

	// Force is the mover's step plus the target
	@Test public void seek() {
		Seek s = new Seek();
		b.addBehaviour(s, 0, 4096);
		b.setStep(1, 2);
		b.handle(SetTarget.obtain(10, 20));
		// Target (10, 20) plus step (1, 2).
		assertEquals(v(11, 22), force(s));
	}

	// Off until SetLimits; full pull far out, scaled by distance / slowRadius inside it, damping and a report inside arriveRadius
	@Test public void arrive() {
		Mover[] heard = {null};
		Arrive a = new Arrive(m -> heard[0] = m);
		b.addBehaviour(a, 0, 4096);
		b.setStep(4096, 0);
		assertEquals(Vector2.ZERO, force(a));
		b.handle(SetLimits.obtain(100 << 12, 0, 3 << 12, 40 << 12));
		// Outside the 40-unit slow radius the pull is the whole 100-unit offset to the target,
		// minus the current step of 4096.
		assertEquals(v((100 << 12) - 4096, 0), force(a));
		b.setPosition(80 << 12, 0);
		// At 80, the remaining 20 units are scaled by 20 / 40 to 10 units, again minus the step.
		assertEquals(v((10 << 12) - 4096, 0), force(a));
		assertNull(heard[0]);
		b.setPosition(99 << 12, 0);
		assertEquals(v(3200 - 4096, 0), force(a));
		assertSame(b, heard[0]);
		b.handle(DisableArrive.getInstance());
		assertEquals(Vector2.ZERO, force(a));
	}

	// SetConfine: the point 100 units ahead is clamped to the bounds; EnableConfine: pushed in near edges
	@Test public void confine() {
		Confine c = new Confine();
		b.addBehaviour(c, 0, 4096);
		Bounds w = new Bounds(0, 0, 200 << 12, 200 << 12);
		b.handle(SetConfine.obtain(w));
		b.setPosition(190 << 12, 100 << 12);
		b.setStep(4096, 0);
		// The point 100 units ahead, 290, is clamped to 200, giving a 10-unit offset minus the
		// one-unit step.
		assertEquals(v(9 << 12, 0), force(c));
		b.setPosition(100 << 12, 100 << 12);
		assertEquals(v(99 << 12, 0), force(c));
		b.handle(EnableConfine.obtain(w));
		// The boid is still at the centre, where EnableConfine applies no push.
		assertEquals(Vector2.ZERO, force(c));
		b.setPosition(5 << 12, 195 << 12);
		assertEquals(v(35 << 12, -35 << 12), force(c));
	}

	// Off until SetWander, then (once an offset reaches 64 raw units) a pull at the mover's speed
	@Test public void wander() {
		Wander w = new Wander();
		b.addBehaviour(w, 0, 4096);
		assertEquals(Vector2.ZERO, force(w));
		b.handle(SetWander.obtain());
		Vector2 f = force(w);
		// Up to 99 more tries allow for the force staying zero while the offset grows.
		for (int i = 0; i < 99 && f.equals(Vector2.ZERO); i++) f = force(w);
		// 28672 is the same speed cap that update applied in BehaviourManagerTest.
		assertEquals(28672, f.length(), 1024);
		b.handle(DisableWander.getInstance());
		assertEquals(Vector2.ZERO, force(w));
	}

	// Pushes away from a visible neighbour, itself skipped; none beyond the radius
	@Test public void separation() {
		B n = new B();
		b.setGroup(new SpriteGroupTest.G(b, null, n));
		b.getGroup().prepareNodes();
		Separation s = new Separation();
		b.addBehaviour(s, 0, 4096);
		n.setPosition(4 << 12, 0);
		assertEquals(Vector2.ZERO, force(s));
		b.handle(SetRadius.obtain());
		// The push is one unit straight away from the neighbour whether it is 4 or 8 units off, so
		// only direction counts.
		assertEquals(v(-4096, 0), force(s));
		n.setPosition(0, -8 << 12);
		assertEquals(v(0, 4096), force(s));
		n.setPosition(30 << 12, 0);
		// 30 units is beyond the radius, so the neighbour adds nothing.
		assertEquals(Vector2.ZERO, force(s));
	}
}
