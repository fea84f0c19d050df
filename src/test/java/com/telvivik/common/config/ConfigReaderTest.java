/*
 * Builds ConfigTables in memory and in the binary form ConfigReader loads. It then checks
 * dotted-path lookup, typed getters with and without fallbacks, entry order and the errors for bad
 * keys, types and paths.
 */
package com.telvivik.common.config;

import static org.junit.Assert.*;

import java.io.*;
import org.junit.Test;

public class ConfigReaderTest {

	/** A table of key, value pairs. */
	public static ConfigTable t(Object... kv) {
		ConfigTable t = new ConfigTable(null);
		for (int i = 0; i < kv.length; i += 2) t.put((String) kv[i], kv[i + 1]);
		return t;
	}

	/** A reader loaded from the BDEF bytes of t(kv). */
	public static ConfigReader reader(Object... kv) throws IOException {
		// The stream is the four bytes BDEF followed by the root table in write's layout.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeBytes("BDEF");
		write(o, t(kv));
		ConfigReader r = new ConfigReader();
		r.load(new ByteArrayInputStream(b.toByteArray()));
		return r;
	}

	/**
	 * Writes the entry count as a short, then each key via writeUTF, a type byte and the value.
	 * The type bytes are 0 table, 1 int, 2 int[], 3 float, 4 float[] and 5 string. Arrays are led
	 * by a short length, and nested tables recurse.
	 */
	private static void write(DataOutputStream o, ConfigTable t) throws IOException {
		o.writeShort(t.keys.size());
		for (Object[] e : t.getEntries()) {
			o.writeUTF((String) e[0]);
			Object v = e[1];
			if (v instanceof ConfigTable) { o.writeByte(0); write(o, (ConfigTable) v); }
			else if (v instanceof Integer) { o.writeByte(1); o.writeInt((Integer) v); }
			else if (v instanceof int[]) { o.writeByte(2); o.writeShort(((int[]) v).length); for (int x : (int[]) v) o.writeInt(x); }
			else if (v instanceof Float) { o.writeByte(3); o.writeFloat((Float) v); }
			else if (v instanceof float[]) { o.writeByte(4); o.writeShort(((float[]) v).length); for (float x : (float[]) v) o.writeFloat(x); }
			else { o.writeByte(5); o.writeUTF((String) v); }
		}
	}

	private static void fails(Runnable r, String msg) {
		// fail throws an AssertionError, which this catch does not take, so a missing exception
		// fails the test; a caught exception must contain msg.
		try { r.run(); fail(msg); } catch (IllegalArgumentException e) { assertTrue(e.getMessage(), e.getMessage().contains(msg)); }
	}

	// Every entry type, dotted names, paths, typed getters, fallbacks; a key put twice keeps one place; a stream without BDEF keeps the tables
	@Test public void readsTablesAndTypedValues() throws IOException {
		ConfigReader r = reader("a", t("i", 7, "ia", new int[] {1, -2}, "f", 1.5f, "fa", new float[] {.5f, -1},
				"s", "x", "z", t("q", 1), "b", t("c", t()), "m", t()), "n", 3);
		ConfigTable a = r.findTable("a");
		assertEquals("a.b.c", r.findTable("a.b.c").name);
		assertEquals(7, a.getInt("i"));
		assertArrayEquals(new int[] {1, -2}, (int[]) a.getValue("ia"));
		assertEquals(1.5f, a.getFloatOr("f"), 0);
		assertArrayEquals(new float[] {.5f, -1}, a.getFloatArray("fa"), 0);
		assertEquals("x", a.getString("s"));
		assertEquals(1, a.getTable("z").getInt("q"));
		// The empty path names the root table, which holds n beside a.
		assertEquals(3, r.findTable("").getInt("n"));
		ConfigTable[] subs = a.getSubTables();
		assertEquals(3, subs.length);
		// Only table entries count as sub-tables, kept in insertion order; the plain values
		// between them are skipped.
		assertEquals("a.z a.b a.m", subs[0].name + " " + subs[1].name + " " + subs[2].name);
		ConfigTable twice = t("x", t(), "y", 1, "x", t("q", 2));
		// Putting x again keeps its first place but takes the new table, so there are still 2
		// entries and the first sub-table has q = 2.
		assertEquals(2, twice.getSubTables()[0].getInt("q"));
		assertEquals(2, twice.getEntries().length);
		// getFloatOr widens an int and gives 0 for a string or a missing key. getIntOr gives -1
		// for a float or a missing key.
		assertEquals(7f, a.getFloatOr("i"), 0);
		assertEquals(0f, a.getFloatOr("s"), 0);
		assertEquals(0f, a.getFloatOr("no"), 0);
		assertEquals(-1, a.getIntOr("f"));
		assertEquals(-1, a.getIntOr("no"));
		assertEquals(7, a.getIntOr("i"));
		assertEquals("d", a.getStringOr("i", "d"));
		assertEquals("d", a.getStringOr("no", "d"));
		assertEquals("x", a.getStringOr("s", "d"));
		fails(() -> a.getInt("s"), "s has illegal type");
		fails(() -> a.getString("no"), "no has illegal type");
		fails(() -> a.getTable("i"), "i has illegal type");
		fails(() -> a.getFloatArray("ia"), "not a float[]");
		fails(() -> r.findTable("a.i.x"), "the part after i is incorrect");
		fails(() -> r.findTable("a.no"), "value not found: a.no");
		fails(() -> r.findTable("a.i"), "not a config table");
		// A header other than BDEF loads nothing and leaves the earlier tables in place.
		r.load(new ByteArrayInputStream("BDEX\0\0".getBytes()));
		assertEquals(7, r.findTable("a").getInt("i"));
	}
}
