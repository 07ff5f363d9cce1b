/*
 * Turns GroupImporter property events into updates of the BPM-Studio panel's progress bar and log,
 * and on task_done shows a summary dialog. It matches on the property names that the worker fires
 * and ignores any other name. SwingWorker delivers these events on the event dispatch thread, so
 * the Swing calls here run there.
 */
package solvato;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

final class ImportProgressListener implements PropertyChangeListener {
    private GroupImporter worker;
    private BpmStudioPanel panel;

    ImportProgressListener(BpmStudioPanel studioPanel, GroupImporter groupImporter) {
        this.panel = studioPanel;
        this.worker = groupImporter;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if (propertyName.equals("precalc_done")) {
            panel.progressBar.setIndeterminate(false);
        } else if (propertyName.equals("progress_max")) {
            // The maximum is the NumFiles value taken from the index.
            panel.progressBar.setMaximum((Integer) evt.getNewValue());
        } else if (propertyName.equals("progress_value")) {
            int progress = (Integer) evt.getNewValue();
            panel.progressBar.setValue(progress);
        } else if (propertyName.equals("task_done")) {
            // Enabling the button again allows another run, and the archive tree shows the imported
            // groups.
            panel.importer.getImportButton().setEnabled(true);
            ImporterPanel.releaseResources();
            int done = worker.getFilesImported();
            // delta is the expected count minus the accepted files. Example: a maximum of 120 with
            // 117 imported gives 3, which is reported as 3 files not imported.
            int max = panel.progressBar.getMaximum();
            int delta = max - done;
            String msg = null;
            if (delta == 0) {
                msg = "<html><div style=\"width: 300px;\">The filearchive of BPM-Studio was <b>successfully</b> imported into the filearchive of SolvaTo. <br><br><p>Now close the importer tool and start SolvaTo to use the imported filearchive.</p><p>Happy Mixing!</p></div></html>";
            } else {
                msg = "<html><div style=\"width: 300px;\">The filearchive of BPM-Studio was <b>successfully</b> imported into the filearchive of SolvaTo. <br>Attention: " + delta + " files couldn't be imported. <br><p>Now close the importer tool and start SolvaTo to use the imported filearchive.</p><p>Happy Mixing!</p></div></html>";
            }
            JOptionPane.showMessageDialog(
                    panel.importer,
                    msg,
                    "Importing successful", JOptionPane.INFORMATION_MESSAGE);
        } else if (propertyName.equals("task.logging")) {
            // Rebuilds the whole text with a newline before each message, so the log begins with
            // an empty line.
            panel.logArea.setText(new StringBuilder(panel.logArea.getText()).append("\n").append((String) evt.getNewValue()).toString());
        }
    }

}
