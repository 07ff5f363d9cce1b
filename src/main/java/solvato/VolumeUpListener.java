package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VolumeUpListener implements ActionListener {
    private MainWindow mainWindow;

    VolumeUpListener(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void actionPerformed(ActionEvent evt) {

        ControlSet soundPlayerPanel = mainWindow.getSoundPlayerPanelByPlayerID(1);
        // Raises the volume of player 1 by a fixed step of 100.
        double curVol = soundPlayerPanel.getVolume() + 100;
        // Sets the volume directly unless the deck is in state 1 with no override; in that case it
        // sets the target volume instead.
        if(soundPlayerPanel.getDeck().getState() != 1 || mainWindow.volumeOverride){
            soundPlayerPanel.getDeck().setVolume(curVol);
        } else {
            soundPlayerPanel.getDeck().setTargetVolume(curVol);
        }
        RmsMeter rm;
        (rm = mainWindow.rmsMeter).reset();

    }

}
