/*
 * Stops the audio side of the shutdown in the background. ShutdownWorker starts it and later waits
 * on it with get(). It turns the meters off, stops and closes the players, then shuts down the
 * audio engine, publishing a localized note before each stage.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.logging.Level;

import org.jdesktop.swingworker.SwingWorker;

final class PlayersShutdownWorker extends SwingWorker
{
    private ShutdownWorker shutdownWorker;
    private LocalizedStrings factory;

    PlayersShutdownWorker(ShutdownWorker worker, LocalizedStrings factory)
    {
        this.shutdownWorker = worker;
        this.factory = factory;
    }

    protected final Object doInBackground()
    {
        MeterManager.getInstance().setActive(false);

        String message = factory.getString("main/shutdown_dialog/label[@id='shutdown_solvato']");
        this.publish(new Object[] {message});
        try
        {
            // stopPlayers returns the thread doing the stop, and the preference decides whether
            // the players brake. The join is capped at 20000 ms, so a hanging player delays exit
            // by at most 20 seconds; closePlayers then runs even if that thread is still alive.
            Thread thread = shutdownWorker.mainFrame.mainPanel.getDualSoundPlayer()
                    .stopPlayers(SystemPreferences.getInstance().sp_isBrakePlayersOnQuit());
            thread.join(20000L); // At maximum 20 sec wait that player finished
                                 // shutting down
            shutdownWorker.mainFrame.mainPanel.getDualSoundPlayer().closePlayers();
        } catch (InterruptedException e)
        {
            // After an interrupt, closePlayers is skipped, but the audio engine below is still
            // shut down.
            shutdownWorker.mainFrame.logger.log(Level.WARNING, "", e);
        }

        message = factory.getString("main/shutdown_dialog/label[@id='cleanup_audio_engine']");
        this.publish(new Object[] {message});
        AudioEngine.getInstance().shutdown();

        // This string is what ShutdownWorker receives from get().
        return "Shutdown Players done.";
    }
}
