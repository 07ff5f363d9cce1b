package solvato;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formats with one fraction digit, always shows sign 
 *
 * @see         DecimalFormat
 */
public final class SignedOneDecimalFormat extends DecimalFormat {

	/**
	 * Erzeugt Instanz dieser Klasse.
	 */
	public SignedOneDecimalFormat() {
		// Explicit subpatterns put a sign on every value: 2.34 gives +2.3, -0.07 gives -0.1, and 0
		// gives +0.0.
		super("'+'0.0;'-'0.0");
		DecimalFormatSymbols symbols = getDecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		setDecimalFormatSymbols(symbols);
	}
}
