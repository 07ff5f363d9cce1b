/*
 * Abstract base dialog whose constructors pass their arguments straight to JDialog and also look
 * up a logger named after the concrete subclass.
 */
package solvato;

import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.JDialog;

public abstract class LoggedDialog extends JDialog{

    public LoggedDialog(Frame parent, String title, boolean modal){
        super(parent, title, modal);
        Logger.getLogger(getClass().getName());
    }

    public LoggedDialog(Frame owner) {
        super(owner);
        Logger.getLogger(getClass().getName());
    }
}
