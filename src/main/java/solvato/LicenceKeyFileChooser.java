/*
 * Sets up an open dialog for exactly one licence key file, offering only the .uky filter with no
 * all-files option.
 */
package solvato;

import javax.swing.JFileChooser;

/**
 * File chooser for licence key files
 */
public final class LicenceKeyFileChooser extends BaseFileChooser {

    @Override
    protected final void initialize() {
        setDialogType(JFileChooser.OPEN_DIALOG);
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setAcceptAllFileFilterUsed(false);
        addChoosableFileFilter(new UkyFileFilter());
        setMultiSelectionEnabled(false);
        // Hidden files stay listed, so a key kept in a hidden file or folder can still be chosen.
        setFileHidingEnabled(false);
    }
}
