package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One deck: its player, the loaded track, the display (title, time and position) and the control
 * set. State flags: 1 no stream, 2 loading, 3 load finished, 4 stream present.
 */
public final class PlayerDeck extends JPanel implements ActionListener, ChangeListener, StateListener {
	public final NativePlayer soundPlayer;
	final SystemPreferences prefs = SystemPreferences.getInstance();
	final ControlSet controlSet;
	final AbstractButton playButton;
	final AbstractButton tracksModeButton;
	/** Tracks waiting to be played on this deck; in tracks mode the next one loads when a track ends. */
	final Vector<Track> trackList = new Vector<Track>();
	private final ComponentState state = new ComponentState(this);
	final JLabel titleLabel = new JLabel(" ");
	final JLabel timeLabel = new JLabel("00:00 / 00:00", JLabel.RIGHT);
	/**
	 * Position in thousandths of the track length: 90 s into a 180 s track is 500.
	 */
	private final JSlider positionSlider = new JSlider(0, 1000, 0);
	/**
	 * Every 200 ms the display refreshes and a finished track is detected; reset starts the timer.
	 */
	private final Timer timer = new Timer(200, this);
	private final int playerNumber;
	private Track track;
	private long cuePoint;
	private boolean active = true;
	private boolean tracksMode;
	private boolean keylock;
	private boolean wasPlaying;
	/**
	 * True while refresh moves the slider, so stateChanged does not treat that move as a seek by
	 * the user.
	 */
	private boolean displaying;

	PlayerDeck(int playerNumber) {
		this.playerNumber = playerNumber;
		setName("deck" + playerNumber);
		setOpaque(false);
		soundPlayer = new NativePlayer(playerNumber);
		controlSet = new ControlSet(this);
		playButton = controlSet.playButton;
		tracksModeButton = new TracksModeToggle(this, this, "TRACKS", LocalizedStrings.getInstance().getText("soundplayer/b_tracks_mode/tt"));
		controlSet.add(tracksModeButton);
		tracksModeButton.setBounds(390, 36, 80, 22);
		tracksModeButton.setMargin(new Insets(0, 0, 0, 0));
		state.addListener(this);

		setLayout(new BorderLayout(0, 2));
		setBorder(new AntialiasedTitledBorder(BorderFactory.createEtchedBorder(), "DECK " + playerNumber, 2, 2, null, Theme.FOREGROUND));
		JPanel display = new JPanel(new GridLayout(1, 2));
		display.setOpaque(false);
		titleLabel.setForeground(Theme.FOREGROUND);
		timeLabel.setForeground(Theme.FOREGROUND);
		display.add(titleLabel);
		display.add(timeLabel);
		add(display, BorderLayout.NORTH);
		positionSlider.setOpaque(false);
		positionSlider.setFocusable(false);
		positionSlider.addChangeListener(this);
		add(positionSlider, BorderLayout.CENTER);
		add(controlSet, BorderLayout.SOUTH);
		setTransferHandler(new TrackDropHandler(this));
	}

	static void updateStates(PlayerDeck deck, StateEntry[] entries) {
		deck.state.applyStates(entries);
	}

	static void fireDeckEvent(PlayerDeck deck, DeckEvent event) {
		PlayerStateBroadcaster.getInstance().firePlayerStateChanged(event);
	}

	static ControlSet getControlSet(PlayerDeck deck) {
		return deck.controlSet;
	}

	static void seekTo(PlayerDeck deck, long millis) {
		deck.soundPlayer.setTime(millis);
		deck.refresh();
	}

	/**
	 * Brings the deck into its start state: the saved tracks mode, no stream, and the display
	 * running.
	 */
	public final void reset() {
		tracksModeButton.setSelected(prefs.sp_isTracksModeOn(controlSet.getIndex()));
		// State 1 (no stream) is on exactly when the player has no file.
		updateStates(this, new StateEntry[] { new StateEntry(1, soundPlayer.getFile() == null) });
		timer.start();
	}

	/** The loader changes the state off the event thread, so the display follows on it. */
	public final void onStateChanged() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	final NativePlayer getEngine() {
		return soundPlayer;
	}

	public final ControlSet getControlPanel() {
		return controlSet;
	}

	public final ControlSet getController() {
		return controlSet;
	}

	public final Track getCurrentSong() {
		return track;
	}

	final AbstractButton getPlayButton() {
		return playButton;
	}

	final int getPlayerNumber() {
		return playerNumber;
	}

	final int getDeckId() {
		return playerNumber;
	}

	final boolean isActive() {
		return active;
	}

	final void setActive(boolean active) {
		this.active = active;
	}

	/** A deck is locked while a track loads into it. */
	final boolean isLocked() {
		return state.getValue(2);
	}

	final boolean isPlaying() {
		return soundPlayer.isPlaying();
	}

	final void setTracksMode(boolean on) {
		tracksMode = on;
	}

	final void setTrack(Track track) {
		this.track = track;
		// A new track starts with its cue point at the beginning.
		cuePoint = 0;
	}

	final void clearTrack() {
		closeFile();
		track = null;
		// Stream-present is cleared before no-stream is set, so listeners never see both states on
		// at once.
		updateStates(this, new StateEntry[] { new StateEntry(4, false), new StateEntry(1, true) });
		refresh();
	}

	final void closeFile() {
		soundPlayer.stop();
		soundPlayer.unload();
	}

	/** Starts the loaded track, or pauses it while it plays. */
	final void play() {
		// With nothing playing and no track, only the display is refreshed.
		if (soundPlayer.isPlaying()) soundPlayer.setPaused(true);
		else if (track != null) soundPlayer.play();
		refresh();
	}

	/** While playing: back to the cue point and paused. Otherwise the cue point is set here. */
	final void cue() {
		if (soundPlayer.isPlaying()) {
			soundPlayer.setPaused(true);
			soundPlayer.setTime(cuePoint);
		} else {
			// Not playing: the current position becomes the cue point for the next cue while
			// playing.
			cuePoint = soundPlayer.getPosition();
		}
		refresh();
	}

	final void stop() {
		// Without this, the next timer tick would see playing turn to not playing while unpaused
		// and, in tracks mode, load the next queued track.
		wasPlaying = false;
		soundPlayer.stop();
		soundPlayer.setTime(0);
		refresh();
	}

	final void seek(long millis) {
		seekTo(this, millis);
	}

	final void loadTrack(Track t) {
		new TrackLoader(this, t).execute();
	}

	/** Sends the pitch slider's value (percent above or below 100) as pitch or, with keylock, as tempo. */
	final void applyPitch() {
		// Slider is in tenths of a percent: 25 gives 102.5, and -30 gives 97.0.
		double pitch = 100 + controlSet.pitchSlider.getValue() / 10d;
		if (keylock) {
			// The other control is reset to 100 each time, so switching keylock never leaves pitch
			// and stretch applied together.
			soundPlayer.setPitch(100);
			soundPlayer.setTimeStretch(pitch);
		} else {
			soundPlayer.setTimeStretch(100);
			soundPlayer.setPitch(pitch);
		}
		// Shows the offset with its sign, for example "+2.5 %" or "-3.0 %".
		controlSet.pitchLabel.setText(String.format("%+.1f %%", pitch - 100));
	}

	final void resetPitch() {
		controlSet.pitchSlider.setValue(0);
		applyPitch();
	}

	final void pitchUp() {
		// JSlider keeps its value inside minimum and maximum, so a step past either end has no
		// effect.
		controlSet.pitchSlider.setValue(controlSet.pitchSlider.getValue() + 1);
	}

	final void pitchDown() {
		controlSet.pitchSlider.setValue(controlSet.pitchSlider.getValue() - 1);
	}

	final boolean isKeylock() {
		return keylock;
	}

	final void setKeylock(boolean on) {
		keylock = on;
		applyPitch();
	}

	/** Sets the pitch range to plus or minus tenths of a percent, keeping the pitch inside it. */
	final void setPitchRange(int tenths) {
		// JSlider moves its value into the new bounds; 80 gives a range of plus or minus 8.0 %.
		controlSet.pitchSlider.setMinimum(-tenths);
		controlSet.pitchSlider.setMaximum(tenths);
	}

	/** Shows title (or that a track is loading), time, position and the LEDs as the player has them now. */
	final void refresh() {
		long length = soundPlayer.getLength();
		// A negative position from the player is shown as 0.
		long position = Math.max(0, soundPlayer.getPosition());
		// A missing or empty title falls back to the file name; no track shows a blank title.
		String title = track == null ? " " : track.getTitle() == null || track.getTitle().length() == 0 ? track.getFile().getName() : track.getTitle();
		titleLabel.setText(state.getValue(2) ? LocalizedStrings.getInstance().getText("soundplayer/display/loading") : title);
		timeLabel.setText(format(position) + " / " + format(length));
		displaying = true;
		// A length of 0 sets the slider to 0 and avoids dividing by zero.
		positionSlider.setValue(length > 0 ? (int) (position * 1000 / length) : 0);
		displaying = false;
		boolean playing = soundPlayer.isPlaying();
		if (playing) controlSet.playLed.selectEnabled();
		else controlSet.playLed.deselect();
		controlSet.cueLed.setSelected(!playing && track != null);
	}

	private static String format(long millis) {
		// Minutes do not wrap at an hour: 3,725,000 ms shows as "62:05".
		return String.format("%02d:%02d", millis / 60000, millis / 1000 % 60);
	}

	public final void actionPerformed(ActionEvent e) {
		boolean playing = soundPlayer.isPlaying();
		// The track counts as ended only on the change from playing to stopped without pause, in
		// tracks mode with a queued track.
		if (wasPlaying && !playing && !soundPlayer.isPaused() && tracksMode && !trackList.isEmpty())
			loadTrack(trackList.remove(0));
		wasPlaying = playing;
		refresh();
	}

	public final void stateChanged(ChangeEvent e) {
		// Seeks only after the drag ends; a value of 250 on a 240,000 ms track seeks to 60,000 ms.
		if (!displaying && !positionSlider.getValueIsAdjusting())
			seek(soundPlayer.getLength() * positionSlider.getValue() / 1000);
	}
}
