package solvato;

import javax.swing.DefaultComboBoxModel;

/**
 * The CD drives of the open-CD dialog.
 */
final class DeviceComboModel extends DefaultComboBoxModel {

    DeviceComboModel(OpenCdDialog dialog) {
        // The entries are the dialog's cdList, whose items are LabelPairs.
        super(dialog.cdList);
    }
}
