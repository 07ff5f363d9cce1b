package solvato;

/**
 * A skinned toggle button of a deck or of a component family.
 */
public class DemoButton extends SkinnedToggleButton {
	protected String skinBaseName;

	public DemoButton(Player model) {
		super(model);
	}

	public DemoButton(String componentFamily, String componentName) {
		// Only this constructor sets the base name. The model constructor leaves it null.
		this.skinBaseName = componentName;
		this.loadSkin(componentFamily, componentName);
	}
}
