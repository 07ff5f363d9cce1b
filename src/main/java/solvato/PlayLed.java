/*
 * Play LED button skinned as play_led, with three display states: enabled and off (the state it
 * starts in), disabled but lit, and enabled and lit.
 */
package solvato;

/**
 *  This class defines the play/stop LED.
 */
public final class PlayLed
    extends DemoButton
{
	public PlayLed(ControlSet c)
	{
		super(c.getPlayer());
		
		this.loadSkin("dualsoundplayer,soundplayer,togglebutton",
				"play_led");

		this.deselect();
	}


	public final void deselect()
	{
		this.setEnabled(true);
		this.setSelected(false);
	}


	public final void setDisabledOn()
	{
		this.setEnabled(false);
		this.setSelected(true);
	}


	public final void selectEnabled()
	{
		this.setEnabled(true);
		this.setSelected(true);
	}
	
}
