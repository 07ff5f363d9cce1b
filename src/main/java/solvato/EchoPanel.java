/*
 * Builds a fixed-layout echo panel and sends its settings to the Player chosen in the combo box.
 * The combo box lists AudioEngine's players, and EffectSelectionListener writes each newly
 * selected one into selectedItem. Four EchoLevelSlider controls are built with indices 0 to 3, the
 * same indices setParameter maps to wet, dry, delay and level. The pan and enable buttons reach
 * sendState through EnableToggleListener. sendState is the only place that refreshes the cached
 * button flags, and setParameter reuses them.
 */
package solvato;

import java.awt.Dimension;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class EchoPanel extends JPanel {
	/**
	 * Package-private so EffectSelectionListener can replace it; stays null if the player list is
	 * empty, and then neither sendState nor setParameter reaches a player.
	 */
	Player selectedItem;
	private double wet;
	private double dry;
	private double delay;
	private double level;
	/**
	 * These two flags change only in sendState, so a slider change before any button click sends
	 * both as false.
	 */
	private boolean panEnabled = false;
	private boolean echoEnabled = false;
	ColoredToggleButton enableButton;
	private AntialiasedComboBox playerBox;
	private ColoredToggleButton panButton;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	public EchoPanel() {
		this.buildUi();
	}

	private void buildUi() {
		// With a null layout every child must be placed explicitly with setLocation and, where
		// needed, setSize.
		this.setLayout(null);
		this.setBounds(60, 100, 305, 145);
		this.setPreferredSize(new Dimension(305, 145));
		this.setOpaque(false);
		this.setBorder(new AntialiasedTitledBorder(BorderFactory.createEtchedBorder(), "SOLVATO ECHO", 2, 2, null, Theme.FOREGROUND));
		this.playerBox = new AntialiasedComboBox();
		this.playerBox.setSize(80, 20);
		this.playerBox.setLocation(211, 10);

		ListIterator iterator = AudioEngine.getInstance().getPlayers().listIterator();
		while (iterator.hasNext()) {
			this.playerBox.addItem((Player)iterator.next());
		}

		this.add(this.playerBox);

		// On an empty list get(0) throws; the exception is logged and selectedItem stays null.
		try {
			this.selectedItem = (Player)AudioEngine.getInstance().getPlayers().get(0);
		} catch (Exception e) {
			this.logger.log(Level.WARNING, "", e);
		}

		// Added after the items, so the automatic selection of the first added item does not reach
		// the listener; selectedItem is set from get(0) instead, which is the same first player.
		this.playerBox.addItemListener(new EffectSelectionListener(this));
		EchoLevelSlider wetSlider;
		(wetSlider = new EchoLevelSlider(this, 0)).setLocation(30, 50);
		this.add(wetSlider);
		wetSlider.setValue(0);
		EchoLevelSlider drySlider;
		(drySlider = new EchoLevelSlider(this, 1)).setLocation(90, 50);
		this.add(drySlider);
		drySlider.setValue(0);
		EchoLevelSlider delaySlider;
		(delaySlider = new EchoLevelSlider(this, 2)).setLocation(150, 50);
		this.add(delaySlider);
		delaySlider.setValue(0);
		EchoLevelSlider levelSlider;
		(levelSlider = new EchoLevelSlider(this, 3)).setLocation(210, 50);
		this.add(levelSlider);
		levelSlider.setValue(50);
		(this.panButton = new ColoredToggleButton()).setSize(56, 15);
		this.panButton.setLocation(80, 120);
		ImageIcon panPressedIcon = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_pan_p.gif"));
		ImageIcon panIcon = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_pan_np.gif"));
		this.panButton.setIcon(panIcon);
		this.panButton.setSelectedIcon(panPressedIcon);
		// Both buttons use the same listener type, so a click on either one re-reads both buttons
		// and resends everything.
		this.panButton.addActionListener(new EnableToggleListener(this));
		this.add(this.panButton);
		(this.enableButton = new ColoredToggleButton()).setSize(56, 15);
		this.enableButton.setLocation(150, 120);
		ImageIcon enablePressedIcon = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_enable_p.gif"));
		ImageIcon enableIcon = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_enable_np.gif"));
		this.enableButton.setIcon(enableIcon);
		this.enableButton.setSelectedIcon(enablePressedIcon);
		this.enableButton.addActionListener(new EnableToggleListener(this));
		this.add(this.enableButton);
	}

	/**
	 * Reads the enable and pan (ping-pong) buttons and sends the echo. source is not used.
	 */
	public final void sendState(int source) {
		this.echoEnabled = this.enableButton.isSelected();
		this.panEnabled = this.panButton.isSelected();
		if (this.selectedItem != null) {
			// Argument order differs from the fields: level, delay, wet, dry.
			this.selectedItem.setEcho(this.echoEnabled, this.level, this.delay, this.wet, this.dry, this.panEnabled);
		}

	}

	/**
	 * setSelected does not fire an ActionEvent, so sendState must be called here to push the
	 * disabled state to the player.
	 */
	final void stop() {
		this.enableButton.setSelected(false);
		this.sendState(0);
	}

	/**
	 * Index 0 sets wet, 1 dry, 2 delay and 3 level; any other index changes nothing but still
	 * resends. Example: setParameter(2, 0.3) stores delay 0.3 and sends all six values to the
	 * player.
	 */
	public final void setParameter(int index, double value) {
		switch(index) {
			case 0:
				this.wet = value;
				break;
			case 1:
				this.dry = value;
				break;
			case 2:
				this.delay = value;
				break;
			case 3:
				this.level = value;
			}

		if (this.selectedItem != null) {
			// Uses the button flags cached by the last sendState, not the buttons' current
			// selection.
			this.selectedItem.setEcho(this.echoEnabled, this.level, this.delay, this.wet, this.dry, this.panEnabled);
		}

	}
}
