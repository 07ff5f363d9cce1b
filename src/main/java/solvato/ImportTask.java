/*
 * Loads the library on the running thread, then indexes the loaded tracks; ImportWorker runs it.
 */
package solvato;

final class ImportTask
        implements Runnable
{

    ImportTask(ITunesImporter owner)
    {
        _owner = owner;
    }

    public final void run()
    {
        _owner.importer.load();
        _owner.index = new TrackIndex(_owner.tracks);
    }

    private ITunesImporter _owner;
}
