package solvato;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Moves a track's fields between the archive and its file's tag, through MediaTagger, and runs the
 * tag and analysis jobs over several tracks in their progress dialogs.
 */
public final class Id3TagWriter {

    private static Id3TagWriter instance;
    private final Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Created on first use. It is synchronized so concurrent callers cannot create two instances.
     */
    public static synchronized Id3TagWriter getInstance() {
        if (instance == null) {
            instance = new Id3TagWriter();
        }
        return instance;
    }

    /**
     * Writes the track's fields into its file. With queueIfPlaying a track that plays on a deck
     * is queued in the main window instead, which writes it at quit.
     */
    public boolean write(Track track, boolean queueIfPlaying) {
        // CD tracks have no file tag and always give false.
        if (track.isCdTrack()) {
            return false;
        }
        // A queued track also returns false, so false does not always mean the write failed.
        if (queueIfPlaying && isPlaying(track)) {
            MainFrame.getInstance().addToId3Queue(track);
            return false;
        }
        try {
            MediaTagger tagger = new MediaTagger(track.getPath());
            tagger.setTitle(text(track.getTitle()));
            tagger.setArtist(text(track.getArtist()));
            tagger.setAlbum(text(track.getAlbum()));
            tagger.setGenre(text(track.getSortArtist()));
            if (text(track.getComposer()).length() > 0) {
                // the tagging library refuses an empty year
                tagger.setYear(track.getComposer());
            }
            tagger.setComment(text(track.getComment()));
            tagger.setBpm(track.getRating());
            tagger.setRating(track.getKind());
            tagger.setReplayGain(track.getLoudness());
            tagger.setTrackNumber(track.getTrackNumber());
            tagger.setTrackTotal(track.getTrackTotal());
            // Any exception, including from opening the file, is logged with the path and reported
            // as false.
            return tagger.saveTag();
        } catch (Exception e) {
            logger.log(Level.WARNING, track.getPath(), e);
            return false;
        }
    }

    /**
     * Reads the file's tag into the track's fields.
     */
    public boolean read(Track track) {
        try {
            MediaTagger tagger = new MediaTagger(track.getPath());
            track.setTitle(text(tagger.getTitle()));
            track.setArtist(text(tagger.getArtist()));
            track.setAlbum(text(tagger.getAlbum()));
            track.setSortArtist(text(tagger.getGenre()));
            track.setComposer(text(tagger.getYear()));
            track.setComment(text(tagger.getComment()));
            track.setRating(tagger.getBpm());
            track.setKind(tagger.getRating());
            track.setLoudness(tagger.getReplayGain());
            track.setTrackNumber(tagger.getTrackNumber());
            track.setTrackTotal(tagger.getTrackTotal());
            // The bit rate is read into the rank field; write() never writes the rank back.
            track.setRank(tagger.getBitRate());
            return true;
        } catch (Exception e) {
            logger.log(Level.WARNING, track.getPath(), e);
            return false;
        }
    }

    /**
     * Turns null into "" so these copies never pass null on.
     */
    static String text(String s) {
        return s == null ? "" : s;
    }

    private static boolean isPlaying(Track track) {
        for (Object unit : AudioEngine.getInstance().getPlayers()) {
            Player player = (Player) unit;
            // Only players that are currently playing count. A deck holding the file while stopped
            // does not block the write.
            if (player.isPlaying() && track.getPath().equals(player.getFilePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the tags of the tracks in the "edit ID3 tags" dialog.
     */
    public Thread writeTags(JFrame parent, final List<Track> tracks) {
        // Passes queueIfPlaying, so tracks on a playing deck are queued for quit rather than
        // written now.
        final Id3AnalysisDialog dialog = new Id3AnalysisDialog(parent, tracks.size());
        return start(dialog, tracks, dialog::isCancelled, dialog::showCurrentFile, dialog::setProgress,
                track -> write(track, true));
    }

    /**
     * Reads the tags of the tracks again into the archive, in the "reload ID3 tags" dialog.
     */
    public Thread reloadTags(JFrame parent, final List<Track> tracks) {
        final ReloadId3Dialog dialog = new ReloadId3Dialog(parent, tracks.size());
        return start(dialog, tracks, dialog::isCancelled, dialog::showCurrentFile, dialog::setProgress, track -> {
            if (read(track)) {
                // The archive row is updated only when the tag was read without an exception.
                FileArchiveDatabase.getInstance().updateFile(track);
            }
        });
    }

    /**
     * Has the engine analyse BPM and replay gain of the tracks and stores what it returns; an
     * analysis the engine cannot do leaves the track's value as it is.
     */
    public Thread analyze(JFrame parent, final List<Track> tracks) {
        final AnalyzingFilesDialog dialog = new AnalyzingFilesDialog(parent, tracks.size());
        return start(dialog, tracks, dialog::isCancelled, dialog::showCurrentFile, dialog::setProgress, track -> {
            float bpm = NativePlayer.calcBpm(track.getPath(), dialog.getProgressBar(), dialog.getState());
            // Only a positive BPM is stored, and not if the dialog was cancelled during the
            // analysis.
            if (bpm > 0 && !dialog.isCancelled()) {
                track.setRating(bpm);
                FileArchiveDatabase.getInstance().updateFileBpm(track);
            }
            float gain = NativePlayer.calcReplayGain(track.getPath(), dialog.getProgressBar(), dialog.getState());
            // Any non-zero gain is stored, negative values included; exactly 0 counts as no
            // result.
            if (gain != 0 && !dialog.isCancelled()) {
                track.setLoudness(gain);
                FileArchiveDatabase.getInstance().updateFileReplayGain(track);
            }
        });
    }

    /**
     * Shows the progress before the next track starts, so a cancel made meanwhile is seen.
     */
    private static void showProgress(Runnable update) {
        try {
            // Blocks the worker until the progress is shown. An interrupt or a failing update is
            // logged and the loop goes on.
            SwingUtilities.invokeAndWait(update);
        } catch (Exception e) {
            Logger.getLogger(Id3TagWriter.class.getName()).log(Level.WARNING, "", e);
        }
    }

    private static Thread start(JDialog dialog, final List<Track> tracks, final BooleanSupplier cancelled,
            final Consumer<Track> show, final IntConsumer progress, final Consumer<Track> job) {
        Thread thread = new Thread(() -> {
            // Cancel is checked only between tracks, so the job for the current track always runs
            // to its end.
            for (int i = 0; i < tracks.size() && !cancelled.getAsBoolean(); i++) {
                final Track track = tracks.get(i);
                // The count is 1-based: after the 3rd of 10 tracks, progress is 3.
                final int done = i + 1;
                // Posted without waiting, so the label may change after the job has already
                // started.
                SwingUtilities.invokeLater(() -> show.accept(track));
                job.accept(track);
                showProgress(() -> progress.accept(done));
            }
        }, dialog.getClass().getSimpleName());
        // With no tracks the dialog stays hidden and the thread is never started; join() on it
        // returns at once.
        if (!tracks.isEmpty()) {
            dialog.setVisible(true);
            thread.start();
        }
        return thread;
    }
}
