package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Lazily created singleton save dialog for exporting keymaps with the ukm filter.
 */
public final class ExportFileChooser extends BaseFileChooser {

    private static ExportFileChooser instance = null;
    private LocalizedStrings lang;

    /**
     * Not synchronized, so it must be called only from one thread, such as the event thread.
     */
    public static ExportFileChooser getInstance() {
        if (instance == null) {
            instance = new ExportFileChooser(SystemPreferences.getInstance().getLastSaveDirectory());
        }
        return instance;
    }

    private ExportFileChooser(File currentDirectory) {
        super(currentDirectory);

        // Preselects the last save directory itself as the selected file.
        File saved = preferences.getLastSaveDirectory();
        if (saved != null) {
            setSelectedFile(saved);
        }
    }

    @Override
    protected final void initialize() {
        lang = LocalizedStrings.getInstance();

        setDialogTitle(lang.getString("setup/keymap/fc_export/jlabel[@id='fc_title']/text"));
        setDialogType(JFileChooser.SAVE_DIALOG);
        addChoosableFileFilter(new UkmFileFilter());
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setApproveButtonText(lang.getString("setup/keymap/fc_export/jbutton[@id='export']/text"));
        setApproveButtonToolTipText(lang.getString("setup/keymap/fc_export/jbutton[@id='export']/tt"));
    }

    /**
     * Prompts for an output location. The extension of the selected filter is
     * appended if missing. If the selected file already exists, the result of
     * the overwrite confirmation is returned.
     *
     * @return selected File, or <code>null</code> when the action has been
     * canceled
     */
    @Override
    public final File chooseFile() {
        File file = null;

        // Show file chooser dialog
        int approve = showSaveDialog(MainFrame.getInstance());

        // Any other result, including APPROVE_OPTION, is treated as acceptance.
        if (approve != JFileChooser.CANCEL_OPTION && approve != JFileChooser.ERROR_OPTION) {
            file = this.getSelectedFile();

            FileFilter ff = getFileFilter();
            // Only filters that expose an extension get one appended; the accept-all filter leaves
            // the name unchanged.
            if (ff instanceof AudioFileFilter) {
                String ext = ((AudioFileFilter) ff).getExtension();
                // The comparison is exact and case-sensitive. For example, "set.UKM" with ext
                // "ukm" becomes "set.UKM.ukm".
                String name = FileNames.getExtension(file);
                // If exported filename does not end with correct suffix, add it
                boolean withSuffix = false;
                // A null extension, meaning the name has no suffix, also gets ".ukm" appended.
                if (name != null && name.equals(ext)) {
                    withSuffix = true;
                }
                if (withSuffix == false) {
                    file = new File(file.getAbsolutePath() + "." + ext);
                }
            }

            // If file exists, confirm overwrite
            if (file.exists()) {
                // The confirmation may return a different file or null, and that value becomes the
                // result.
                file = this.confirmOverwrite(file);
            }
        }
        return file;
    }
}
