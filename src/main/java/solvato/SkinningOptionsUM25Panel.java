package solvato;

/**
 * Setup page of the skins for the UM 2.5 layout, which shows the skins of type UM25.
 */
public final class SkinningOptionsUM25Panel extends SkinningOptionsPanel {
	public SkinningOptionsUM25Panel() {
		// Only skins whose type attribute is exactly UM25 are listed.
		super("UM25");
	}
}
