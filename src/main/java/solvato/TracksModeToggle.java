/*
 * Toggle button for a deck's tracks mode. Without native feature 6, a selection change sets the
 * mode from the new state and stores the owner deck's button selection per player index; with the
 * feature, nothing happens. In wait-list mode the button is hidden on each UI update.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;

final class TracksModeToggle extends PlayerToggleButton {
    private PlayerDeck deck;

    TracksModeToggle(PlayerDeck ownerDeck, PlayerDeck parentDeck, String label, String description)
    {
        super(parentDeck, label, description);
        deck = ownerDeck;
    }

    public final void itemStateChanged(ItemEvent event)
    {
        if(!NativePlayer.isFeatureAvailable(6))
        {
            modeControl.setTracksMode(event
                .getStateChange() == ItemEvent.SELECTED);
            preferences.sp_setTracksModeOn(player.getIndex(), deck.tracksModeButton.isSelected());
        }
    }

    @Override
    public final void updateUI()
    {
        super.updateUI();
        if(SystemPreferences.getInstance().isWaitListMode())
            setVisible(false);
        else
            setVisible(isVisible());
    }
}
