package solvato;

import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Shows informations about an ongoing harddisk scan.
 */
public final class HardDiskScanDialog extends ResizableDialog
{
	/** Flag which signals whether to cancel the scan */
	volatile boolean cancelled = false;

	/** Label where a number of found files will be displayed */
	private StyledLabel filesFoundLabel;

	/** Label where a number of scanned directories will be displayed */
	private StyledLabel dirsScannedLabel;

	/** Public default constructor */
	public HardDiskScanDialog()
	{
		this.initUi();
		this.addWindowListener(new ScanDialogCloseListener(this));
	}

	/**
	 * Create a new localized instance of <code>HardDiskScanDialog</code>
	 *
	 * @param owner Parent frame
	 */
	public HardDiskScanDialog(JFrame owner)
	{
		super(owner);

		this.initUi();

		// Closing the window by its frame must count as a cancel, otherwise a scan polling
		// isCancelled() would keep running after the dialog is gone.
		this.addWindowListener(new ScanDialogCloseListener(this));

		// center the dialog on the screen
		this.setLocationRelativeTo(null);
	}

	/**
	 * Initialize interface components.
	 */
	private void initUi()
	{
        LocalizedStrings l = LocalizedStrings.getInstance();

		this.setTitle(l.getString("general/dialogs/dialog[@id='harddisk_scanning']/title"));
		JPanel panel = new JPanel();
		{
			// Rows 1, 3 and 6 are fixed 20 pixel spacers; the components sit in rows 0, 2, 4, 5
			// and 7, and the add calls below use those row numbers.
			double[][] size = {
                { TableLayout.FILL },
                { TableLayout.PREFERRED, 20, TableLayout.PREFERRED, 20, TableLayout.PREFERRED, TableLayout.PREFERRED, 20, TableLayout.PREFERRED }
            };
            panel.setLayout(new TableLayout(size));

            StyledLabel msg = new StyledLabel(
                    l.getString("general/dialogs/dialog[@id='harddisk_scanning']/message[@id='main_message']")
            );
            panel.add(msg, "0,0");

			JProgressBar progressBar = new JProgressBar(SwingConstants.HORIZONTAL);
			{
				// The scan has no known total, so the bar only shows that work is going on.
				progressBar.setIndeterminate(true);
			}
			panel.add(progressBar, "0,2");

			// Label in column 0, a 10 pixel gap, then the count in column 2, which takes the rest
			// of the width; both info panels share this layout array.
			double[][] infoPanelSize = {
                { TableLayout.PREFERRED, 10, TableLayout.FILL },
                { TableLayout.PREFERRED }
            };

			JPanel dirsScannedPanel = new JPanel(new TableLayout(infoPanelSize));
			{
				StyledLabel label = new StyledLabel(
					 l.getString("general/dialogs/dialog[@id='harddisk_scanning']/jlabel[@id='dirs_scanned']")
				);

				// Starts empty until the first setDirsScanned call.
				dirsScannedLabel = new StyledLabel("");

				dirsScannedPanel.add(label, "0,0");
				dirsScannedPanel.add(dirsScannedLabel, "2,0");
			}

			panel.add(dirsScannedPanel, "0,4");
			
			JPanel filesFoundPanel = new JPanel(new TableLayout(infoPanelSize));
			{
				StyledLabel label = new StyledLabel(
					 l.getString("general/dialogs/dialog[@id='harddisk_scanning']/jlabel[@id='files_found']")
				);

				filesFoundLabel = new StyledLabel("");

				filesFoundPanel.add(label, "0,0");
				filesFoundPanel.add(filesFoundLabel, "2,0");
			}

			panel.add(filesFoundPanel, "0,5");

			DialogButton cancel = new DialogButton();
			LocalizedStrings.getInstance().localize(cancel, "general/jbutton[@id='cancel']");
			// The cancel item and the window close listener do the same thing: set the flag, then
			// dispose.
			cancel.addActionListener(new CancelScanAction(this));

			panel.add(cancel, "0,7");
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		}
		
		this.add(panel);
		// Pack after all children are added so the dialog is sized to their preferred sizes.
		this.pack();
	}
	
	/**
	 * Return whether the scan has been cancelled
	 * 
	 * @return <code>true</code> if the scan shall be cancelled,
	 *         else <code>false</code>
	 */
	public final boolean isCancelled()
	{
		// Polled by the scanning code; it is set only by the cancel item or the close listener and
		// never reset to false.
		return this.cancelled;
	}
	
	public final void setFilesFound(int number)
	{
		// Replaces the displayed count each call; the value is not accumulated here.
		this.filesFoundLabel.setText(String.valueOf(number));
	}

	public final void setDirsScanned(int number)
	{
		this.dirsScannedLabel.setText(String.valueOf(number));
	}
}
