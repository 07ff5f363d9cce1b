package solvato;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formats with two fraction digits, always shows sign 
 *
 * @see         DecimalFormat
 */
public final class SignedTwoDecimalFormat extends DecimalFormat {

	/**
	 * Erzeugt Instanz dieser Klasse.
	 */
	public SignedTwoDecimalFormat() {
		// Explicit subpatterns put a sign on every value: 1.5 gives +1.50, and 0 gives +0.00.
		super("'+'0.00;'-'0.00");
		DecimalFormatSymbols symbols = getDecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		setDecimalFormatSymbols(symbols);
	}
}
