/*
 * Panel for the import view; its component setup installs a BorderLayout, which ITunesImporter
 * later replaces.
 */
package solvato;

import java.awt.BorderLayout;

final class ImportPanel extends BasePanel
{

    @Override
    protected final void initComponents()
    {
        setLayout(new BorderLayout());
    }

    ImportPanel(ITunesImporter owner)
    {
    }
}
