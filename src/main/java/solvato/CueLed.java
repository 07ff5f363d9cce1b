package solvato;

/**
 *  This class defines the behaviour of the "cue" LED.
 */
public final class CueLed
    extends DemoButton
{
	/**
	 * The cue LED starts lit and enabled.
	 */
	public CueLed(ControlSet c)
	{
		super(c.getPlayer());
		
		this.loadSkin("dualsoundplayer,soundplayer,togglebutton",
				"cue_led");

		this.activate();
	}

	public final void activate()
	{
		this.setEnabled(true);
		this.setSelected(true);
	}

}
