package solvato;

import com.solvato.main.view.MacIntegration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Mac menu's Quit item: quits as the main window does.
 */
public final class QuitListener implements ActionListener {

    private MainFrame frame;

    public QuitListener(MacIntegration integration, MainFrame frame) {
        this.frame = frame;
    }

    /**
     * Passes false, as the main window's quit action does, so both ways of quitting behave alike.
     */
    public final void actionPerformed(ActionEvent e) {
        frame.requestShutdown(false);
    }
}
