package solvato;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The two decks side by side, at the top of the main window.
 */
public final class CoreContext extends JPanel {
	private static CoreContext instance;
	public final PlayerDeck firstPlayer;
	public final PlayerDeck secondPlayer;
	/** The decks again, under the names the start-up uses to bring them into their start state. */
	public final PlayerDeck playList;
	public final PlayerDeck songPool;
	/**
	 * The mixer's lower row as the start-up readies it for the layout: in the 2.5 layout the
	 * sample player (its tray, sample selection and pad layer), otherwise the channel effects.
	 */
	public final Tray sampleTray = new Tray(0);
	public final Tray sampleSelection = new Tray(1);
	public final Tray layerTray = new Tray(2);
	public final Tray fxTray = new Tray(3);

	/** One of those parts; readying it shows it. */
	public static final class Tray {
		private final int part;

		Tray(int part) {
			this.part = part;
		}

		public final void initialize() {
			prepare();
		}

		public final void prepare() {
			ContentPanel samples = MainWindow.getInstance().getContentPanel();
			// Built on every call, so the main window and the app context must already exist.
			Component[] parts = { samples, samples.getSamplePlayerPanel(), samples.getSamplePlayerPanel().getPadPanel(), AppContext.getInstance().effects };
			// Part index 0 is the content panel, 1 the sample player, 2 its pad panel and 3 the
			// effects.
			parts[part].setVisible(true);
		}
	}

	private CoreContext() {
		super(new GridLayout(1, 2, 4, 0));
		setOpaque(false);
		// Each deck has two names; playList and firstPlayer are the same object.
		playList = firstPlayer = new PlayerDeck(1);
		songPool = secondPlayer = new PlayerDeck(2);
		add(firstPlayer);
		add(secondPlayer);
	}

	public static synchronized CoreContext getInstance() {
		// Both decks are created with the first call.
		if (instance == null) instance = new CoreContext();
		return instance;
	}

	public final PlayerDeck getFirstDeck() { return firstPlayer; }
	public final PlayerDeck getSecondDeck() { return secondPlayer; }
	public final PlayerDeck getLeftDeck() { return firstPlayer; }
	public final PlayerDeck getRightDeck() { return secondPlayer; }
	public final PlayerDeck getDeckA() { return firstPlayer; }
	public final PlayerDeck getDeckB() { return secondPlayer; }
	public final ControlSet getPlayerA() { return firstPlayer.controlSet; }
	public final ControlSet getPlayerB() { return secondPlayer.controlSet; }
	public final ControlSet getDeck1ControlSet() { return firstPlayer.controlSet; }
	public final ControlSet getDeck2ControlSet() { return secondPlayer.controlSet; }
	public final MainWindow getMainWindow() { return MainWindow.getInstance(); }

	/**
	 * Stops both players on a thread of its own; with brake a playing deck first slows down to a
	 * halt, as a turntable does.
	 */
	public final Thread stopPlayers(final boolean brake) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				for (PlayerDeck deck : new PlayerDeck[] { firstPlayer, secondPlayer }) {
					// A deck that is not playing stops at once, without braking.
					if (brake && deck.soundPlayer.isPlaying())
						for (double pitch = deck.soundPlayer.getPitch(); pitch > 0; pitch -= 5) {
							deck.soundPlayer.setPitch(pitch);
							try {
								Thread.sleep(40);
							} catch (InterruptedException e) {
								// Catching the exception clears the interrupt status, so the deck
								// is still stopped and the next deck still brakes in full.
								break;
							}
						}
					deck.soundPlayer.stop();
				}
			}
		}, "stopPlayers");
		thread.start();
		// Returned so that a caller can join it and wait until both decks are stopped.
		return thread;
	}

	public final void closePlayers() {
		for (PlayerDeck deck : new PlayerDeck[] { firstPlayer, secondPlayer }) {
			deck.closeFile();
		}
	}
}
