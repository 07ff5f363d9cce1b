/*
 * Builds, for one deck, a Swing ActionMap keyed by strings and filled with action objects, most of
 * which receive this deck map so they can read its mode flags, channel strip and controller. The
 * constructor fetches the deck's channel strip from AppContext before registering anything,
 * because the slider-stepping actions are bound to that strip's sliders when they are created.
 * Keys starting with "p" plus the deck number are per deck, while unprefixed keys such as
 * "playNextSong", "autoMix", "search" and "talkover.manual" go into both decks' maps under the
 * same name. Quit, menu, view, crossfader, tray, playlist-focus, sample-pad and quick-search
 * actions are registered in deck 1's map alone. Effect and sample-pad actions depend on
 * NativePlayer feature checks, and the controller set is looked up lazily on the first
 * getController call.
 */
package solvato;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;

/**
 * Holds the ActionMap of a deck.
 * Manages the actions associated with one deck.
 *
 * @see ActionMap
 */
public final class DeckActionMap
{
	/** If set to <code>true</code>, this deck is focused */
	boolean active = false;

	/** ActionMap containing all actions of this deck */
	public ActionMap actionMap;

	/** If set to <code>true</code>, the deck's cue button is pressed */
	boolean pressed = false;

	/** If set to <code>true</code>, the deck is in sync-feature's mode */
	boolean syncing;

	/** True if deck is in looping mode */
	boolean looping;

	/** True if deck is in monitoring mode */
	boolean monitoring;

	/** True if deck is in cueing mode */
	boolean cueing = false;

	/** True if this deck has the fx-pack enabled */
	boolean fxEnabled = false;

	/** True if this deck has the slots-pack enabled */
	boolean slotsEnabled = false;

	/** If set to <code>true</code>, the quick search mode is enabled */
	boolean quickSearching = false;

	/** Deck number (deck 1 or deck 2) */
	int deckNumber;

	/** The channel strip */
	ChannelStrip channelStrip;

	/** Controller set of this deck, created lazily */
	private ControlSet controller;

	/**
	 * Deck number 1 selects the first channel strip and the deck-1-only actions; any other value,
	 * such as 2 (or an unexpected 0 or 3), takes the second channel strip and skips them.
	 */
	public DeckActionMap(int deckNumber)
	{
		// This is deck one or two ?
		this.deckNumber = deckNumber;

		// create a new actionmap
		this.actionMap = new ActionMap();

		// inject the deck's channelstrip
		if (deckNumber == 1)
		{
			// The strip must be set here, before the volume and EQ registrations below read its
			// sliders.
			this.channelStrip = AppContext.getInstance().getFirstChannelStrip();
		}
		else
		{
			this.channelStrip = AppContext.getInstance().getSecondChannelStrip();
		}

		// add deck-actions
		this.registerAction("p" + this.deckNumber + "_play",          new PlayAction(this));
		this.registerAction("p" + this.deckNumber + "_cue",           new CueAction(this));
		this.registerAction("p" + this.deckNumber + "_cue_pressed",   new CuePressedAction(this));
		this.registerAction("p" + this.deckNumber + "_cue_released",  new CueReleasedAction(this));
		this.registerAction("p" + this.deckNumber + "_rev",           new RewindAction(this));
		// These five entries call actionMap.put directly; the result is identical to
		// registerAction, which does nothing but that put.
		this.actionMap.put("p" + this.deckNumber + "_trackForward",  new TrackForwardAction(this));
		this.actionMap.put("p" + this.deckNumber + "_trackBackward", new TrackBackwardAction(this));
		this.actionMap.put("p" + this.deckNumber + "_loadSelectedFile", new LoadSelectedFileAction(this));
		this.actionMap.put("p" + this.deckNumber + "_searchForward", new SearchForwardAction(this));
		this.actionMap.put("p" + this.deckNumber + "_searchBackward", new SearchBackwardAction(this));
		this.registerAction("p" + this.deckNumber + "_pitchBendUp_pressed",    new PitchBendUpPressedAction(this));
		this.registerAction("p" + this.deckNumber + "_pitchBendUp_released",   new PitchBendUpReleasedAction(this));
		this.registerAction("p" + this.deckNumber + "_pitchBendDown_pressed",  new PitchBendDownPressedAction(this));
		this.registerAction("p" + this.deckNumber + "_pitchBendDown_released", new PitchBendDownReleasedAction(this));
		this.registerAction("p" + this.deckNumber + "_pitch_up",             new PitchUpAction(this));
		this.registerAction("p" + this.deckNumber + "_pitch_down",           new PitchDownAction(this));
		// These unprefixed keys are stored in both decks' maps, so which deck's action runs
		// depends on which map is bound to the component that receives the input.
		this.registerAction("playNextSong",                             new PlayNextSongAction(this));
		this.registerAction("autoMix",                                  new AutoMixAction(this));
		this.registerAction("p" + this.deckNumber + "_frameSearchForward",  new FrameSearchForwardAction(this));
		this.registerAction("p" + this.deckNumber + "_frameSearchBackward", new FrameSearchBackwardAction(this));
		this.registerAction("p" + this.deckNumber + "_mute_on",  new MuteOnAction(this));
		this.registerAction("p" + this.deckNumber + "_mute_off", new MuteOffAction(this));
		this.registerAction("talkover.manual",            new TalkoverManualAction(this));
		this.registerAction("search",                     new SearchAction(this));
		// Each up/down pair wraps one slider; the boolean chooses stepUp for true and stepDown for
		// false, so "p2_volume_down" steps deck 2's volume slider down one step.
		this.registerAction("p" + this.deckNumber + "_volume_up",   new DirectionalStepAction(this.channelStrip.getVolumeSlider(), true));
		this.registerAction("p" + this.deckNumber + "_volume_down", new DirectionalStepAction(this.channelStrip.getVolumeSlider(), false));
		this.registerAction("p" + this.deckNumber + "_eq_low_up",   new DirectionalStepAction(this.channelStrip.getEqLowSlider(), true));
		this.registerAction("p" + this.deckNumber + "_eq_low_down", new DirectionalStepAction(this.channelStrip.getEqLowSlider(), false));
		this.registerAction("p" + this.deckNumber + "_eq_mid_up",   new DirectionalStepAction(this.channelStrip.getEqMidSlider(), true));
		this.registerAction("p" + this.deckNumber + "_eq_mid_down", new DirectionalStepAction(this.channelStrip.getEqMidSlider(), false));
		this.registerAction("p" + this.deckNumber + "_eq_high_up",   new DirectionalStepAction(this.channelStrip.getEqHighSlider(), true));
		this.registerAction("p" + this.deckNumber + "_eq_high_down", new DirectionalStepAction(this.channelStrip.getEqHighSlider(), false));
		// Each kill filter is split into separate on and off actions rather than a single toggle.
		this.registerAction("p" + this.deckNumber + "_eq_high_kill_on",  new EqHighKillOnAction(this));
		this.registerAction("p" + this.deckNumber + "_eq_high_kill_off", new EqHighKillOffAction(this));
		this.registerAction("p" + this.deckNumber + "_eq_mid_kill_on",   new EqMidKillOnAction(this));
		this.registerAction("p" + this.deckNumber + "_eq_mid_kill_off",  new EqMidKillOffAction(this));
		this.registerAction("p" + this.deckNumber + "_eq_low_kill_on",   new EqLowKillOnAction(this));
		this.registerAction("p" + this.deckNumber + "_eq_low_kill_off",  new EqLowKillOffAction(this));
		this.registerAction("p" + this.deckNumber + "_sync_bpm",         new SyncBpmAction(this));

		// register effect actions only if feature 1 is available
		if (NativePlayer.isFeatureAvailable(1)) {

			// Without feature 1 these six keys are absent from the map, so an input binding that
			// names them finds no action here.
			this.registerAction("p" + this.deckNumber + "_efx_flanger_on",    new EfxFlangerOnAction(this));
			this.registerAction("p" + this.deckNumber + "_efx_flanger_off",   new EfxFlangerOffAction(this));

			this.registerAction("p" + this.deckNumber + "_efx_cutoff_on",     new EfxCutoffOnAction(this));
			this.registerAction("p" + this.deckNumber + "_efx_cutoff_off",    new EfxCutoffOffAction(this));

			this.registerAction("p" + this.deckNumber + "_efx_resonance_on",  new EfxResonanceOnAction(this));
			this.registerAction("p" + this.deckNumber + "_efx_resonance_off", new EfxResonanceOffAction(this));
		}

		// monitor on/off
		this.registerAction("p" + this.deckNumber + "_monitor_onoff", new ToggleMenuItemAction(this));

		// Registered only in deck 1's map, these actions are reachable only through a component
		// bound to that map.
		if (this.deckNumber == 1)
		{
			this.registerAction("quit",                      new QuitAction(this));
			this.registerAction("menu",                      new MenuAction(this));
			this.registerAction("gui.show_mixer",             new ShowMixerAction(this));
			this.registerAction("gui.show_filearchive",       new ShowFileArchiveAction(this));
			this.registerAction("gui.show_mastger",           new ShowMasterAction(this));

			// add crossfader actions
			Crossfader fc = AppContext.getInstance().getMixerStrip().getCrossfader();
			// The crossfader reuses DirectionalStepAction, with true stepping it right and false
			// stepping it left.
			this.registerAction("crossfader_right", new DirectionalStepAction(fc, true));
			this.registerAction("crossfader_left",  new DirectionalStepAction(fc, false));

			// These move actions take this deck map rather than the crossfader itself.
			this.registerAction("crossfader_move2right", new CrossfaderMoveRightAction(this));
			this.registerAction("crossfader_move2left",  new CrossfaderMoveLeftAction(this));

			this.registerAction("minimize_to_tray",          new MinimizeToTrayAction(this));
			this.registerAction("switch_to_minimode",        new SwitchToMinimodeAction(this));
			this.registerAction("change_playlist_fokus",     new ChangePlaylistFocusAction(this));

			// Declared outside the feature check but assigned only inside it, so it is used only
			// when feature 19 is available.
			ColoredToggleButton[] samplePlayPads;

			// register sampleplayer pad actions
			if (NativePlayer.isFeatureAvailable(19)) {

				// One pad array is shared by all thirty-two pad actions; each slot class indexes
				// it by slot number minus one, so slot 3 reads pads[2], and the array must hold at
				// least sixteen pads.
				samplePlayPads = CoreContext.getInstance().getMainWindow().getContentPanel().getSamplePlayerPanel().getPadPanel().getPads();

				// Each On action sends a synthetic left-button MOUSE_PRESSED to its pad and the
				// matching Off action sends MOUSE_RELEASED, so a press-then-release pair of inputs
				// mimics holding the pad with the mouse.
				this.registerAction("sampleplayer.slot1_on", new SamplePadSlot1OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot1_off", new SamplePadSlot1OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot2_on", new SamplePadSlot2OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot2_off", new SamplePadSlot2OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot3_on", new SamplePadSlot3OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot3_off", new SamplePadSlot3OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot4_on", new SamplePadSlot4OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot4_off", new SamplePadSlot4OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot5_on", new SamplePadSlot5OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot5_off", new SamplePadSlot5OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot6_on", new SamplePadSlot6OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot6_off", new SamplePadSlot6OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot7_on", new SamplePadSlot7OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot7_off", new SamplePadSlot7OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot8_on", new SamplePadSlot8OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot8_off", new SamplePadSlot8OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot9_on", new SamplePadSlot9OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot9_off", new SamplePadSlot9OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot10_on", new SamplePadSlot10OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot10_off", new SamplePadSlot10OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot11_on", new SamplePadSlot11OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot11_off", new SamplePadSlot11OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot12_on", new SamplePadSlot12OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot12_off", new SamplePadSlot12OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot13_on", new SamplePadSlot13OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot13_off", new SamplePadSlot13OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot14_on", new SamplePadSlot14OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot14_off", new SamplePadSlot14OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot15_on", new SamplePadSlot15OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot15_off", new SamplePadSlot15OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));

				this.registerAction("sampleplayer.slot16_on", new SamplePadSlot16OnAction(this, KeyEvent.KEY_PRESSED, samplePlayPads));
				this.registerAction("sampleplayer.slot16_off", new SamplePadSlot16OffAction(this, KeyEvent.KEY_RELEASED, samplePlayPads));
			}

			// register file-archive actions
			this.registerAction("fa.focus_quicksearch", new FocusQuickSearchAction(this));
		}
	}

	/**
	 * Get the controller set associated with this deck
	 */
	public final ControlSet getController()
	{
		// The control set is fetched on the first call and cached; later calls return the cached
		// object without asking the library again.
		if (this.controller == null)
		{
			// Same deck split as in the constructor: 1 picks the deck 1 set, anything else the
			// deck 2 set.
			if (this.deckNumber == 1)
			{
				this.controller = MainFrame.getInstance().getLibrary().getDeck1ControlSet();
			}
			else
			{
				this.controller = MainFrame.getInstance().getLibrary().getDeck2ControlSet();
			}
		}

		return this.controller;
	}

	/**
	 * Switches the mixer's effect of the given kind on for this deck, or off when it runs on this
	 * deck.
	 */
	final void switchEffect(int kind, boolean on)
	{
		// The result is dereferenced without a null check, so kind must select an existing effect
		// module.
		EffectControl effect = AppContext.getInstance().moduleManager.modules.get(kind);
		// Switching on always claims the effect for this deck by selecting this deck's player in
		// the effect's player box, even if another deck held it.
		if (on)
		{
			// For example, deck 2 switching the flanger on moves the player box from deck 1's
			// player to deck 2's, and the effect then follows deck 2.
			effect.playerBox.setSelectedItem(getController().getPlayer());
		}
		else if (effect.playerBox.getSelectedItem() != getController().getPlayer())
		{
			// Switching off is ignored when the box holds another deck's player, compared by
			// reference, so deck 1 releasing a key cannot turn off an effect deck 2 has taken
			// over.
			return;
		}
		// The button mirrors the requested state, and sendState runs last, after both the player
		// box and the button have been set.
		effect.toggleButton.setSelected(on);
		effect.sendState(0);
	}

	/**
	 * Binds this mapping instance to the given component
	 *
	 * @param component The component the ActionMap should be bound to.
	 */
	public final void bindTo(JComponent component)
	{
		// setActionMap replaces the component's whole action map, so actions it held before are no
		// longer reachable through it; binding the same instance to several components makes them
		// share one map and its flags.
		component.setActionMap(this.actionMap);
	}

	/**
	 * Helper method to register an action.
	 *
	 * @param name The key of the Action inside the ActionMap
	 * @param action The Action instance
	 */
	private void registerAction(String name, Action action)
	{
		// ActionMap.put replaces any earlier action under the same name, so registering a key
		// twice keeps only the last action.
		this.actionMap.put(name, action);
	}
}
