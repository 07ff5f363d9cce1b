package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;

/**
 * Toggle that switches a deck's tracks mode and saves the choice per player index.
 */
final class TracksModeToggle extends PlayerToggleButton {
    private PlayerDeck deck;

    TracksModeToggle(PlayerDeck ownerDeck, PlayerDeck parentDeck, String label, String description)
    {
        super(parentDeck, label, description);
        deck = ownerDeck;
    }

    public final void itemStateChanged(ItemEvent event)
    {
        // The mode is changed and saved only when feature 6 is not available.
        if(!NativePlayer.isFeatureAvailable(6))
        {
            // A state change of 1 is ItemEvent.SELECTED.
            modeControl.setTracksMode(event
                .getStateChange() == 1);
            preferences.sp_setTracksModeOn(player.getIndex(), deck.tracksModeButton.isSelected());
        }
    }

    @Override
    public final void updateUI()
    {
        super.updateUI();
        // The toggle is always hidden in wait-list mode.
        if(SystemPreferences.getInstance().isWaitListMode())
            setVisible(false);
        else
            setVisible(isVisible());
    }
}
