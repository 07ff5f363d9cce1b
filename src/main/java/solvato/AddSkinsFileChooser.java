package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Provides a file chooser dialog to quickly select skin jar-files
 *
 */
public final class AddSkinsFileChooser extends BaseFileChooser
{
	/** The only instance of <code>AddSkinsFileChooser</code> */
	private static AddSkinsFileChooser instance;
	
	/** Localizer instance */
	private LocalizedStrings localizer;

	/**
	 * Create a new instance of <code>AddSkinsFileChooser</code>
	 */
	public AddSkinsFileChooser()
	{
		super();
	}

	/**
	 * Create a new instance of <code>AddSkinsFileChooser</code>
	 * with a given startdir
	 * @param startDir The directory to start with
	 */
	private AddSkinsFileChooser(File startDir)
	{
		// The start directory comes from the system preferences; the last directory stored in this
		// chooser's own preferences, if any, then becomes the selected file.
		super(startDir);

		// get the last directory and select it
		File lastDirectory = this.preferences.getLastDirectory();
		if (lastDirectory != null)
		{
			this.setSelectedFile(lastDirectory);
		}
	}

	/**
	 * Return the only instance of <code>AddSkinsFileChooser</code>
	 * 
	 * @return The only instance of <code>AddSkinsFileChooser</code>
	 */
	public static AddSkinsFileChooser getInstance()
	{
		// Lazily created and not synchronized, so it is expected to be called from one thread. The
		// public no-argument constructor still allows more instances.
		if (instance == null)
		{
			instance = new AddSkinsFileChooser(
				SystemPreferences.getInstance().getLastDirectory()
			);
		}
		
		return instance;
	}

	/**
	 * Configure the file chooser
	 */
	@Override
	protected final void initialize()
	{
		// The localizer field is set here, so it is available only after initialize has run.
		this.localizer = LocalizedStrings.getInstance();

		// set some attributes for the FileChooser instance...
		this.setDialogTitle(
			this.localizer.getString("general/dialogs/jdialog[@id='add_skins']/title")
		);
		
		this.setDialogType(JFileChooser.OPEN_DIALOG);
		this.addChoosableFileFilter(new JarFileFilter());
		// Directories stay visible through JarFileFilter for navigation, but only files can be
		// approved.
		this.setFileSelectionMode(JFileChooser.FILES_ONLY);
		this.setApproveButtonText(
			this.localizer.getString("general/dialogs/jdialog[@id='add_skins']/jbutton[@id='add_skins']/text")
		);
		this.setApproveButtonToolTipText(
			this.localizer.getString("general/dialogs/jdialog[@id='add_skins']/jbutton[@id='add_skins']/tt")
		);
	}

	/**
	 * Show the file chooser dialog to quickly add a skin jar-file.
	 *
	 * @return The choosen skin jar-file
	 */
	@Override
	public final File chooseFile()
	{
		File choosenFile = null;

		// configure multiple selection
		this.setMultiSelectionEnabled(false);

		// Modal: this blocks until the user closes the dialog.
		int result = this.showOpenDialog(MainFrame.getInstance());

		// Any other result counts as approval; on cancel or error the method returns null.
		if (result != CANCEL_OPTION && result != ERROR_OPTION)
		{
			choosenFile = this.getSelectedFile();
		}

		return choosenFile;
	}
}
