package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.advertising.InfoPanelSwingXWS;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The mixer: a channel strip per deck (the players AudioEngine holds) with the main menu's button, the info panel and the crossfader between
 * them, and the channel effects below. Odd player numbers belong to the first strip.
 */
public final class AppContext extends JPanel implements ChangeListener {
	private static AppContext instance;
	private final Crossfader crossfader = new Crossfader();
	private final ChannelStrip firstStrip;
	private final ChannelStrip secondStrip;
	/** The main menu's button; the main window adds the listener that opens the menu. */
	private final JButton menuButton = new MainMenu().getActionButton();
	final EchoPanel echoPanel;
	/** The channel effects; shown by the start-up unless the layout shows the sample player instead. */
	final JPanel effects = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	public final ModuleManager moduleManager = new ModuleManager();

	/** The mixer's effect modules. */
	public static final class ModuleManager {
		public final Modules modules = new Modules();
	}

	/**
	 * The mixer's effect controls, in the order they are added to the effects row.
	 */
	public static final class Modules extends ArrayList<EffectControl> {
		/** Sends every module's state to its deck. */
		public final void initAll() {
			// Sends state 0 for every module, as stopAll() does after deselecting.
			for (EffectControl module : this) module.sendState(0);
		}
	}

	/**
	 * The engine's players must be set first: get(1) throws when fewer than two are registered.
	 */
	private AppContext() {
		super(new BorderLayout(4, 4));
		setOpaque(false);
		List<Player> players = AudioEngine.getInstance().getPlayers();
		// 50 when no value is stored.
		crossfader.setValue(SystemPreferences.getInstance().mixer_getValue("mixer.crossfader", 50));
		firstStrip = new ChannelStrip(1, players.get(0), crossfader);
		secondStrip = new ChannelStrip(2, players.get(1), crossfader);
		// Added after setValue() and after both strips exist, so restoring the value calls no
		// stateChanged() and stateChanged() always finds both strips.
		crossfader.addChangeListener(this);
		menuButton.setFocusable(false);

		JPanel centre = new JPanel(new GridLayout(3, 1, 4, 4));
		centre.setOpaque(false);
		JPanel menu = new JPanel(new FlowLayout());
		menu.setOpaque(false);
		menu.add(menuButton);
		centre.add(menu);
		// 150 is the info panel's height.
		centre.add(new InfoPanelSwingXWS(CoreContext.getInstance(), 150));
		centre.add(crossfader);
		JPanel strips = new JPanel(new GridLayout(1, 3, 4, 0));
		strips.setOpaque(false);
		strips.add(firstStrip);
		strips.add(centre);
		strips.add(secondStrip);
		add(strips, BorderLayout.CENTER);

		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.setOpaque(false);
		row.add(effects);
		effects.setOpaque(false);
		// Hidden until the start-up shows it.
		effects.setVisible(false);
		effects.add(echoPanel = new EchoPanel());
		moduleManager.modules.add(new EffectControl(EffectControl.FLANGER, "FLANGER"));
		moduleManager.modules.add(new EffectControl(EffectControl.FILTER, "FILTER"));
		moduleManager.modules.add(new EffectControl(EffectControl.RESONANCE, "RESONANCE"));
		for (EffectControl module : moduleManager.modules) effects.add(module);
		// With feature 19 the main window's content panel joins the bottom row, hidden.
		if (NativePlayer.isFeatureAvailable(19)) {
			row.add(MainWindow.getInstance().getContentPanel());
			MainWindow.getInstance().getContentPanel().setVisible(false);
		}
		add(row, BorderLayout.SOUTH);
	}

	public static synchronized AppContext getInstance() {
		if (instance == null) instance = new AppContext();
		return instance;
	}

	/**
	 * Every crossfader change reapplies both strips' volumes.
	 */
	public final void stateChanged(ChangeEvent e) {
		firstStrip.applyVolume();
		secondStrip.applyVolume();
	}

	public final ChannelStrip getFirstChannelStrip() { return firstStrip; }
	public final ChannelStrip getSecondChannelStrip() { return secondStrip; }
	/**
	 * Odd decks and the first deck are the first strip; even decks and the second deck are the
	 * second strip.
	 */
	public final ChannelStrip getOddDeckChannel() { return firstStrip; }
	public final ChannelStrip getEvenDeckChannel() { return secondStrip; }
	public final ChannelStrip getFirstDeck() { return firstStrip; }
	public final ChannelStrip getSecondDeck() { return secondStrip; }
	public final Crossfader getCrossfader() { return crossfader; }
	public final AbstractButton getActionButton() { return menuButton; }

	/** The strip holding the crossfader: the mixer itself. */
	public final AppContext getMixerStrip() { return this; }

	/** Shows the channels as their players are now, e.g. after a load restored the pitch. */
	public final void refresh() {
		repaint();
	}

	public final void saveSettings() {
		firstStrip.saveSettings();
		secondStrip.saveSettings();
		// Stored under the key the constructor reads.
		SystemPreferences.getInstance().mixer_setValue("mixer.crossfader", crossfader.getValue());
	}

	/** Switches every channel effect off. */
	public static void stopAll() {
		// getInstance() builds the mixer if it does not exist yet.
		for (EffectControl module : getInstance().moduleManager.modules) {
			module.toggleButton.setSelected(false);
			module.sendState(0);
		}
		getInstance().echoPanel.stop();
	}

	/** Takes the decks off the monitor. */
	public final void close() {
		firstStrip.getToggleItem().setSelected(false);
		secondStrip.getToggleItem().setSelected(false);
	}
}
