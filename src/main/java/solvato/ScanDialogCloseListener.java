package solvato;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener for window close events to alter the cancelation property
 * of the <code>HardDiskScanDialog</code>.
 * 
 * @see HardDiskScanDialog
 */
final class ScanDialogCloseListener extends WindowAdapter
{
	/** The owner dialog */
	private HardDiskScanDialog dialog;
	
	/**
	 * Create a new instance of <code>ScanDialogCloseListener</code>
	 */
	ScanDialogCloseListener(HardDiskScanDialog owner)
	{
		// Keeps the dialog so its package-private cancelled flag can be written directly.
		this.dialog = owner;
	}
	
	/**
	 * Set properties to cancel the scan process.
	 */
	@Override
	public final void windowClosing(WindowEvent e)
	{
		// The flag is set before dispose so a scan polling isCancelled() sees the cancel even once
		// the dialog is gone.
		this.dialog.cancelled = true;
		this.dialog.dispose();
	}
}
