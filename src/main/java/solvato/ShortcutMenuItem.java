package solvato;

/**
 * Push button of the dialogs, given its text or localised afterwards.
 */
public class ShortcutMenuItem extends RepeatButton {

    public ShortcutMenuItem() {
        super();
    }

    public ShortcutMenuItem(String text) {
        super(text);
    }
}
