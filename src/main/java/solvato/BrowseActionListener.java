/*
 * Handles the Browse button by showing a directory chooser and, when the user approves, copying
 * the chosen path into the panel's field and its tooltip. The chooser is created on the first
 * click and kept on the panel, so later clicks reuse it.
 */
package solvato;

import com.l2fprod.common.swing.JDirectoryChooser;
import com.solvato.importer.dbimporter.DBImporterPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class BrowseActionListener implements ActionListener {
    private BpmStudioPanel panel;

    BrowseActionListener(BpmStudioPanel studioPanel) {
        this.panel = studioPanel;
    }

    public final void actionPerformed(ActionEvent e) {
        if (panel.directoryChooser == null) {
            panel.directoryChooser = new JDirectoryChooser(DBImporterPreferences.getInstance().getLastDir());
        }
        int result = panel.directoryChooser.showOpenDialog(panel);
        if (result == JDirectoryChooser.APPROVE_OPTION) {
            File dir = panel.directoryChooser.getSelectedFile();
            panel.directoryField.setText(dir.getAbsolutePath());
            panel.directoryField.setToolTipText(dir.getAbsolutePath());
            // Saving the directory here makes the next BpmStudioPanel start its field and chooser
            // with it.
            DBImporterPreferences.getInstance().setLastDir(dir);
        }
    }

}
