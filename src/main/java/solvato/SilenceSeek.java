package solvato;

import java.nio.IntBuffer;

/**
 * Seeks to the start of sound only while playback is still at or before the detected
 * start of sound, so it does not jump back once playback has moved past it.
 */
final class SilenceSeek implements Runnable {
    private IntBuffer buffer;
    private SilenceDetection detector;

    SilenceSeek(SilenceDetection detection, IntBuffer buffer) {
        detector = detection;
        this.buffer = buffer;
    }

    public final void run() {
        if(detector.task.deck.getEngine()
            .getPosition() <= buffer.get(0))
            PlayerDeck.seekTo(detector.task.deck, detector.task.track.getStartTime());
    }
}
