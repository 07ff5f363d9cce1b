package solvato;

import java.awt.Point;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * The pitch configuration popup of one deck: keylock (the pitch changes only the tempo) and the
 * pitch ranges +-6.4 % and +-10 %.
 */
public final class DeckController extends PreferencesPopupMenu {
	/**
	 * One popup per deck: deck number 1 uses slot 0 and deck number 2 uses slot 1.
	 */
	private static final DeckController[] instances = new DeckController[2];
	private final PlayerDeck deck;
	private final JCheckBoxMenuItem keylockItem;

	private DeckController(PlayerDeck deck) {
		this.deck = deck;
		LocalizedStrings strings = LocalizedStrings.getInstance();
		keylockItem = new JCheckBoxMenuItem(strings.getText("soundplayer/pitch_config/jmenuitem[@id='keylock']/label"));
		keylockItem.addActionListener(new KeylockToggleListener(this));
		add(keylockItem);
		addSeparator();
		JMenuItem item = new JMenuItem(strings.getText("soundplayer/pitch_config/jmenuitem[@id='range_64']/label"));
		item.addActionListener(new PresetActionListener64(this));
		add(item);
		item = new JMenuItem(strings.getText("soundplayer/pitch_config/jmenuitem[@id='range_100']/label"));
		item.addActionListener(new PresetActionListener100(this));
		add(item);
	}

	public static synchronized DeckController getInstance(int deckNumber) {
		// Any deck number other than 1 or 2 throws ArrayIndexOutOfBoundsException.
		if (instances[deckNumber - 1] == null)
			instances[deckNumber - 1] = new DeckController(deckNumber == 1 ? CoreContext.getInstance().firstPlayer : CoreContext.getInstance().secondPlayer);
		return instances[deckNumber - 1];
	}

	/** Shows or hides the popup at a point on the screen. */
	public final void showPopup(boolean show, Point screenPoint) {
		// The check mark is synced from the deck on every show, so it reflects the deck at that
		// moment.
		keylockItem.setSelected(deck.isKeylock());
		// The deck is the invoker, so the popup is tied to that deck's component.
		setInvoker(deck);
		setLocation(screenPoint);
		setVisible(show);
	}

	final void toggle() {
		deck.setKeylock(!deck.isKeylock());
	}

	/** Sets the pitch range in tenths of a percent. */
	final void applyPreset(int tenths) {
		// For example, 64 sets a range of +-6.4 % and 100 sets +-10 %.
		deck.setPitchRange(tenths);
	}
}
