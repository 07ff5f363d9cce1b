package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Reads the CD in the drive chosen in the open-CD dialog.
 */
final class DeviceSelectionListener implements ItemListener {

    private OpenCdDialog dialog;

    DeviceSelectionListener(OpenCdDialog dialog) {
        this.dialog = dialog;
    }

    public final void itemStateChanged(ItemEvent e) {
        // Switching drives also fires DESELECTED for the old item. Only the newly selected drive
        // is read.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            dialog.driveRef = (LabelPair) e.getItem();
            dialog.loadCdInfo();
        }
    }
}
