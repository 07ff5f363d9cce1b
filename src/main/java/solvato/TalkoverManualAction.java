package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Talkover: lowers both channels' volume to a quarter, and brings it back on the next press.
 */
final class TalkoverManualAction extends AbstractAction {
	private int[] saved;

	TalkoverManualAction(DeckActionMap deck) {
	}

	public void actionPerformed(ActionEvent e) {
		AppContext mixer = AppContext.getInstance();
		WheelSlider first = mixer.getFirstChannelStrip().getVolumeSlider();
		WheelSlider second = mixer.getSecondChannelStrip().getVolumeSlider();
		// Null means the volumes are at full; otherwise it holds the values to restore.
		if (saved == null) {
			saved = new int[] { first.getValue(), second.getValue() };
			// Integer division rounds down: 90 becomes 22.
			first.setValue(saved[0] / 4);
			second.setValue(saved[1] / 4);
		} else {
			first.setValue(saved[0]);
			second.setValue(saved[1]);
			saved = null;
		}
	}
}
