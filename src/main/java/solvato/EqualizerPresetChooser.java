/*
 * Lets the user pick one equalizer preset file to load. One shared chooser is created on the first
 * request; it opens in the last directory stored in system preferences, with that entry
 * preselected. initialize() localizes the title and approve button and limits the list to files
 * through the master filter. chooseFile() shows the open dialog over the main frame and returns
 * the chosen file or null.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;

public final class EqualizerPresetChooser extends BaseFileChooser {

    private static EqualizerPresetChooser instance = null;
    private LocalizedStrings lang;

    public static EqualizerPresetChooser getInstance() {
        if (instance == null) {
            // Built on the first request only; later calls reuse the same chooser, so it keeps the
            // folder it last showed between uses.
            instance = new EqualizerPresetChooser(SystemPreferences.getInstance().getLastDirectory());
        }
        return instance;
    }

    public EqualizerPresetChooser() { }

    private EqualizerPresetChooser(File currentDirectory) {
        super(currentDirectory);

        File last = preferences.getLastDirectory();
        if (last != null) {
            setSelectedFile(last);
        }
    }

    @Override
    protected final void initialize() {
        lang = LocalizedStrings.getInstance();

        setDialogTitle(lang.getString("master/equalizer/jdialog[@id='presetdialog_load']/title"));
        setDialogType(JFileChooser.OPEN_DIALOG);
        addChoosableFileFilter(new MasterFileFilter());
        setApproveButtonText(lang.getString("master/equalizer/jdialog[@id='presetdialog_load']/jbutton[@id='load']/text"));
        setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    /**
     * Prompts for an input location. 
     * @return selected File, or <code>null</code> when the
     * action has been canceled
     */
    @Override
    public final File chooseFile() {
        File file = null;

        // Show file chooser dialog
        int approve = showOpenDialog(MainFrame.getInstance());

        // An open dialog returns approve, cancel or error, so this branch runs only on approve.
        if (approve != JFileChooser.CANCEL_OPTION && approve != JFileChooser.ERROR_OPTION) {
            file = this.getSelectedFile();
        }
        return file;
    }
}
