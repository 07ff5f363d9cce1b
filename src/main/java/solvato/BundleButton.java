package solvato;

/**
 * Push button whose text and tooltip come from the localised strings
 * (<code>LocalizedStrings.localize</code>).
 */
public class BundleButton extends RepeatButton {

    public BundleButton() {
        // No text is set here; the localised strings supply it.
        super();
    }
}
