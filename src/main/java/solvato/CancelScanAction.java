package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel action which alters the cancellation property of the
 * <code>HardDiskScanDialog</code>.
 * 
 * @see HardDiskScanDialog
 */
final class CancelScanAction implements ActionListener
{
	/** The owner dialog */
	private HardDiskScanDialog dialog;
	
	/**
	 * Create a new instance of <code>CancelScanAction</code>.
	 */
	CancelScanAction(HardDiskScanDialog owner)
	{
		// Keeps the dialog so its package-private cancelled flag can be written directly.
		this.dialog = owner;
	}
	
	/**
	 * Set properties to cancel the scan process.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// The flag is set before dispose, matching the window close listener.
		this.dialog.cancelled = true;
		this.dialog.dispose();
	}
}
