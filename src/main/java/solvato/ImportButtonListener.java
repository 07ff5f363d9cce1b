/*
 * Connects the Import DataBase button to ImporterPanel.showImportPanel, which builds step 3 and
 * starts the worker.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportButtonListener implements ActionListener {
    private ImporterPanel owner;

    ImportButtonListener(ImporterPanel importer) {
        this.owner = importer;        
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.showImportPanel();
    }

}
