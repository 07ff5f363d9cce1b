/*
 * Defines the base for per-program panels. DjSoftwareSelectionListener calls buildSelectionPanel,
 * and ImporterPanel.showImportPanel calls buildImportPanel and then startImport. The class holds
 * the owning ImporterPanel and a directory chooser that subclasses create when needed.
 */
package solvato;

import com.l2fprod.common.swing.JDirectoryChooser;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public abstract class DjSoftwarePanel extends JXPanel {
    protected JDirectoryChooser directoryChooser;
    protected ImporterPanel     importer;

    public abstract JPanel buildSelectionPanel(TaskPaneSection taskPaneSection);

    public abstract JPanel buildImportPanel(TaskPaneSection taskPaneSection);

    public abstract void startImport();

    public DjSoftwarePanel(ImporterPanel importerPanel) {
        this.importer = importerPanel;
    }
}
