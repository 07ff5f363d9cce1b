/*
 * Popup menu with a load submenu and a save submenu of six loop banks each, all items sending
 * their events to this object. Opening the menu first rewrites every item label from the loaded
 * track's stored ranges, and the menu does not open when no track is loaded. A save item stores
 * the player's current loop start and end in the chosen bank, a load item applies that bank's
 * stored range to the control set, and either one then hides the menu.
 */
package solvato;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 *  The popup menu for saving or loading loop ranges.
 */
public final class LoopRangeMenu
    extends PreferencesPopupMenu
    implements ActionListener
{
	private Logger logger = Logger.getLogger(this
	    .getClass()
	    .getName());
	private JMenu loadMenu;
	private JMenu saveMenu;
	private ControlSet controlSet;
	
	private LocalizedStrings componentFactory = LocalizedStrings.getInstance();


	public LoopRangeMenu(ControlSet c)
	{
		this.controlSet = c;
		
		this.loadMenu = new JMenu(this.componentFactory.getText("soundplayer/b_loop/popupmenu/jmenuitem[@id='load_loop_range']/label"));
		this.loadMenu.addActionListener(this);
		this.add(this.loadMenu);
		
		this.saveMenu = new JMenu(this.componentFactory.getText("soundplayer/b_loop/popupmenu/jmenuitem[@id='save_loop_range']/label"));
		this.saveMenu.addActionListener(this);
		this.add(this.saveMenu);
		
		JMenuItem jmi;
		// Each bank gets a matching load and save item whose action command ends in the one-based
		// bank number; actionPerformed reads that number back as a single character, so the bank
		// count must stay below ten.
		for (int i = 0; i < 6; i++)
		{
			jmi = new JMenuItem("LOOP " + (i + 1) + ": ");
			jmi.setActionCommand("load_loop_range" + (i + 1));
			jmi.addActionListener(this);
			this.loadMenu.add(jmi);

			jmi = new JMenuItem("LOOP " + (i + 1) + ": ");
			jmi.setActionCommand("save_loop_range" + (i + 1));
			jmi.addActionListener(this);
			this.saveMenu.add(jmi);
		}
	}
	
	/**
	 * Rewrites load and save labels alike, returning false without touching them when no track is
	 * loaded so that show can skip opening the menu.
	 */
	private boolean refreshLabels()
	{
		Track t;
		if((t=this.controlSet.getLoadedTrack())==null)
			return false;
		for (int i = 0; i < this.loadMenu.getItemCount(); i++)
		{
			String txt = "LOOP " + (i + 1) + ": ";
			long[] range = null;
          
          // Ranges are keyed by zero-based bank index; a bank with no stored range keeps the bare
          // "LOOP n: " text.
          if(t.getRanges() != null && t.getRanges().containsKey(i))
          {
            	range = (long[])t.getRanges().get(i);
				// Values are milliseconds: 83450 gives 83450/1000/60 = 1 minute, 83 % 60 = 23
				// seconds and 8345 % 100 = 45 hundredths, shown as 01:23:45.
				txt += String.format(
										 "%02d:%02d:%02d",
										 range[0] / 1000 / 60,		//minutes
										 (range[0] / 1000) % 60,	//seconds
										 (range[0] / 10) % 100);	//1/100 seconds
				txt += " - ";
				txt += String.format(
										 "%02d:%02d:%02d",
										 range[1] / 1000 / 60,		//minutes
										 (range[1] / 1000) % 60,	//seconds
										 (range[1] / 10) % 100);	//1/100 seconds
            }

			this.loadMenu.getItem(i).setText(txt);
			this.saveMenu.getItem(i).setText(txt);
		}
		return true;
	}


	/**  Loads or saves the loop range of the selected bank.  */
	public final void actionPerformed(ActionEvent _ae)
	{
		String cmd = _ae.getActionCommand();
		// The current loop points are read up front, but only the save branch uses them.
		long A = this.controlSet.getPlayer().getLoopStart();
		long B = this.controlSet.getPlayer().getLoopEnd();
		
		if (cmd.indexOf("save_loop_range") != -1)
		{
			// Example: command save_loop_range3 yields the character 3, hence bank index 2.
			int bank = Integer.parseInt(cmd.substring(cmd.length() - 1)) - 1;
			this.logger.info("save loop range to bank " + bank);
            Track f = this.controlSet.getLoadedTrack();
            boolean success = ArchiveManager.getInstance().saveLoopRange(f, bank, A, B);
            if (!success)
                this.logger.warning("Couldn't save loop range " + A + " for file " + f);

			// Relabels the items so the newly saved range shows the next time the menu opens.
			this.refreshLabels();
		}
		else		//load
		{
			int bank = Integer.parseInt(cmd.substring(cmd.length() - 1)) - 1;
          // A bank with no stored range leaves the current loop untouched.
          if(this.controlSet.getLoadedTrack().getRanges() != null && this.controlSet.getLoadedTrack().getRanges().containsKey(bank))
          {
            	long[] range = this.controlSet.getLoadedTrack().getRange(bank);
            	this.controlSet.setLoopRange(range);
			}
		}
		this.setVisible(false);
	}
	

	@Override
	public final void show(Component _invoker, int _x, int _y)
	{
		if(this.refreshLabels())
			super.show(_invoker, _x, _y);
	}
    
}
