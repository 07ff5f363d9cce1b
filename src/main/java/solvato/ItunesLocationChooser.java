/*
 * Lets the user locate the iTunes library XML file. A shared chooser is built lazily in the last
 * directory from system preferences, with that entry preselected. It offers an xml filter and
 * allows files only. chooseFile() shows it and returns the approved file or null.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class ItunesLocationChooser extends BaseFileChooser {

    private static ItunesLocationChooser instance = null;
    private LocalizedStrings lang;

    public static ItunesLocationChooser getInstance() {
        if (instance == null) {
            instance = new ItunesLocationChooser(SystemPreferences.getInstance().getLastDirectory());
        }
        return instance;
    }

    public ItunesLocationChooser() { }

    private ItunesLocationChooser(File currentDirectory) {
        super(currentDirectory);

        File last = preferences.getLastDirectory();
        if (last != null) {
            setSelectedFile(last);
        }
    }

    @Override
    protected final void initialize() {
        lang = LocalizedStrings.getInstance();

        setDialogTitle(lang.getString("general/dialogs/jdialog[@id='fc_browse_itunes_location']/title"));
        setDialogType(JFileChooser.OPEN_DIALOG);
        // FileNameExtensionFilter matches the xml extension regardless of case and still lists
        // directories for navigation.
        addChoosableFileFilter(new FileNameExtensionFilter("iTunes library (*.xml)", "xml"));
        setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    @Override
    public final File chooseFile() {
        File selectedFile = null;
        // Set on every call, so getSelectedFile() stands for a single file.
        setMultiSelectionEnabled(false);

        int approve = showOpenDialog(AppFrame.getFrames()[0]);
        if (approve != JFileChooser.CANCEL_OPTION && approve != JFileChooser.ERROR_OPTION) {
            selectedFile = this.getSelectedFile();
        }
        return selectedFile;
    }
}
