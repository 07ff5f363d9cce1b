package solvato;

/**
 * Resets the pitch or restores it when a track loads, depending on the preference.
 */
final class PitchOnLoadUpdate implements Runnable {
    private TrackLoader          task;
    PitchOnLoadUpdate(TrackLoader loader) {
        task = loader;
    }

    public final void run() {
        if(task.deck.prefs.isResetPitchOnLoad())
            task.deck.getPitchControl().reset();
        else
        {
            task.deck.getPitchControl().restore();
            MixerPanel.getInstance().refresh();
        }
    }
}
