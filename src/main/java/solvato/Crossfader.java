package solvato;

/**
 * Fades between the decks: 0 is deck 1 alone, 100 deck 2 alone; in the middle both play fully.
 */
public final class Crossfader extends WheelSlider {
	Crossfader() {
		super(HORIZONTAL, 0, 100, 50);
	}

	/** @return the factor, 0 to 1, for the volume of deck 1 or 2 */
	final double level(int deck) {
		// Deck 1 uses 100 - value, deck 2 uses value, capped at 1. At 50 both get 1; at 75 deck 1
		// gets 0.5 and deck 2 stays at 1.
		return Math.min(1d, (deck == 1 ? 100 - getValue() : getValue()) / 50d);
	}
}
