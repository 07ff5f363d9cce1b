/*
 * Runs the whole shutdown off the event thread. It starts PlayersShutdownWorker in parallel;
 * clears the decks, the archive and the MIDI learn state; saves mappings, playlists and window
 * state; writes queued ID3 tags; then waits for the players. Progress reaches the monitor through
 * ProgressListener, and each published note replaces the monitor text through process. A Throwable
 * from any step is logged and skips the remaining steps, but done still exits the JVM.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.ProgressMonitor;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Shutdown in background. 
 */
final class ShutdownWorker extends SwingWorker
{
    private ProgressMonitor progressMonitor;
    /**
     * Package-visible so that PlayersShutdownWorker can reach the main panel and the logger.
     */
    final MainFrame mainFrame;
    
    public ShutdownWorker(MainFrame mainFrame, ProgressMonitor progressMonitor)
    {
        this.mainFrame = mainFrame;
        this.progressMonitor = progressMonitor;
    }

    protected final Object doInBackground()
    {
        try
        {
            LocalizedStrings cf = LocalizedStrings.getDefaultInstance();
            int progress = 1; 
            // Progress climbs 1, 10, 30, 40, 50, 60, 70 by adding fixed steps, then is set to 80,
            // 90 and 100.
            setProgress(progress);
            
            PlayerControl.getInstance().deactivate();
        
            PlayersShutdownWorker playersWorker = new PlayersShutdownWorker(this, cf);
            // The players stop on their own worker while this method goes on; the result is
            // collected with get() further down.
            playersWorker.execute();
                        
            if (SystemPreferences.getInstance().isClearFASearchEnabled())
            {
                String message = cf.getString("main/shutdown_dialog/label[@id='clear_search_results']");
                this.publish(new Object[] {message});
                
                // Both the panel and its archive are checked, since either may be null here.
                if (this.mainFrame.mainPanel != null && this.mainFrame.mainPanel.getFileArchive() != null)
                { 
                   this.mainFrame.mainPanel.getFileArchive().clearSearchResults();
                }
            }
            
            progress += 9; 
            setProgress(progress);
            SystemPreferences.getInstance();
            CoreContext.getInstance().getLeftDeck().getController().getQueue().clear();
            CoreContext.getInstance().getRightDeck().getController().getQueue().clear();

            MidiLearnManager.getInstance().cleanup();

            // Background tasks stop first, then the archive, then its database.
            ArchiveManager.getInstance().stopBackgroundTasks();
            String message = cf.getString("main/shutdown_dialog/label[@id='shutdown_filearchive']");
            this.publish(new Object[] {message});
            ArchiveManager.getInstance().shutdown();
            FileArchiveDatabase.getInstance().shutdown();

            SessionCleaner.getInstance().clean();

            progress += 20; 
            setProgress(progress);
            
            // Write current state.
            String saveStateMessage = cf.getString("main/shutdown_dialog/label[@id='save_state']");
            this.publish(new Object[] {saveStateMessage});
            this.mainFrame.mainPanel.saveMappings();
            PlaylistManager.getInstance().saveState();

            progress += 10; 
            setProgress(progress);
            
            // shutdown the mixer
            message = cf.getString("main/shutdown_dialog/label[@id='shutdown_mixer']");
            this.publish(new Object[] {message});
            AppContext.getInstance();
            AppContext.stopAll();
            AppContext.getInstance().close();

            progress += 10;
            setProgress(progress);
            
            // The save-state note is shown again before the window state is written.
            this.publish(new Object[] {saveStateMessage});
            WindowStateManager.getInstance().saveState();

            progress += 10;
            setProgress(progress);
            
            // update id3 for changed songs
            this.mainFrame.processId3SavingQueue();
            
            // The queued ID3 tags have just been written; processId3SavingQueue removes each track
            // that was written successfully.
            progress += 10;
            setProgress(progress);
                        
            if (SystemPreferences.getInstance().isShowErrorReportDialog())
            {
                message = cf.getText("main/shutdown_dialog/label[@id='check_for_errors']");
                this.publish(new Object[] {message});
                // Errors are reported only when System.err has been replaced by an
                // ErrorPrintStream; otherwise this step only shows its note.
                if (System.err instanceof ErrorPrintStream)
                {
                    ((ErrorPrintStream) System.err).reportErrors();
                }
            }
            
            message = cf.getText("main/shutdown_dialog/label[@id='waiting_for_soundplayers']");
            this.publish(new Object[] {message});
            try
            {                        
                // Blocks until PlayersShutdownWorker ends, which may include its 20 second join.
                // Interruption or failure is logged and shutdown continues.
                playersWorker.get();                        
            } catch (InterruptedException e)
            {
                this.mainFrame.logger.log(Level.WARNING, "", e);
            } catch (ExecutionException e)
            {
                this.mainFrame.logger.log(Level.WARNING, "", e);
            }
            
            // From here progress is set to fixed values instead of being added to.
            progress = 80;
            setProgress(progress);
            message = cf.getString("main/shutdown_dialog/label[@id='shutdown_midicontroller']");
            this.publish(new Object[] {message});

            if (NativePlayer.isFeatureAvailable(4))
            {
                MidiControllerManager.getInstance().shutdown();
            }
            
            progress = 90; 
            setProgress(progress);
            SystemInfo info = new SystemInfo();
            String msg = info.getRuntime();
            this.mainFrame.logger.info("UM Runtime: " + msg);
            
            progress = 100; 
            setProgress(progress);
            // Demo builds open a web page in the browser; a malformed URL is silently skipped.
            if (NativePlayer.isProfessionalDemo())
            {
            	try
            	{
            		Browser.open(new URL("http://www.mixsoft.example/demo"));
            	}
            	catch (MalformedURLException urle) {}
            }
            // A custom property event with old value 0 and new value 100. ProgressListener only
            // handles "progress", so it ignores this one.
            this.firePropertyChange("done", 0, 100);
        } catch (Throwable t)
        {
            // Catching Throwable lets the method return normally, so done always runs and the
            // application exits.
            mainFrame.logger.log(Level.WARNING, "", t);
        }
        return "Shutdown done.";
    }

    @Override
    protected final void done()
    {
        // done runs on the event thread after doInBackground returns and ends the JVM with status
        // 0.
        System.exit(0);
    }
    
    /**
     * Runs on the event thread, where the monitor may be updated. Notes published in quick
     * succession arrive here together in one list.
     */
    @Override
    protected final void process(List data)
    {
        // Each published chunk is a note string; the latest one is shown.
        progressMonitor.setNote((String)data.get(data.size() - 1));
    }
}
