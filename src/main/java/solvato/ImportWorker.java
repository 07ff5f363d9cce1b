/*
 * Loads the iTunes library away from the event thread and updates the dialog afterward.
 * doInBackground runs an ImportTask on a minimum-priority thread and waits for it to end. done is
 * run by SwingWorker on the event thread. It either fills the combo, status text and first
 * selection, or shows an error chosen by the parser's error code. Both paths clear the busy state
 * and size the table columns.
 */
package solvato;

import javax.swing.JOptionPane;

import org.jdesktop.swingworker.SwingWorker;

final class ImportWorker extends SwingWorker
{

    ImportWorker(ITunesImporter owner)
    {
        _owner = owner;
    }

    protected final Object doInBackground() throws Exception
    {
        Thread mt = new Thread(new ImportTask(_owner));
        mt.setPriority(Thread.MIN_PRIORITY);
        mt.start();
        mt.join();
        return Boolean.valueOf(true);
    }

    @Override
    protected final void done()
    {
        if((_owner.importer).isLoaded() == true)
        {
            ITunesImporter.addPlaylistItems(_owner);

            _owner.trackCount = (_owner.tracks).tracks.size();
            // Nothing is filtered yet, so both placeholders get the total: 250 tracks gives "250
            // of 250 items".
            String countText = (_owner.countPattern).replace("$length", (new StringBuilder()).append(_owner.trackCount).toString());
            countText = countText.replace("$numTracks", (new StringBuilder()).append(_owner.trackCount).toString());
            (_owner.statusLabel).setText(countText);
            (_owner.statusLabel).setPreferredSize((_owner.statusLabel).getPreferredSize());
            (_owner.index).select(0);
            (_owner.importPanel).setEnabled(true);
        } else
        {
            int errorType;
            // Any code other than ERROR_FORMAT gets the not-found text.
            if((errorType = (_owner.importer).getErrorCode()) == LibraryParser.ERROR_FORMAT)
            {
                String errorText = _owner.formatErrorText;
                JOptionPane.showMessageDialog(_owner.dialog, errorText);
            } else
            {
                String errorText = _owner.notFoundText;
                JOptionPane.showMessageDialog(_owner.dialog, errorText);
            }
        }
        _owner.importPanel.setBusy(false);
        _owner.trackTable.packAll();
    }

    private ITunesImporter _owner;
}
