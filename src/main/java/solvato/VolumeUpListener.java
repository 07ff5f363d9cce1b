/*
 * Each action event raises one player's volume slider by a single step and resets the main
 * window's RMS meter. Player 1 maps to the first channel strip, and any other playerID maps to the
 * second.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VolumeUpListener implements ActionListener {
    private MainWindow mainWindow;
    private int playerID;

    VolumeUpListener(MainWindow mainWindow, int playerID) {
        this.mainWindow = mainWindow;
        this.playerID = playerID;
    }

    public final void actionPerformed(ActionEvent evt) {

        // Raises the player's channel volume by a fixed step of 100.
        WheelSlider volume = (playerID == 1 ? AppContext.getInstance().getFirstChannelStrip() : AppContext.getInstance().getSecondChannelStrip()).getVolumeSlider();
        volume.setValue(volume.getValue() + 100);
        mainWindow.rmsMeter.reset();

    }

}
