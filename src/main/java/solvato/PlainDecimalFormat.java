package solvato;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formats with two fraction digits and '.' as decimal separator, only shows
 * sign if value is less than zero.
 *
 * @see         DecimalFormat
 */
public final class PlainDecimalFormat extends DecimalFormat {

	/**
	 * Erzeugt Instanz dieser Klasse.
	 */
	public PlainDecimalFormat() {
		// The pattern has no integer digit, so 0.5 formats as .50 and 3.456 as 3.46.
		super(".00");
		DecimalFormatSymbols symbols = getDecimalFormatSymbols();
		// Forces '.' whatever the default locale uses.
		symbols.setDecimalSeparator('.');
		setDecimalFormatSymbols(symbols);
	}
}
