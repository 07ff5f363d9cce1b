package solvato;

import com.solvato.preferences.SystemPreferences;

import java.nio.IntBuffer;

import javax.swing.SwingUtilities;

/**
 * Finds silent bounds at the start and end of the track and stores them as its start and end
 * times.
 */
final class SilenceDetection implements Runnable {
    final TrackLoader task;

    SilenceDetection(TrackLoader loader) {
        task = loader;
    }

    public final void run() {
        double threshold;
        threshold = SystemPreferences.getInstance().audio_getSilenceDetectionThreshold();
        IntBuffer silenceBounds;
        // without a detected end the track duration is used
        if((silenceBounds = NativePlayer.calcSilence(task.track.getPath(), threshold)).get(1) == -1)
            silenceBounds.put(1, (int) task.track.getDuration());
        task.track.setStartTime(silenceBounds.get(0));
        task.track.setTagLength(silenceBounds.get(1));
        // A negative start means no sound was found, so nothing is skipped.
        if(task.track.getStartTime() >= 0L)
            SwingUtilities.invokeLater(new SilenceSeek(this, silenceBounds));
        DeckEvent event = new DeckEvent(task.deck, 12);
        PlayerStateBroadcaster.getInstance()
            .firePlayerStateChanged(event);
    }
}
