/*
 * Parses an EditText as a double and accepts it only if it lies within the inclusive range; it
 * clears the field's error on success, or sets a "Valid range" error and returns false.
 */
package torrozo.software.util;

import android.widget.EditText;

public class RangeValidator
{
	public static boolean validateRange(EditText editText, double rangeMin, double rangeMax)
	{
		boolean resultOk = true;
		try
		{
			double value = Double.parseDouble(editText.getText().toString());
			// The negated tests also reject NaN, which fails both comparisons; text that is not a
			// number throws NumberFormatException, which the catch below handles.
			if (!(value >= rangeMin) || !(value <= rangeMax))
			{
				throw new RuntimeException();
			}
			editText.setError(null);
		} catch (Exception e)
		{
			editText.setError(String.format("Valid range: %f - %f", rangeMin, rangeMax));
			resultOk = false;
		}
		return resultOk;
	}
}
