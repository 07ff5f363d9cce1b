/*
 * Lets the user pick one file archive to import. A shared chooser is built on the first request,
 * opens in the given directory and preselects the last directory from preferences. It offers only
 * the archive filter, with localized title and button texts, and chooseFile() returns the approved
 * file or null.
 */
package solvato;

import java.io.File;

import javax.swing.JFileChooser;

public final class ImportFileChooser extends BaseFileChooser {

    private static ImportFileChooser instance = null;
    private LocalizedStrings lang;

    /**
     * The directory argument counts only when the instance is first built; later calls return the
     * same chooser and ignore it.
     */
    public static ImportFileChooser getInstance(File currentDirectory) {
        if (instance == null) {
            instance = new ImportFileChooser(currentDirectory);
        }
        return instance;
    }

    public ImportFileChooser() { }

    private ImportFileChooser(File currentDirectory) {
        super(currentDirectory);

        File last = preferences.getLastDirectory();
        if (last != null) {
            setSelectedFile(last);
        }
    }

    @Override
    protected final void initialize() {
        lang = LocalizedStrings.getInstance();

        setDialogTitle(lang.getString("filearchive/dialogs/filechooser[@id='import_filearchive']/title"));
        setDialogType(JFileChooser.OPEN_DIALOG);
        addChoosableFileFilter(new UfaFileFilter());
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setApproveButtonText(lang.getString("setup/keymap/fc_import/jbutton[@id='import']/text"));
        setApproveButtonToolTipText(lang.getString("setup/keymap/fc_import/jbutton[@id='import']/tt"));
    }

    /**
     * Prompts for an input location
     * @return selected File, or <code>null</code> when the
     * action has been canceled
     */
    @Override
    public final File chooseFile() {
        File file = null;

        // Show file chooser dialog
        int approve = showOpenDialog(MainFrame.getInstance());

        if (approve != JFileChooser.CANCEL_OPTION && approve != JFileChooser.ERROR_OPTION) {
            file = this.getSelectedFile();
        }
        return file;
    }
}
