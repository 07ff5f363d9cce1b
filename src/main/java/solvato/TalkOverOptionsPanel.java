package solvato;

/**
 * Setup page of the talk-over; the program keeps no talk-over preference.
 */
public final class TalkOverOptionsPanel extends OptionsPanel {
	public TalkOverOptionsPanel() {
		// Adds no controls beyond what OptionsPanel builds for "talkover".
		super("talkover");
	}
}
