package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the close button of the UpdateCheckPanel.
 */
final class CloseButtonListener implements ActionListener {

    /** the panel */
    private UpdateCheckPanel m_checkPanel;


    /**
     * Creates a new CloseButtonListener.
     */
    CloseButtonListener(UpdateCheckPanel checkPanel) {
        // The panel must not be null, or the first button click throws.
        m_checkPanel = checkPanel;
    }


    /**
     * Closes the panel.
     *
     * @param event the action event
     */
    public final void actionPerformed(ActionEvent event) {
        // Delegates to the panel, which disposes its whole frame, not only this panel.
        m_checkPanel.close();
    }
}
