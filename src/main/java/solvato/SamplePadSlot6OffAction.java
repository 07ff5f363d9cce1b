/*
 * Handles a key release for the sixth sample pad by sending a synthetic left-button mouse release
 * to that pad's toggle button.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

final class SamplePadSlot6OffAction extends EventAction {

    private ColoredToggleButton[] buttons;

    SamplePadSlot6OffAction(DeckActionMap target, int eventType, ColoredToggleButton[] buttons) {
        super(KeyEvent.KEY_RELEASED);
        this.buttons = buttons;
    }

    public final void actionPerformed(ActionEvent e) {
        // Index 5 is the sixth slot, so the array needs at least six buttons.
        ColoredToggleButton button = buttons[5];
        // A release at (1,1) with one click, no modifiers and the current time, so the button
        // reacts as if the mouse were let go over it.
        button.processMouseEvent(new MouseEvent(button,
                MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(),
                0, 1, 1, 1, false,
                MouseEvent.BUTTON1));
    }
}
