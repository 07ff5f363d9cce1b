/*
 * Dialog for the iTunes import view; passes parent, title and true up to LoggedDialog.
 */
package solvato;

import java.awt.Frame;

final class ImportDialog extends LoggedDialog
{

    ImportDialog(ITunesImporter owner, Frame parent, String aDialogTitle, boolean modal)
    {
        super(parent, aDialogTitle, true);
    }
}
