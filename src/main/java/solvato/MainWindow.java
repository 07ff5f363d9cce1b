package solvato;

import javax.swing.Timer;

/**
 * The control window of the decks as MIDI controllers see it: the sample player's content, the
 * decks by player id, and per player a timer that raises the volume while a controller button is
 * held above the trigger threshold (deck timers for the active, unlocked deck).
 */
public final class MainWindow {
	private static MainWindow instance;

	private final ContentPanel contentPanel = new ContentPanel();

	/**
	 * MIDI data values run 0 to 127, so 64 is the midpoint.
	 */
	int triggerThreshold = 64;
	Timer[] deckTimers = new Timer[2];
	Timer[] playerTimers = new Timer[2];
	RmsMeter rmsMeter = new RmsMeter(10);

	public static MainWindow getInstance() {
		if (instance == null) {
			instance = new MainWindow();
		}
		return instance;
	}

	private MainWindow() {
		for (int i = 0; i < 2; i++) {
			// Player ids are 1 and 2, i + 1; both timers fire every 100 ms.
			deckTimers[i] = new Timer(100, new VolumeUpListener(this, i + 1));
			playerTimers[i] = new Timer(100, new VolumeUpListener(this, i + 1));
		}
	}

	public ContentPanel getContentPanel() {
		return contentPanel;
	}

	public ControlSet getSoundPlayerPanelByPlayerID(int playerID) {
		// Any id other than 1 gives deck 2.
		if (playerID == 1) {
			return CoreContext.getInstance().getDeck1ControlSet();
		}
		return CoreContext.getInstance().getDeck2ControlSet();
	}
}
