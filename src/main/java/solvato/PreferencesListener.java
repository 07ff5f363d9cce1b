/*
 * Sends any action event, whatever its source or command, to the frame given at construction,
 * which then shows its setup window.
 */
package solvato;

import com.solvato.main.view.MacIntegration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Mac menu's Preferences item: opens the setup dialog.
 */
public final class PreferencesListener implements ActionListener {

    private MainFrame frame;

    public PreferencesListener(MacIntegration integration, MainFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        frame.showSetupWindow();
    }
}
