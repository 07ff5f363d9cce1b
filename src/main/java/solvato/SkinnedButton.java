/*
 * Abstract base for skinned buttons that are their own action listener, so subclasses supply
 * actionPerformed. Each constructor ends in registerWithSkin, which derives the skin base name,
 * turns off border and focus painting, and registers the button with the default LocalizedStrings.
 */
package solvato;

import java.awt.event.ActionListener;

public abstract class SkinnedButton
    extends DemoButton
    implements ActionListener
{
	protected ControlSet controlSet;
	protected Player cdDatabase;


	public SkinnedButton(String componentFamily, String componentName)
	{
		super(componentFamily, componentName);

		this.registerWithSkin(componentFamily, componentName, false);
	}


	public SkinnedButton(ControlSet controlSet, String componentFamily, String componentName)
	{
		super(controlSet.getPlayer());
		this.controlSet = controlSet;

		this.registerWithSkin(componentFamily, componentName, false);
	}


	public SkinnedButton(ControlSet controlSet, String componentFamily, String componentName, boolean instance)
	{
		super(controlSet.getPlayer());
		this.controlSet = controlSet;

		this.registerWithSkin(componentFamily, componentName, instance);
	}


	private void registerWithSkin(String componentFamily, String componentName, boolean instance)
	{
		//build skinbasename
		if (this.controlSet != null)
		{
			// Per-deck naming: a control set index of 2 with the name cue gives p2_cue. The
			// two-argument constructor leaves controlSet null, so it uses the bare name and leaves
			// cdDatabase unset.
			this.skinBaseName = "p"+this.controlSet.getIndex()+"_"+componentName;

			this.cdDatabase = controlSet.getPlayer();
		}
		else
			this.skinBaseName = componentName;

		this.addActionListener(this);

		this.setBorderPainted(false);
		this.setFocusPainted(false);
		this.setFocusable(false);

		if (instance)
			LocalizedStrings.getDefault()
			    .registerInstanceComponent(this, componentFamily);
		else
			LocalizedStrings.getDefault()
			    .registerComponent(this, componentFamily);
	}

}
