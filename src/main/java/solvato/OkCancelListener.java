/*
 * Handles both import buttons: the cancel button sets result to 1 and any other source sets it to
 * 0, then the dialog is hidden.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkCancelListener
        implements ActionListener
{

    public final void actionPerformed(ActionEvent event)
    {
        if(event.getSource() == _owner.cancelButton)
        {
            _owner.result = 1;
            _owner.dialog.hide();
        } else
        {
            _owner.result = 0;
            _owner.dialog.hide();
        }
    }

    private OkCancelListener(ITunesImporter owner)
    {
        _owner = owner;
    }

    /**
     * The byte argument is ignored; it only opens the private constructor to the package.
     */
    OkCancelListener(ITunesImporter owner, byte ignored)
    {
        this(owner);
    }

    private ITunesImporter _owner;
}
