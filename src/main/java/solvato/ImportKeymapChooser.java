/*
 * Lets the user pick a keymap file to import. The shared chooser is built lazily in the last
 * directory stored in system preferences and preselects that entry. It offers the keymap filter
 * with localized import texts. chooseFile() shows it over the main frame and returns the approved
 * file.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;

public final class ImportKeymapChooser extends BaseFileChooser {

    private static ImportKeymapChooser instance = null;
    private LocalizedStrings lang;

    public static ImportKeymapChooser getInstance() {
        if (instance == null) {
            instance = new ImportKeymapChooser(SystemPreferences.getInstance().getLastDirectory());
        }
        return instance;
    }

    public ImportKeymapChooser() { }

    private ImportKeymapChooser(File currentDirectory) {
        super(currentDirectory);

        // Preselecting the last directory makes it the highlighted entry when the dialog first
        // opens.
        File last = preferences.getLastDirectory();
        if (last != null) {
            setSelectedFile(last);
        }
    }

    @Override
    protected final void initialize() {
        lang = LocalizedStrings.getInstance();

        setDialogTitle(lang.getString("setup/keymap/fc_import/jlabel[@id='fc_title']/text"));
        setDialogType(JFileChooser.OPEN_DIALOG);
        addChoosableFileFilter(new UkmFileFilter());
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setApproveButtonText(lang.getString("setup/keymap/fc_import/jbutton[@id='import']/text"));
        setApproveButtonToolTipText(lang.getString("setup/keymap/fc_import/jbutton[@id='import']/tt"));
    }

    @Override
    public final File chooseFile() {
        File selectedFile = null;

        int approve = showOpenDialog(MainFrame.getInstance());
        // Only approval yields a file; cancel or error leave the result null, so null means
        // nothing was chosen.
        if (approve != JFileChooser.CANCEL_OPTION && approve != JFileChooser.ERROR_OPTION) {
            selectedFile = this.getSelectedFile();
        }
        return selectedFile;
    }
}
