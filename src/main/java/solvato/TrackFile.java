/*
 * Represents a media item known only by its file: artist and title come from the file name, and
 * other tags return fixed values. The constructor splits names of the form "Artist - Title.ext"
 * and fills any empty part with the name without its extension. Most setters do nothing or only
 * log, and setArtist and setTitle change only the in-memory values. commitRename renames the file
 * on disk to absolutePath when the two paths differ.
 */
package solvato;

import java.io.File;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrackFile implements MediaItem {

    // "Artist - Title.ext"
    private static Pattern namePattern = Pattern.compile("(.*?)\\s+-\\s+(.*)\\..*");                                               // $NON-NLS-1$
    /**
     * The empty defaults let the constructor detect a missing part with equals("").
     */
    private String        title        = "";
    private String        artist       = "";
    /**
     * The path the file should have; commitRename compares it with the file's current path.
     */
    private String        absolutePath;
    private File          file;
    private Logger        logger       = Logger.getLogger(getClass().getName());

    @Override
    public final double getBpm() {
        // Always -1 for every file, and setBpm ignores its argument.
        return -1;
    }

    @Override
    public final int getKey() {
        return -1;
    }

    @Override
    public final void setBpm(double bpm) {
    }

    @Override
    public final Integer getFileType() {
        // Every file reports TrackInfo.defaultKind, whatever its extension.
        return TrackInfo.defaultKind;
    }

    public TrackFile(String path) {
        // The string is wrapped in a File, so getAbsolutePath resolves a relative path against the
        // working directory.
        this(new File(path));
    }

    public TrackFile(File file) {
        this.file = file;
        this.absolutePath = file.getAbsolutePath();

        if (this.file != null) {
            String fileName = this.file.getName();

            // The lazy first group stops at the first " - ", so "A - B - C.mp3" gives artist "A"
            // and title "B - C". The greedy title keeps everything up to the last dot, and the
            // spaces around the dash are required, so "A-B.mp3" does not match.
            Matcher matcher = namePattern.matcher(fileName);
            // With no match both fields stay empty for the fallback below.
            if (matcher.find()) {
                this.artist = matcher.group(1);
                this.title = matcher.group(2);
            }
            // Trimming before the checks below makes a part that is only spaces count as missing.
            this.trimFields();

            // Fall back to the file name without its extension
            String commonTag = fileName;
            int pos = fileName.lastIndexOf(".");                                                                                    // $NON-NLS-1$
            // Example: "Intro.mp3" does not match, so artist and title both become "Intro";
            // "README" has no dot and keeps its full name.
            if ((this.artist.equals("") || this.title.equals("")) && pos != -1) {                                                   // $NON-NLS-1$ // $NON-NLS-2$
                commonTag = fileName.substring(0, pos);
            }

            if (this.artist.equals("")) {                                                                                           // $NON-NLS-1$
                this.artist = commonTag;
            }
            if (this.title.equals("")) {                                                                                            // $NON-NLS-1$
                this.title = commonTag;
            }
            // Trims the fallback as well, so "Intro .mp3" gives "Intro".
            this.trimFields();
        }
    }

    private void trimFields() {
        if (this.artist != null) {
            this.artist = this.artist.trim();
        }
        if (this.title != null) {
            this.title = this.title.trim();
        }
    }

    @Override
    public final String getComment() {
        return "";                                                                                                                  // $NON-NLS-1$
    }

    @Override
    public final void setComment(String comment) {
    }

    @Override
    public final String getArtist() {
        return this.artist;
    }

    @Override
    public final void setArtist(String artist) {
        this.artist = artist;
        // Only the in-memory value changes; the file on disk is not touched.
        logNotImplemented();
    }

    private void logNotImplemented() {
        this.logger.info("Not yet implemented"); //$NON-NLS-1$
    }

    @Override
    public final double getReplayGain() {
        return .0d;
    }

    @Override
    public final void setReplayGain(double rg) {
    }

    @Override
    public final String getGenre() {
        return "";                                                                                                                  // $NON-NLS-1$
    }

    @Override
    public final void setGenre(String value) {
    }

    @Override
    public final void setAlbum(String value) {
    }

    @Override
    public final String getAlbum() {
        return "";                                                                                                                  // $NON-NLS-1$
    }

    @Override
    public final void setLabel(String value) {
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final void setTitle(String title) {
        this.title = title;
        logNotImplemented();
    }

    @Override
    public final String getPublisher() {
        return "";                                                                                                                  // $NON-NLS-1$
    }

    @Override
    public final void setPublisher(String pub) {
    }

    @Override
    public final boolean commitRename() {
        // The boolean from renameTo is returned as it is; equal paths count as success without
        // touching the disk.
        if (!this.absolutePath.equals(this.file.getAbsolutePath())) {
            return this.file.renameTo(new File(this.absolutePath));
        } else {
            return true;
        }
    }

    @Override
    public final void setComposer(String comp) {
        logger.info("Not yet implemented"); //$NON-NLS-1$
        return;
    }

    @Override
    public final double getDuration() {
        logger.info("Not yet implemented"); //$NON-NLS-1$
        // Returns the same value for every file, and the call is only logged.
        return 999;
    }

    @Override
    public final void setReplayGainWav(double rg) {
        logger.info("setReplayGain-WAV-Not yet implemented"); //$NON-NLS-1$
        return;
    }

    @Override
    public final String getYear() {
        logger.info("Not yet implemented"); //$NON-NLS-1$
        return "";
    }

    @Override
    public final void setDiscNumber(int discNumber) {
        logger.info("Not yet implemented"); //$NON-NLS-1$
        return;
    }

    @Override
    public final void setYear(String year) {
        logger.info("Not yet implemented"); //$NON-NLS-1$
        return;
    }

}
