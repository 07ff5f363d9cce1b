/*
 * Loads a track into a deck off the Swing event thread. doInBackground checks whether the load may
 * go ahead, closes the current file, opens the new one and, on success, runs play, pitch and gain
 * updates on the event thread and may start silence detection. It keeps the outcome in loaded and
 * openFailed, which done() reads on the event thread to register the track or show an error, then
 * publishes deck states and a task_done property change.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

final class TrackLoader extends SwingWorker {
    final Track   track;
    final PlayerDeck   deck;
    private boolean loaded = false;
    /**
     * True only when opening failed while neither auto play runs nor the deck is in silent mode;
     * done() then shows the error dialog.
     */
    private boolean openFailed = false;
    TrackLoader(PlayerDeck playerDeck, Track trackToLoad) {
        track = trackToLoad;
        deck = playerDeck;
    }

    protected final Object doInBackground() throws Exception {
        boolean opened = false;
    	Object ret = false; 
            // A null track empties the deck instead of loading; done() then neither registers a
            // track nor shows an error.
            if(track == null)
            {
                deck.clearTrack();
                ret = false;
                return ret;
            }
            if(SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped()  && deck.isPlaying())
            {
            	ret = false;
                return ret;
            }
            if(deck.isPlaying() && SystemPreferences.getInstance().isShowPlayerInterruptConfirmation())
            {
                final String title = LocalizedStrings.getInstance().getString("soundplayer/dialogs/load_file_confirmation/title");
                final String message = LocalizedStrings.getInstance().getString("soundplayer/dialogs/load_file_confirmation/message");
                // Any answer other than yes cancels the load and leaves the playing track in place.
                final int[] answer = new int[1];
                // invokeAndWait blocks this worker thread until the dialog is answered on the
                // event thread; the one-element array carries the answer out of the inner class.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        answer[0] = MessageBox.showWrappedConfirm(deck, message, title, JOptionPane.QUESTION_MESSAGE);
                    }
                });
                if(answer[0] != JOptionPane.YES_OPTION)
                {
                	ret = false;
                    return ret;
                }
            }
            // State 2 is raised for the load and lowered again at the end of this method, on
            // success or failure.
            PlayerDeck.updateStates(deck, new StateEntry[] {
                new StateEntry(2, true)
            });
            PlayerDeck.fireDeckEvent(deck, new DeckEvent(PlayerDeck.getControlSet(deck), 13, track));
            if(deck.getEngine()
                .getFilePath() != null && !deck.getEngine().getFilePath().equals(""))
                deck.closeFile();
            // the engine reports 1 when the file was opened
            if(deck.getEngine().loadPath(track.getPath()) == 1L)
                opened = true;
            if(opened)
            {
                deck.setTrack(track);
                deck.getEngine()
                    .setTime(0L);
                // Each step runs and finishes on the event thread before the next begins, so play,
                // pitch and gain updates happen in this order.
                SwingUtilities.invokeAndWait(new LoadedTrackPlayClick(this));
                SwingUtilities.invokeAndWait(new PitchOnLoadUpdate(this));
                int i = 0;
                // Converts decibels to a percent gain with 10^(dB/20)*100: no replay gain with an
                // offset of -6 gives round(50.1) = 50, loudness -3 with an offset of +3 gives 100.
                // With normalization off, i stays 0 and GainOnLoadUpdate does not apply it.
                if(deck.prefs.isVolumeNormalization())
                    // 999 marks a track without replay gain data
                    if(track.getLoudness() == 999.0D)
                        i = Math.round((float) ((Math.pow(10D, deck.prefs.getGainOffsetWithoutRG() / 20D)) * 100D));
                    else
                        i = Math.round((float) ((Math.pow(10D, (track.getLoudness() + deck.prefs.getGainOffsetWithRG()) / 20D)) * 100D));
                SwingUtilities.invokeAndWait(new GainOnLoadUpdate(this, i));
                if(deck.prefs
                    .audio_isUseSilenceDetection() && NativePlayer.isFeatureAvailable(20))
                {
                    // Silence detection runs on a separate thread, so this worker finishes without
                    // waiting for it.
                    Thread thread = new Thread(new SilenceDetection(this));
                    thread.start();
                }
                deck.repaint();
                SystemPreferences.getInstance().setLastSoundFile(deck.getPlayerNumber(), track.getPath());
            }
            else
            {
                // The old file is closed already, so the deck is empty now.
                deck.setTrack(null);
                openFailed = !AutoPlayController.getInstance().isRunning() && !deck.prefs.isSilentMode();
            }
            loaded = opened;
            PlayerDeck.updateStates(deck, new StateEntry[] {
                    new StateEntry(2, false)
                    ,new StateEntry(3, true)
                });
            ret = opened;
            return ret;
    }

    @Override
    protected final void done() {
        // done() runs on the event thread after doInBackground returns, including its early
        // returns.
        if(loaded)
        {	
            ArchiveManager.getInstance().registerTrack(track);
            PlaylistManager.getInstance().getTrackList().addTrack(track);
            PlayerDeck.fireDeckEvent(deck, new DeckEvent(PlayerDeck.getControlSet(deck), 0, track));
        }
        else if(openFailed)
        {
            String title = LocalizedStrings.getErrorInstance().getString("errors/jdialog[@id='load_file']/title");
            String message = LocalizedStrings.getErrorInstance().getString("errors/jdialog[@id='load_file']/message").replace("$1", track.getPath());
            MessageBox.showMessageDialog(deck, message, title, JOptionPane.ERROR_MESSAGE);
        }
        deck.refresh();
        setProgress(100);
        // These two states are opposites, set from whether the engine holds a file, whichever
        // branch ran.
        PlayerDeck.updateStates(deck, new StateEntry[] {
            new StateEntry(4, deck.getEngine().getFile() != null)
            ,new StateEntry(1, deck.getEngine().getFile() == null)
        });
        firePropertyChange("task_done", false, loaded);
    }

}
