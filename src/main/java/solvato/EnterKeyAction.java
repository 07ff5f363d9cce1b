package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * The Enter key on a component: clicks it when it is a button.
 */
public final class EnterKeyAction extends AbstractAction {

    private final JComponent component;

    public EnterKeyAction(JComponent component, int keyCode) {
        this.component = component;
    }

    public void actionPerformed(ActionEvent event) {
        // doClick fires the button's listeners as a real click would. For any other component,
        // Enter does nothing.
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).doClick();
        }
    }
}
