/*
 * Emits bursts from the sparks config and checks burst size, the maxparticles cap and the pooled
 * vectors. It then checks one update step of a particle's motion and that dead particles are moved
 * behind the live ones, plus load's messages for bad configs.
 */
package com.telvivik.common.effect;

import static com.telvivik.common.config.ConfigReaderTest.reader;
import static com.telvivik.common.config.ConfigReaderTest.t;
import static org.junit.Assert.*;

import com.telvivik.common.android.gl.ParticleRenderer;
import com.telvivik.common.config.ConfigReader;
import com.telvivik.common.math.Vector2;
import com.telvivik.shadowballs.common.MainApplication;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParticleEmitterTest {

	private final Vector2 at = new Vector2(100 << 12, 50 << 12);

	private ParticleRenderer sparks() {
		ParticleRenderer e = new ParticleRenderer();
		e.load(((MainApplication) RuntimeEnvironment.getApplication()).getConfigReader(), "particles.sparks");
		return e;
	}

	// A burst of 16 +- 4 live particles at the point, capped at maxparticles; pooled vectors all returned
	@Test public void emit() {
		ParticleRenderer e = sparks();
		// Taking and returning one pooled vector shows which object comes next; getting it again
		// after the bursts shows that emit returned every vector it took.
		Vector2 mark = Vector2.acquire();
		Vector2.release();
		int min = 99, max = 0;
		for (int i = 0; i < 40; i++) {
			// Resetting the count before each of the 40 bursts measures each burst on its own.
			e.activeCount = 0;
			e.emit(at);
			min = Math.min(min, e.activeCount);
			max = Math.max(max, e.activeCount);
		}
		assertTrue(min + " " + max, min >= 12 && max <= 19 && min < max);
		assertSame(mark, Vector2.acquire());
		Vector2.release();
		Particle p = e.particles[e.activeCount - 1];
		assertTrue(p.alive);
		assertEquals(at, p.position);
		e.activeCount = 60;
		e.emit(at);
		// 60 plus a burst of at least 12 passes the cap, so the count stops at 64.
		assertEquals(64, e.activeCount);
	}

	// A live particle moves by its step, which then damps and takes gravity; dead ones go behind the live
	@Test public void update() {
		ParticleRenderer e = sparks();
		e.emit(at);
		// A huge lifeTime keeps every particle alive through the first update.
		e.lifeTime = 1 << 30;
		int n = e.activeCount;
		Particle p = e.particles[1];
		Vector2 step = new Vector2(p.velocity.x, p.velocity.y);
		e.update();
		assertEquals(new Vector2(at.x + step.x, at.y + step.y), p.position);
		assertEquals(at, p.previousPosition);
		// Damping scales each component by 3850 / 4096, then gravity takes 614 off y; a step x of
		// 4096 would become 3850.
		assertEquals(new Vector2(step.x * 3850 >> 12, (step.y * 3850 >> 12) - 614), p.velocity);
		assertEquals(p.spin, p.angle);
		// Birth time 0 makes the first and last particles die on the next update, as the count
		// drop of two shows.
		e.particles[0].birthTime = e.particles[n - 1].birthTime = 0;
		e.update();
		assertEquals(n - 2, e.activeCount);
		// The first n - 2 slots hold the live particles, and the two dead ones, slot 0's included,
		// sit at the end.
		for (int i = 0; i < n; i++) assertEquals(i < n - 2, e.particles[i].alive);
	}

	@Test public void loadErrors() throws IOException {
		ConfigReader r = reader("a", t("type", "sprite"), "b", t("maxparticles", 2, "type", "point"));
		try { new ParticleRenderer().load(r, "a"); fail(); } catch (IllegalArgumentException x) {
			assertTrue(x.getMessage().contains("MUST specify maxparticles"));
		}
		try { new ParticleRenderer().load(r, "b"); fail(); } catch (IllegalArgumentException x) {
			assertTrue(x.getMessage().contains("type MUST"));
		}
	}
}
