/*
 * Lays out one deck's transport, loop and pitch controls at fixed positions and routes their
 * events to the deck and its player. Button clicks reach actionPerformed, which dispatches on the
 * event source. Pitch slider changes ask the deck to reapply its pitch, and a right press on the
 * loop button opens the loop range menu. The getters hand the deck, its player, its queue and its
 * current track to the LEDs, the menu and other callers.
 */
package solvato;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A deck's controls: play, cue, stop, the LEDs, loop in, loop out and the loop button with its
 * range menu, and the pitch slider with its configuration label.
 */
public final class ControlSet extends JPanel implements ActionListener, ChangeListener {
	final PlayerDeck deck;
	final JButton playButton = new JButton("PLAY");
	final JButton cueButton = new JButton("CUE");
	final JButton stopButton = new JButton("STOP");
	final JButton loopInButton = new JButton("IN");
	final JButton loopOutButton = new JButton("OUT");
	final JToggleButton loopButton = new JToggleButton("LOOP");
	final JSlider pitchSlider = new JSlider(-100, 100, 0);
	final JLabel pitchLabel = new JLabel("+0.0 %");
	final CueLed cueLed;
	final PlayLed playLed;
	final LoopRangeMenu loopMenu;

	ControlSet(PlayerDeck deck) {
		this.deck = deck;
		// With no layout manager every child needs explicit bounds; the widest, the pitch slider
		// and label, end at x 380, inside the preferred 480 by 90.
		setLayout(null);
		setOpaque(false);
		setPreferredSize(new Dimension(480, 90));
		cueLed = new CueLed(this);
		playLed = new PlayLed(this);
		loopMenu = new LoopRangeMenu(this);
		place(cueButton, 10, 8, 64);
		place(playButton, 80, 8, 64);
		place(stopButton, 150, 8, 64);
		place(loopInButton, 10, 36, 50);
		place(loopOutButton, 64, 36, 56);
		place(loopButton, 124, 36, 64);
		place(pitchSlider, 220, 8, 160);
		pitchLabel.setForeground(Theme.FOREGROUND);
		pitchLabel.setBounds(300, 36, 80, 22);
		add(pitchLabel);
		add(cueLed);
		add(playLed);
		SkinLabel pitchConfig = new SkinLabel(deck.soundPlayer);
		pitchConfig.setText("PITCH");
		add(pitchConfig);
		pitchSlider.setOpaque(false);
		pitchSlider.addChangeListener(this);
		loopButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Either the platform's popup trigger or a plain right press opens the menu at the
				// click point, so it works on platforms that signal the trigger only on release.
				if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) loopMenu.show(loopButton, e.getX(), e.getY());
			}
		});
	}

	private void place(AbstractButton button, int x, int y, int width) {
		button.setBounds(x, y, width, 22);
		// Zero margins keep the labels inside the 22-pixel height, and non-focusable buttons leave
		// keyboard focus where it was.
		button.setMargin(new java.awt.Insets(0, 0, 0, 0));
		button.setFocusable(false);
		// Every button placed here reports to this panel's actionPerformed, which tells them apart
		// by source.
		button.addActionListener(this);
		add(button);
	}

	private void place(JSlider slider, int x, int y, int width) {
		slider.setBounds(x, y, width, 26);
		add(slider);
	}

	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		Player player = deck.soundPlayer;
		if (source == playButton) deck.play();
		else if (source == cueButton) deck.cue();
		else if (source == stopButton) deck.stop();
		else if (source == loopInButton) player.loopStart = player.getPosition();
		else if (source == loopOutButton) {
			// OUT also switches looping on and selects the loop button, so the range repeats at
			// once; IN only records the start.
			player.loopEnd = player.getPosition();
			loopButton.setSelected(true);
			player.setLoop(true, false);
		} else if (source == loopButton) player.setLoop(loopButton.isSelected(), false);
	}

	public final void stateChanged(ChangeEvent e) {
		// Each change event, including the intermediate ones while dragging, reapplies the pitch
		// through the deck.
		deck.applyPitch();
	}

	public final Player getPlayer() {
		return deck.soundPlayer;
	}

	public final int getIndex() {
		return deck.getPlayerNumber();
	}

	public final PlayerDeck getDeck() {
		return deck;
	}

	public final Track getLoadedTrack() {
		return deck.getCurrentSong();
	}

	public final Track getAudioFile() {
		return deck.getCurrentSong();
	}

	public final boolean isActive() {
		return deck.isActive();
	}

	public final List<Track> getQueue() {
		return deck.trackList;
	}

	public final JComponent getFocusComponent() {
		return playButton;
	}

	/** Loops the range and plays it from its start. */
	public final void setLoopRange(long[] range) {
		Player player = deck.soundPlayer;
		// The range holds the start at index 0 and the end at index 1.
		player.loopStart = range[0];
		player.loopEnd = range[1];
		player.setLoop(true, false);
		loopButton.setSelected(true);
		// The player jumps to the range start first, so the loop plays from its beginning even on
		// a deck that is already playing.
		player.setTime(range[0]);
		// Playback is started only on a stopped deck; a playing one just continues from the new
		// position.
		if (!player.isPlaying()) deck.play();
	}
}
