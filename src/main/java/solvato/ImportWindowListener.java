/*
 * Treats closing the import dialog's window as an abort: result becomes -1 and the dialog is
 * hidden.
 */
package solvato;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ImportWindowListener extends WindowAdapter
{

    ImportWindowListener(ITunesImporter owner)
    {
        _owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent e)
    {
        _owner.result = -1;
        _owner.dialog.hide();
    }

    private ITunesImporter _owner;
}
