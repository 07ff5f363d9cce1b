/*
 * Reacts to a choice in the DJ-software combo box by collapsing step 1, opening step 2 and filling
 * it with the chosen program's selection panel. Only BPMSTUDIO creates a panel, and the import
 * button is enabled only when the owner holds one.
 */
package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

final class DjSoftwareSelectionListener implements ItemListener {
    private ImporterPanel importerPanel;

    DjSoftwareSelectionListener(ImporterPanel importer) {
        this.importerPanel = importer;
    }

    public final void itemStateChanged(ItemEvent evt) {
        // The event for the deselected item is ignored.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            DjSoftware dj = (DjSoftware) evt.getItem();
            importerPanel.chooserSection.setCollapsed(true);
            importerPanel.dbSection.setVisible(true);
            importerPanel.dbSection.setEnabled(true);
            importerPanel.dbSection.setCollapsed(false);
            // Clears the previous program's chooser so that repeated selections do not stack
            // panels.
            importerPanel.dbSection.removeAll();
            if (dj.equals(DjSoftware.BPMSTUDIO)) {
                importerPanel.djPanel = new BpmStudioPanel(importerPanel);
            }
            // When NOTHING is chosen and no earlier choice created a panel, only the message is
            // shown and the import button is left as it was.
            if (importerPanel.djPanel != null) {
                importerPanel.dbSection.add(importerPanel.djPanel.buildSelectionPanel(importerPanel.dbSection));
                importerPanel.importButton.setEnabled(true);
            } else {
                JOptionPane.showMessageDialog(importerPanel, "No DJ-Software");
            }
        }
    }

}
