package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the cancel button of the UpdateCheckPanel.
 */
final class UpdateCheckCancelListener implements ActionListener {

    /** the panel */
    private UpdateCheckPanel m_checkPanel;


    /**
     * Creates a new UpdateCheckCancelListener.
     */
    UpdateCheckCancelListener(UpdateCheckPanel installPanel) {
        m_checkPanel = installPanel;
    }


    /**
     * Interrupts the running update, if any.
     *
     * @param event the action event
     */
    public final void actionPerformed(ActionEvent event) {
        // Read once, so the thread cannot turn null between the check and the call.
        Thread thread = m_checkPanel.updateThread;
        if (thread != null) {
            // This only requests a stop; the update thread has to notice the interrupt.
            thread.interrupt();
        }
    }
}
