/*
 * Loads Materials from config tables and checks the code for each state name and the on/off flags.
 * It also checks that a base table is inherited with the material's own keys winning, that
 * textures load through the shared TextureCache, and the message for an unknown state name.
 */
package com.telvivik.common.effect;

import static com.telvivik.common.config.ConfigReaderTest.reader;
import static com.telvivik.common.config.ConfigReaderTest.t;
import static org.junit.Assert.*;

import com.telvivik.common.android.gl.TextureCache;
import com.telvivik.common.config.ConfigReader;
import com.telvivik.stubs.RecordingGL;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

	// Each state's names and codes; a base table under the table's own keys; absent keys kept
	@Test public void loadsStates() throws IOException {
		ConfigReader r = reader("m", t("blend", "add", "color", 5, "texloop", "on"));
		Material m = new Material();
		// Each row is a state key followed by its names in code order, so the name at position i
		// loads as code i - 1.
		String[][] codes = {{"blend", "decal", "blend", "add", "multiply"}, {"culling", "off", "ccw", "cw"},
				{"modulate", "replace", "multiply"}};
		for (String[] c : codes)
			for (int i = 1; i < c.length; i++) {
				m.load(r, t(c[0], c[i]));
				assertEquals(c[i], i - 1, c == codes[0] ? m.blend : c == codes[1] ? m.culling : m.modulate);
			}
		for (String s : new String[] {"on", "off"}) {
			m.load(r, t("lighting", s, "ztest", s, "zwrite", s, "texloop", s));
			boolean b = s.equals("on");
			assertArrayEquals(new boolean[] {b, b, b, b}, new boolean[] {m.lighting, m.zTest, m.zWrite, m.texLoop});
		}
		RecordingGL gl = new RecordingGL("");
		// Pointing the cache at the recording GL makes the upload triggered by the load show up in
		// gl's calls.
		TextureCache.instance.queryCapabilities(gl.gl);
		m = new Material();
		m.load(r, t("base", "m", "color", 7, "texture", "textures/ball.png", "depthbias", .5f));
		// blend add, code 2, and texloop on come from base table m, while color 7 here overrides
		// the base's 5.
		assertEquals(2, m.blend);
		assertTrue(m.texLoop);
		assertEquals(7, m.color);
		assertEquals(.5f, m.depthBias, 0);
		assertSame(TextureCache.instance.getTexture("textures/ball.png"), m.texture);
		assertEquals(1, gl.calls("glTexImage2D").size());
		m.load(r, t("texture", "off"));
		assertNull(m.texture);
		// texture off clears the texture, while color, not named, keeps 7.
		assertEquals(7, m.color);
	}

	@Test public void illegalStates() {
		for (String k : new String[] {"blend", "modulate", "culling", "lighting", "ztest", "zwrite", "texloop"})
			try {
				// A null reader is enough because these tables name no base.
				new Material().load(null, t(k, "x"));
				fail(k);
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage(), e.getMessage().matches("Illegal \\w+ state: x"));
			}
	}
}
