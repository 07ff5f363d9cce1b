package solvato;

import com.solvato.preferences.SystemPreferences;

import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Loads a track into a deck off the event thread, then finishes UI updates in done(). The result
 * is true only when the engine opened the file.
 */
final class TrackLoader extends SwingWorker {
    final Track   track;
    final PlayerDeck   deck;
    private boolean loaded = false;
    TrackLoader(PlayerDeck playerDeck, Track trackToLoad) {
        track = trackToLoad;
        deck = playerDeck;
    }

    protected final Object doInBackground() throws Exception {
        boolean flag = false;
    	Object ret = false; 
            // A null track empties the deck and reports failure without touching the engine.
            if(track == null)
            {
                deck.clearTrack();
                ret = false;
                return ret;
            }
            // When the preference allows loading only into a stopped deck, a playing deck refuses
            // the load.
            if(SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped()  && deck.isPlaying())
            {
            	ret = false;
                return ret;
            }
            track.setPlayerNumber(deck.getPlayerNumber());
            
            // A list index of -1 means none is known yet, so it is looked up in the deck's track
            // list model.
            if(track.getListIndex() == -1) {
                track.setListIndex(deck.trackList.getModel().indexOf(track));
            }
            
            if(deck.isPlaying() && SystemPreferences.getInstance().isShowPlayerInterruptConfirmation())
            {
                String title = ComponentFactory.getInstance().getString("soundplayer/dialogs/load_file_confirmation/title");
                String message = ComponentFactory.getInstance().getString("soundplayer/dialogs/load_file_confirmation/message");
                // Any answer other than 0 cancels the load and leaves the playing track in place.
                int i = MessageBox.showWrappedMessage(Frames.getMainFrame(), message, title, 0);
                if(i != 0)
                {
                	ret = false;
                    return ret;
                }
            }
            PlayerDeck.updateStates(deck, new StateEntry[] {
                new StateEntry(2, true)
            });
            PlayerDeck.fireDeckEvent(deck, new DeckEvent(PlayerDeck.getControlId(deck), 13, track));
            // An open file is closed first so the engine holds only one file at a time.
            long result;
            if(deck.getEngine()
                .getLoadedFile() != null && !deck.getEngine().getLoadedFile().equals(""))
                deck.closeFile();
            // the engine reports 1 when the file was opened
            if((result = deck.getEngine().open(track.getFilePath())) == 1L)
                flag = true;
            if(flag)
            {
                track.setStreamInfo(deck.getEngine().getStreamInfo());
                deck.setTrack(track);
                deck.getWaveform().setDeckId(deck.getDeckId());
                deck.getEngine()
                    .seek(0L);
                // invokeAndWait runs these deck and mixer updates on the event thread and blocks
                // until they finish, so they happen in this order before the gain is set.
                SwingUtilities.invokeAndWait(new LoadedTrackPlayClick(this));
                SwingUtilities.invokeAndWait(new PitchOnLoadUpdate(this));
                // Stays 0 when volume normalization is off, and then GainOnLoadUpdate leaves the
                // slider alone. The gain is a dB value turned into a percentage, e.g. +6 dB gives
                // round(10^(6/20)*100) = 200.
                int i = 0;
                if(deck.prefs.isVolumeNormalization())
                    // 999 marks a track without replay gain data
                    if(track.getReplayGain() == 999.0D)
                        i = Math.round((float) ((Math.pow(10D, deck.prefs.getGainOffsetWithoutRG() / 20D)) * 100D));
                    else
                        i = Math.round((float) ((Math.pow(10D, (track.getReplayGain() + deck.prefs.getGainOffsetWithRG()) / 20D)) * 100D));
                SwingUtilities.invokeAndWait(new GainOnLoadUpdate(this, i));
                if(deck.prefs
                    .audio_isUseSilenceDetection() && AudioTools.isFeatureAvailable(20))
                {
                    // Silence detection scans the file on its own thread so the load does not wait
                    // for it.
                    Thread thread = new Thread(new SilenceDetection(this));
                    thread.start();
                }
                if((deck.getPlayerNumber() % 2 != 1 || !MixerPanel.getInstance().getCenterPanel().getModeButton().isActive())
                    && deck.getPlayerNumber() % 2 == 0)
                    MixerPanel.getInstance().getCenterPanel().getModeButton().isActive();
                deck.repaint();
            }
            else
            if(!AutoPlayController.getInstance().isRunning() && !deck.prefs.isSilentMode())
            {
                String title = ComponentFactory.getErrorInstance().getString("errors/jdialog[@id='load_file']/title");
                String message = ComponentFactory.getErrorInstance().getString("errors/jdialog[@id='load_file']/message").replace("$1", track.getFilePath());
                MessageBox.showMessageDialog(Frames.getMainFrame(), message, title, 0);
            }
            // This is saved even when the open failed.
            SystemPreferences.getInstance().setLastSoundFile(deck.getPlayerNumber(), deck.trackList.getModel().getCurrentFile());
            // Handed to done(), which runs on the event thread after this method returns.
            loaded = flag;
            PlayerDeck.updateStates(deck, new StateEntry[] {
                    new StateEntry(2, false)
                    ,new StateEntry(3, true)
                });
            ret = flag;
            return ret;
    }

    /**
     * Runs on the event thread. Deck state flags are set from whether the engine now holds a
     * stream, so they also reflect a failed load.
     */
    @Override
    protected final void done() {
        boolean flag = loaded;
        if(flag)
        {	
	        deck.getInfoDisplay().refresh();
	        deck.getTimeDisplay().refresh();
	        deck.getCoverDisplay().refresh();
            track.markLoaded();
            ArchiveManager.getInstance().registerTrack(track);
            PlaylistManager.getInstance().getTrackList().addTrack(track);
            Frames.getMainFrame().refresh();
            PlayerDeck.fireDeckEvent(deck, new DeckEvent(PlayerDeck.getControlId(deck), 0, track));
        }
        deck.getWaveform().repaint();
        setProgress(100);
        deck.getDisplayPanel().getContent().repaint();
        PlayerDeck.updateStates(deck, new StateEntry[] {
            new StateEntry(4, deck.getEngine().getCurrentStream() != null)
            ,new StateEntry(1, deck.getEngine().getCurrentStream() == null)
        });
        // Listeners get the load result as the new value of "task_done".
        firePropertyChange("task_done", false, flag);
    }

}
