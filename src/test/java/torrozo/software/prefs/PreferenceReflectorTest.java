/*
 * Checks PreferenceReflector's round trip between an object's fields and SharedPreferences under a
 * key prefix. One test writes a Fields object holding every supported kind (primitives, boxed
 * values, strings, enums, arrays, a nested object and an array of them) and reads it back into a
 * fresh instance. The other checks that @NoPersist, transient and final fields are neither written
 * nor read. Both tests use the preferences file "test" of Robolectric's application and the prefix
 * "f".
 */
package torrozo.software.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PreferenceReflectorTest
{
	/**
	 * Fields starts every Unit at MS, so reading back SEC or MIN proves the value came from
	 * storage.
	 */
	enum Unit { MS, SEC, MIN }

	static class Inner
	{
		int count;
		String label;
	}

	/**
	 * Every field asserted after a read starts at a value other than the one the first test
	 * writes, so an assertion passes only if readFields really set that field.
	 */
	static class Fields
	{
		char letter;
		boolean flag;
		short small;
		int number;
		long big;
		float ratio;
		double precise;
		String text;
		Unit unit = Unit.MS;
		int[] numbers = new int[2];
		double[] values = new double[2];
		Unit[] units = { Unit.MS, Unit.MS };
		String[] names = new String[2];
		Inner inner = new Inner();
		Inner[] inners = { new Inner(), new Inner() };
		Character boxedLetter = 'a';
		Boolean boxedFlag = false;
		Short boxedSmall = 0;
		Integer boxedNumber = 0;
		Long boxedBig = 0L;
		Float boxedRatio = 0f;
		Double boxedPrecise = 0.0;
		Integer[] boxedNumbers = { 0, 0 };
		Double[] boxedValues = { 0.0, 0.0 };
		Inner missing;
		@NoPersist int notPersisted;
		transient int temporary;
		final int constant = 7;
	}

	/**
	 * Written and read within the same test; keys are the prefix, a dot and the field name, e.g.
	 * "f.temporary".
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);

	@Test
	public void everyFieldKindSurvivesWriteAndRead() throws Exception
	{
		Fields written = new Fields();
		written.letter = 'q';
		written.flag = true;
		written.small = -3;
		written.number = 42;
		// 1L << 40 is 1099511627776, beyond int range, so the value must be stored as a long
		// without narrowing.
		written.big = 1L << 40;
		written.ratio = 0.25f;
		written.precise = Math.PI;
		written.text = "hello";
		written.unit = Unit.MIN;
		written.numbers = new int[] { 5, -6 };
		// 1e300 overflows a float to Infinity, and 0.1 loses digits as a float, so the exact
		// asserts below need the doubles stored at full precision.
		written.values = new double[] { 0.1, 1e300 };
		written.units = new Unit[] { Unit.SEC, Unit.MIN };
		written.names = new String[] { "a", "b" };
		written.inner.count = 9;
		written.inner.label = "in";
		written.inners[1].count = 11;
		written.boxedLetter = 'r';
		written.boxedFlag = true;
		written.boxedSmall = -4;
		written.boxedNumber = 43;
		written.boxedBig = 1L << 41;
		written.boxedRatio = 0.5f;
		written.boxedPrecise = Math.E;
		written.boxedNumbers = new Integer[] { 7, -8 };
		written.boxedValues = new Double[] { 0.2, 1e-300 };
		SharedPreferences.Editor editor = prefs.edit();
		// writeFields only stages values in the editor; commit makes them visible to prefs before
		// the read.
		PreferenceReflector.writeFields(written, editor, "f");
		editor.commit();

		Fields read = new Fields();
		// readFields fills the given instance in place instead of returning a new one.
		PreferenceReflector.readFields(read, prefs, "f");
		assertEquals('q', read.letter);
		assertEquals(true, read.flag);
		assertEquals(-3, read.small);
		assertEquals(42, read.number);
		assertEquals(1L << 40, read.big);
		// A delta of 0 demands exact equality; 0.25f and 0.5f are exactly representable, so
		// nothing is lost.
		assertEquals(0.25f, read.ratio, 0);
		assertEquals(Math.PI, read.precise, 0);
		assertEquals("hello", read.text);
		assertEquals(Unit.MIN, read.unit);
		assertArrayEquals(new int[] { 5, -6 }, read.numbers);
		assertArrayEquals(new double[] { 0.1, 1e300 }, read.values, 0);
		assertArrayEquals(new Unit[] { Unit.SEC, Unit.MIN }, read.units);
		assertArrayEquals(new String[] { "a", "b" }, read.names);
		assertEquals(9, read.inner.count);
		assertEquals("in", read.inner.label);
		assertEquals(11, read.inners[1].count);
		assertEquals(Character.valueOf('r'), read.boxedLetter);
		assertEquals(true, read.boxedFlag);
		assertEquals(Short.valueOf((short) -4), read.boxedSmall);
		assertEquals(Integer.valueOf(43), read.boxedNumber);
		assertEquals(Long.valueOf(1L << 41), read.boxedBig);
		assertEquals(0.5f, read.boxedRatio, 0);
		assertEquals(Math.E, read.boxedPrecise, 0);
		assertArrayEquals(new Integer[] { 7, -8 }, read.boxedNumbers);
		assertArrayEquals(new Double[] { 0.2, 1e-300 }, read.boxedValues);
		/* A nested object that is not there is skipped both ways. */
		assertNull(read.missing);
	}

	@Test
	public void noPersistTransientAndFinalFieldsAreSkipped() throws Exception
	{
		Fields written = new Fields();
		written.notPersisted = 1;
		written.temporary = 2;
		SharedPreferences.Editor editor = prefs.edit();
		PreferenceReflector.writeFields(written, editor, "f");
		editor.commit();
		// None of the three skipped fields gets a key, so contains is false for each one.
		assertFalse(prefs.contains("f.notPersisted"));
		assertFalse(prefs.contains("f.temporary"));
		assertFalse(prefs.contains("f.constant"));

		// Values are stored directly under the skipped keys, so the read step must ignore keys
		// that are present.
		prefs.edit().putInt("f.notPersisted", 5).putInt("f.temporary", 6).commit();
		Fields read = new Fields();
		PreferenceReflector.readFields(read, prefs, "f");
		// 0 is the default of a new Fields, so neither the stored 5 nor the stored 6 was read.
		assertEquals(0, read.notPersisted);
		assertEquals(0, read.temporary);
	}
}
