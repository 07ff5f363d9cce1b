package solvato;

import javax.swing.SwingUtilities;

/**
 * Reads the CD in the first drive when the open-CD dialog opens, and looks it up in CDDB when
 * the preference says so; with no drive the dialog says so.
 */
final class DialogInitializer implements Runnable {

    private OpenCdDialog dialog;

    DialogInitializer(OpenCdDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        if (dialog.cdList == null || dialog.cdList.isEmpty()) {
            // The message is queued on the event dispatch thread, and run returns without reading
            // any drive.
            SwingUtilities.invokeLater(() -> MessageBox.showMessage(dialog,
                    LocalizedStrings.getInstance().getText("general/dialogs/opencd/txt[@id='no_drive']")));
            return;
        }
        dialog.driveRef = (LabelPair) dialog.deviceCombo.getSelectedItem();
        dialog.loadCdInfo();
        // The CDDB lookup happens only after a CD was read. Without disc info there is nothing to
        // look it up by.
        if (dialog.cdInfo != null && dialog.preferences.isReadFromCDDB()) {
            dialog.lookupCddb();
        }
    }
}
