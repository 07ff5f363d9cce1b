package solvato;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import com.solvato.preferences.SystemPreferences;

/**
 * Base of the program's file choosers: the constructors call {@link #initialize()}, where a
 * chooser sets its title, filters and buttons.
 */
public abstract class BaseFileChooser extends JFileChooser {

    /**
     * Assigned before the constructor body runs, so initialize() can already use it.
     */
    protected final SystemPreferences preferences = SystemPreferences.getInstance();

    public BaseFileChooser() {
        super();
        // Runs inside the constructor. A subclass's own fields are not yet initialised when its
        // initialize() runs, so it may rely only on what JFileChooser and this class have set.
        initialize();
    }

    public BaseFileChooser(File startDirectory) {
        super(startDirectory);
        initialize();
    }

    protected void initialize() {
    }

    /**
     * Adds the filter and makes it the current one, as JFileChooser did when the choosers were
     * written: a chooser opens on its own file type and appends its extension.
     */
    @Override
    public void addChoosableFileFilter(FileFilter filter) {
        super.addChoosableFileFilter(filter);
        // Each filter added becomes the current one, so the last one added is selected.
        setFileFilter(filter);
    }

    /**
     * Asks whether the existing file may be overwritten.
     *
     * @return the file, or null when the user declines
     */
    protected File confirmOverwrite(File file) {
        // The title may be null when none is set; the pane then shows no title.
        int answer = JOptionPane.showConfirmDialog(this, file.getName() + " already exists. Overwrite it?", getDialogTitle(),
                JOptionPane.YES_NO_OPTION);
        return answer == JOptionPane.YES_OPTION ? file : null;
    }

    /**
     * Shows an open dialog over the showing frame.
     *
     * @return the chosen file, or null when cancelled
     */
    public File chooseFile() {
        // Cancel, closing the dialog and an error all give null.
        if (showOpenDialog(DialogUtils.getParentFrame()) == APPROVE_OPTION) {
            return getSelectedFile();
        }
        return null;
    }
}
