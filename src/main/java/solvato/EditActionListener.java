/*
 * Turns edit popup menu commands into calls on one Editable target, chosen by the item's action
 * command string.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditActionListener implements ActionListener {

    private Editable target;

    EditActionListener(Editable comp) {
        target = comp;
    }

    public final void actionPerformed(ActionEvent evt) {
        String action = evt.getActionCommand();

        // The undo item runs its own action, so this branch does nothing; any command that matches
        // no branch is ignored.
        if (action.equals("undo")) {
            // handled by the menu item's own action
        } else if (action.equals("copy")) { //$NON-NLS-1$
            target.copy();
        } else if (action.equals("cut")) { //$NON-NLS-1$
            target.cut();
        } else if (action.equals("delete")) { //$NON-NLS-1$
            // Delete replaces the current selection with an empty string, which removes it.
            target.replaceSelection(""); //$NON-NLS-1$
        } else if (action.equals("insert")) { //$NON-NLS-1$
            // The insert command maps to paste.
            target.paste();
        } else if (action.equals("select_all")) { //$NON-NLS-1$
            target.selectAll();
        }
    }
}
