package solvato;

/**
 * Push button of the dialogs, given its text or localised afterwards.
 */
public class DialogButton extends RepeatButton {

    /**
     * Starts without text, and the caller sets the localised label later.
     */
    public DialogButton() {
        super();
    }

    public DialogButton(String text) {
        super(text);
    }
}
