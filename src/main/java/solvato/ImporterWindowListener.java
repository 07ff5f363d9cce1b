/*
 * Disposes the importer frame when its window reports that it has closed; the ImporterPanel
 * constructor registers it.
 */
package solvato;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ImporterWindowListener extends WindowAdapter {
    private ImporterPanel owner;

    ImporterWindowListener(ImporterPanel importer) {
        super();
        this.owner = importer;        
    }

    public final void windowClosed(WindowEvent e) {
        this.owner.frame.dispose();
    } 

}
