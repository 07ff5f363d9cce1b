/*
 * Offers one shared save dialog for equalizer presets. getInstance builds it on first use from the
 * last save directory in SystemPreferences, and returns the same object afterward. initialize sets
 * the file filter, files-only mode, the localized title and approve text, and the save dialog
 * type. chooseFile shows the dialog over the main frame and gives the name the active filter's
 * extension when it lacks it. It also routes an existing file through confirmOverwrite.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public final class PresetSaveChooser
        extends BaseFileChooser
{

    public static PresetSaveChooser getInstance()
    {
        // The chooser is not created until first asked for; later calls return it with any state
        // left from earlier use.
        if(instance == null)
            instance = new PresetSaveChooser(SystemPreferences.getInstance().getLastSaveDirectory());
        return instance;
    }

    @Override
    protected final void initialize()
    {
        System.out.println("init master eq fc");
        strings = LocalizedStrings.getInstance();
        String saveBundleText = strings.getString("master/equalizer/jdialog[@id='presetdialog_save']/title");
        System.out.println("title = " + saveBundleText);
        addChoosableFileFilter(new MasterFileFilter());
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setApproveButtonText(strings.getString("master/equalizer/jdialog[@id='presetdialog_save']/jbutton[@id='save']/text"));
        setDialogTitle(saveBundleText);
        setDialogType(JFileChooser.SAVE_DIALOG);
    }

    private PresetSaveChooser(File retrieveDirectory)
    {
        super(retrieveDirectory);
        File lastDir;
        // The last save directory from the preferences is preselected as the chosen file.
        if((lastDir = preferences.getLastSaveDirectory()) != null)
            setSelectedFile(lastDir);
    }

    @Override
    public final File chooseFile()
    {
        File file = null;
        int returnVal;
        // Cancel and error both return null.
        if((returnVal = showSaveDialog(MainFrame.getInstance())) != JFileChooser.CANCEL_OPTION && returnVal != JFileChooser.ERROR_OPTION)
        {
            file = getSelectedFile();
            FileFilter filter;
            if((filter = getFileFilter()) instanceof AudioFileFilter)
            {
                String ext = ((AudioFileFilter)filter).getExtension();
                String chosenExt = null;
                // The extension is appended after a dot whenever getExtension gives null or
                // anything other than the filter's extension; with extension "preset", a path
                // ending "bass" becomes "bass.preset".
                if((chosenExt = FileNames.getExtension(file)) == null || !chosenExt.equals(ext))
                    file = new File(file.getAbsolutePath().concat(".").concat(ext));
            }
            // An existing file goes through confirmOverwrite, and its return value becomes the
            // result.
            if(file.exists())
                file = confirmOverwrite(file);
        }
        return file;
    }

    private static PresetSaveChooser instance = null;
    private LocalizedStrings strings;

}
