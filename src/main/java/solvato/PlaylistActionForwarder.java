package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owner's access$6400 handler; the event itself is not passed on.
 */
final class PlaylistActionForwarder
        implements ActionListener
{

    private ImportOwner _owner;

    PlaylistActionForwarder(ImportOwner owner)
    {
        _owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ImportOwner.access$6400(_owner);
    }
}
