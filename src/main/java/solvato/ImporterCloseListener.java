package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owner's close handler; the event itself is not passed on.
 */
final class ImporterCloseListener
        implements ActionListener
{

    private ImporterPanel _owner;

    ImporterCloseListener(ImporterPanel owner)
    {
        _owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Every action closes the owning importer, whatever the source or command.
        ImporterPanel.close(_owner);
    }
}
