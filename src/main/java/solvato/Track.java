/*
 * Holds one track's tag metadata, file path, play statistics and per-index offset and range
 * markers, and acts as a leaf under a TreeGroup. Static settings shared by all tracks control
 * track-number formatting and whether tag length overrides the measured duration. setTrackFormat
 * turns a template into the String.format patterns that getFormattedTrack later applies. Identity
 * is the file path compared without regard to case, with hashCode cached from the lowercased path
 * and reset whenever the path is set. Artwork is loaded lazily through a transient MediaTagger, so
 * neither loader nor image survives serialization.
 */
package solvato;

import com.solvato.id3.MeterEnum;

import java.awt.Image;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * Info about a track.
 */
@SuppressWarnings("serial")
public class Track implements Serializable, TrackInfo, ArchiveNode {

                /**
                 * Text tags start as empty strings rather than null; uniqueId is filled from
                 * Utils.generateId by the constructors while generateIds is true.
                 */
                private String uniqueId,
                                title = "",
                                artist = "",
                                album = "",
                                genre = "",
                                composer = "",
                                sortArtist = "",
                                comment = "";
                private MeterEnum meter = MeterEnum.METER_DEFAULT;
                private String lyrics = "";
                private long timestamp = -1;
                private long duration = 0;
                private double rating = 0;
                private int kind = TrackInfo.defaultKind,
                                playCount = 0;
                private double loudness = 999;
                private int bpm = 0;
                /**
                 * Created lazily by initOffsets and initRanges; keys added through setOffset and
                 * setRange are always below 6.
                 */
                private HashMap offsets, ranges;
                private TreeGroup parent;
                private String path;
                /**
                 * 0 means not yet computed; hashCode fills it from the lowercased path, and
                 * setPath and the File constructor reset it.
                 */
                private int hashCache;
                /**
                 * Transient, so getArtwork rebuilds it after deserialization.
                 */
                private transient MediaTagger imageLoader;
                /**
                 * -1 means unranked; getRankText shows nothing for any value at or below 0.
                 */
                private int rank = -1;
                /**
                 * -1 means unknown for both; getFormattedTrack returns an empty string only when
                 * both are -1.
                 */
                private int trackNumber = -1,
                                trackTotal = -1;
                /**
                 * A tagLength of -1 makes getLength fall back to duration.
                 */
                private long startTime = -1,
                                tagLength = -1;
                private transient Image artwork;

                /**
                 * trackFormat keeps the raw template last passed to setTrackFormat, while
                 * totalFormat and plainFormat hold the converted String.format patterns; all are
                 * shared by every Track.
                 */
                private static String defaultFormat = TrackFormat.TRACKFORMAT_1OF20_OPTIONALLY.format,
                                trackFormat = defaultFormat,
                                totalFormat,
                                plainFormat;
                /**
                 * noTotalTracks and optionalTotal are derived by setTrackFormat and pick which
                 * pattern getFormattedTrack applies.
                 */
                private static boolean useTagLength = true,
                                noTotalTracks = false,
                                generateIds = true,
                                optionalTotal = false;

                //initialize the tracknumber format for the whole application
                static {

                        // Runs after the field initializers above, so defaultFormat is already set
                        // when the patterns are derived.
                        setTrackFormat(defaultFormat, 2);
                }

                public static void setUseTagLength(
                                boolean useTagLength) {

                        Track.useTagLength = useTagLength;
                }

                /**
                 *@param trackFormat  example: $track/$totaltracks, a part in parentheses is left out when the total is unknown
                 */
                public static void setTrackFormat(
                                String trackFormat,
                                int numberFormatLength) {

                        // The raw template goes to the static field; from here on the parameter is
                        // rewritten into a pattern, so the two tests below read the static field
                        // to see the original placeholders.
                        Track.trackFormat = trackFormat;
                        // A width of 0 or less is treated as 1, which applies no zero padding.
                        if (numberFormatLength <= 0) {
                                numberFormatLength = 1;
                        }
                        // With width 2, $track becomes %1$02d and $totaltracks becomes %2$02d, so
                        // $track/$totaltracks turns into %1$02d/%2$02d and later prints track 3 of
                        // 12 as 03/12.
                        trackFormat = trackFormat.replace("$track", "%1$0" + numberFormatLength + "d");
                        trackFormat = trackFormat.replace("$totaltracks", "%2$0" + numberFormatLength + "d");
                        noTotalTracks = !Track.trackFormat.contains("$totaltracks");
                        // True only when $totaltracks sits inside a parenthesized part of the
                        // template.
                        optionalTotal = Track.trackFormat.matches(".*\\(.*\\$totaltracks.*\\).*");
                        if (noTotalTracks) {
                                plainFormat = trackFormat;
                        } else {
                                // For $track( of $totaltracks) with width 2, plainFormat drops the
                                // parenthesized text to give %1$02d, and totalFormat keeps its
                                // content without the parentheses, giving %1$02d of %2$02d.
                                if (optionalTotal) {
                                        plainFormat = trackFormat.replaceAll("\\((.*?)\\)", "");
                                        totalFormat = trackFormat.replaceAll("\\((.*?)\\)", "$1");
                                } else {
                                        // Without parentheses the total is always printed;
                                        // plainFormat keeps whatever an earlier call left, since
                                        // getFormattedTrack never reads it in this case.
                                        totalFormat = trackFormat;
                                }
                        }
                }

                /**
                 * Builds a fresh Track and copies into it every field copyFrom handles, including
                 * uniqueId, so the copy carries the original's id rather than its own generated
                 * one.
                 */
                public static Track copyOf(
                                Track track) {

                        Track result = new Track();
                        result.copyFrom(track);
                        return result;
                }

                public Track() {

                        if (generateIds) {
                                this.uniqueId = Utils.generateId();
                        }
                }

                public Track(
                                String filepath) {

                        this(new File(filepath));
                }

                public Track(
                                File file) {

                        this(file, true);
                }

                /**
                 * Stores the absolute path of the file after FileUtil.normalize and clears
                 * hashCache so the hash follows this path.
                 */
                private Track(
                                File file,
                                boolean temporaryUncached) {

                        if (generateIds) {
                                this.uniqueId = Utils.generateId();
                        }
                        File normalized = FileUtil.normalize(file);
                        this.path = normalized.getAbsolutePath();
                        this.hashCache = 0;
                        normalized.exists();
                }

                /**
                 * Clears hashCache so hashCode follows the new path; a track held in a hash-based
                 * collection should be taken out before its path changes and put back after, since
                 * its hash changes.
                 */
                public final void setPath(
                                String path) {

                        this.path = path;
                        this.hashCache = 0;
                        if (path != null) {
                                new File(path).exists();
                        }
                }

                public final String getAlbum() {

                        return album;
                }

                public final void setAlbum(
                                String iAlbum) {

                        album = iAlbum;
                }

                public final String getArtist() {

                        return artist;
                }

                public final void setArtist(
                                String iArtist) {

                        artist = iArtist;
                }

                public final int getRank() {

                        return rank;
                }

                public final void setRank(
                                int rank) {

                        this.rank = rank;
                }

                public final String getComment() {

                        return comment;
                }

                public final void setComment(
                                String iComment) {

                        comment = iComment;
                }

                public final HashMap getOffsets() {

                        return offsets;
                }

                public final int getPlayCount() {

                        return playCount;
                }

                public final void setPlayCount(
                                int iPlayCount) {

                        playCount = iPlayCount;
                }

                public final long getDuration() {

                        return duration;
                }

                public final void setDuration(
                                long duration) {

                        this.duration = duration;
                }

                public final HashMap getRanges() {

                        return ranges;
                }

                /**
                 * Returns the int kind boxed, so comparisons such as hasKind use equals rather
                 * than ==.
                 */
                public final Integer getKind() {

                        return kind;
                }

                public final void setKind(
                                int kind) {

                        this.kind = kind;
                }

                public final double getLoudness() {

                        return loudness;
                }

                public final void setLoudness(
                                double loudness) {

                        this.loudness = loudness;
                }

                public final long getStartTime() {

                        return startTime;
                }

                /**
                 * Takes an int and widens it into the long field; setTagLength does the same.
                 */
                public final void setStartTime(
                                int starttime) {

                        this.startTime = starttime;
                }

                public final void setTagLength(
                                int taglength) {

                        this.tagLength = taglength;
                }

                public final String getTitle() {

                        return title;
                }

                public final void setTitle(
                                String iTitle) {

                        title = iTitle;
                }

                public final int getTrackNumber() {

                        return trackNumber;
                }

                public final void setTrackNumber(
                                int trackNumber) {

                        this.trackNumber = trackNumber;
                }

                public final int getTrackTotal() {

                        return trackTotal;
                }

                public final void setTrackTotal(
                                int trackTotal) {

                        this.trackTotal = trackTotal;
                }

                public final String getGenre() {

                        return genre;
                }

                public final void setGenre(
                                String genre) {

                        this.genre = genre;
                }

                public final String getComposer() {

                        return composer;
                }

                public final void setComposer(
                                String composer) {

                        this.composer = composer;
                }

                final public String getUniqueId() {

                        return uniqueId;
                }

                final public void setName(
                                String none) {
                }

                public final String getSortArtist() {

                        return sortArtist;
                }

                public final void setSortArtist(
                                String sortArtist) {

                        this.sortArtist = sortArtist;
                }

                public final double getRating() {

                        return rating;
                }

                public final void setRating(
                                double rating) {

                        this.rating = rating;
                }

                /**
                 * Two tracks are equal when both paths are non-null and match ignoring case, so
                 * /Music/a.mp3 equals /music/A.MP3; otherwise only the same instance is equal.
                 */
                @Override
                public boolean equals(
                                Object o) {

                        if (o instanceof Track) {
                                if (path != null) {
                                        Track track = (Track) o;
                                        if (track.path != null) {
                                                return path.toLowerCase().equals(track.path.toLowerCase());
                                        }
                                }
                        }
                        return super.equals(o);
                }

                @Override
                public String toString() {

                        return "hashcode=" + hashCode() + " - Path=" + path + "\\n Artist=" + artist;
                }

                /**
                 * Produces a new Track through copyFrom rather than Object.clone, with the same id
                 * and the same map sharing as copyOf.
                 */
                @Override
                protected Object clone() {

                        Track result = new Track();
                        result.copyFrom(this);
                        return result;
                }

                /**
                 * Copies by assignment: offsets, ranges and meter are the same references as in
                 * the source, so markers set later through one track appear on the other, while
                 * parent, artwork and imageLoader keep this track's own values.
                 */
                public final void copyFrom(
                                Track track) {

                        uniqueId = track.uniqueId;
                        title = track.title;
                        artist = track.artist;
                        kind = track.kind;
                        playCount = track.playCount;
                        album = track.album;
                        composer = track.composer;
                        sortArtist = track.getSortArtist();
                        genre = track.genre;
                        rating = track.getRating();
                        comment = track.comment;
                        offsets = track.offsets;
                        ranges = track.ranges;
                        duration = track.duration;
                        // Goes through the setter so the cached hash is cleared for the copied
                        // path.
                        setPath(track.path);
                        loudness = track.loudness;
                        track.getFormattedTrack();
                        trackNumber = track.getTrackNumber();
                        trackTotal = track.getTrackTotal();
                        rank = track.rank;
                        startTime = track.startTime;
                        tagLength = track.tagLength;
                        bpm = track.bpm;
                        meter = track.meter;
                        lyrics = track.lyrics;
                        timestamp = track.timestamp;
                }

                /**
                 * Lowercases before hashing to stay consistent with the case-insensitive equals,
                 * and needs a non-null path; a path whose hash is 0 is simply recomputed on each
                 * call.
                 */
                @Override
                public int hashCode() {

                        if (hashCache == 0) {
                                hashCache = path.toLowerCase().hashCode();
                        }
                        return hashCache;
                }

                /**
                 * 0 is shown as an empty string and any other value in Java's double form, so 4
                 * becomes 4.0.
                 */
                public final String getRatingText() {

                        double rating = getRating();
                        if (rating == 0) {
                                return "";
                        } else {
                                return String.valueOf(rating);
                        }
                }

                /**
                 * Empty text resets the rating to 0, text that does not parse as a double leaves
                 * it unchanged, and 3.5 stores 3.5; the argument must not be null.
                 */
                public final void parseRating(
                                String rating) {

                        if (rating.equals("")) {
                                this.rating = 0;
                                return;
                        }
                        double d;
                        try {
                                d = Double.valueOf(rating);
                        } catch (NumberFormatException e) {
                                return;
                        }
                        this.rating = d;
                }

                /**
                 * Splits the text with the MediaTagger.trackFormat pattern, reading group 1 as the
                 * number and group 2 as the total. Both start at -1 and are always written back,
                 * so null, empty or non-matching text (the last is logged) clears any earlier
                 * values, and an empty or non-numeric group leaves just that part at -1.
                 */
                public final void parseTrackNumber(
                                String iTrackNumber) {

                        int trackNumber = -1,
                                        trackTotal = -1;
                        if (iTrackNumber != null && iTrackNumber.length() > 0) {
                                Matcher m = MediaTagger.trackFormat.matcher(iTrackNumber);
                                if (!m.matches()) {
                                        Logger.getLogger(getClass().getName()).info("trackFormat wrong: " + iTrackNumber);
                                } else {
                                        String tNum = m.group(1), totNum = m.group(2);
                                        if (tNum != null && tNum.length() > 0) {
                                                try {
                                                        trackNumber = Integer.parseInt(tNum);
                                                } catch (NumberFormatException e) {
                                                }
                                        }
                                        if (totNum != null && totNum.length() > 0) {
                                                try {
                                                        trackTotal = Integer.parseInt(totNum);
                                                } catch (NumberFormatException e) {
                                                }
                                        }
                                }
                        }
                        setTrackNumber(trackNumber);
                        setTrackTotal(trackTotal);
                }

                /**
                 * Returns formatted track number and total.
                 */
                final public String getFormattedTrack() {

                        int trackNumber = getTrackNumber(),
                                        trackTotal = getTrackTotal();
                        String result = "";
                        if (trackNumber == -1 && trackTotal == -1) {
                                return result;
                        }
                        // && binds before ||, so the plain pattern is used when the template has
                        // no total, or when the total is optional and unknown; with $track( of
                        // $totaltracks), track 3 and total -1 give 03.
                        if (noTotalTracks || optionalTotal && trackTotal == -1) {

                                result = String.format(plainFormat, trackNumber);
                        } else {
                                // A required total that is unknown prints as 0, so track 3 with
                                // total -1 under $track/$totaltracks gives 03/00; an unknown
                                // number with a known total prints as -1, as in -1/12.
                                if (trackTotal == -1) {
                                        trackTotal = 0;
                                }
                                result = String.format(totalFormat, trackNumber, trackTotal);
                        }
                        return result;
                }

                /**
                 * Uses Vector.indexOf, which calls the path-based equals, so it returns the
                 * position of the first sibling with the same path ignoring case; needs a parent.
                 */
                public final int getIndex() {

                        return getParent().indexOf(this);
                }

                /**
                 * Builds file: followed by the File's path text; if creating the File throws, as
                 * it does for a null path, the exception is logged and no title is appended
                 * instead.
                 */
                public final String getName() {

                        String retVal = "";
                        retVal = retVal + "file:";
                        try {
                                retVal = retVal + getFile();
                        } catch (Exception e1) {
                                Logger.getLogger(getClass().getName()).log(Level.WARNING, "", e1);
                                retVal = retVal + "no title";
                        }
                        return retVal;
                }

                final public TreeGroup getParent() {

                        return parent;
                }

                final public void setParent(
                                TreeGroup parent) {

                        this.parent = parent;
                }

                /**
                 * Sets the offset with index.
                 *
                 * @param index index of the offset
                 * @param offset the new offset
                 */
                public final boolean setOffset(
                                int index,
                                long offset) {

                        // Indices of 6 or more are refused with false; negative indices pass this
                        // check.
                        if (index >= 6) {
                                return false;
                        }
                        initOffsets();
                        offsets.put(index, offset);
                        return true;
                }

                public final void initOffsets() {

                        if (offsets == null) {
                                offsets = new HashMap(6);
                        }
                }

                public final boolean exists() {

                        if (isCdTrack()) {
                                return true;
                        }
                        return getFile().exists();
                }

                /**
                 * CD tracks are recognized only by path text, so exists reports them as present
                 * without touching the file system.
                 */
                public final boolean isCdTrack() {

                        return path.contains("cd://") || path.endsWith("cda");
                }

                public final String getRankText() {

                        int rank = getRank();
                        if (rank > 0) {
                                return String.valueOf(rank);
                        } else {
                                return "";
                        }
                }

                public final long getOffset(
                                int index) {

                        // Returns -1 when no map exists or the index was never set, which is
                        // indistinguishable from a stored -1.
                        if (offsets != null && offsets.containsKey(index)) {
                                return (Long) offsets.get(index);
                        } else {
                                return -1;
                        }
                }

                /**
                 * Computes the length of the track. will use tag length if property setting it is true
                 *
                 * @return length of track in milliseconds
                 */
                public final long getLength() {

                        // Any non-negative tag length, including 0, takes precedence over duration
                        // while useTagLength is on.
                        if (useTagLength && tagLength >= 0) {
                                return tagLength;
                        } else {
                                return duration;
                        }
                }

                /**
                 * duration of track in the format mm:ss
                 */
                public final String getFormattedDuration() {

                        // Reads duration directly rather than getLength and does not wrap minutes
                        // into hours, so 754000 ms gives 12:34 and 3725000 ms gives 62:05.
                        return String.format("%02d:%02d", getDuration() / 1000 / 60, getDuration() / 1000 % 60);
                }

                /**
                 * Gets the in and out marker positions.
                 *
                 * @param index index of range to be retrieved
                 * @return array containing in marker at [0] and out marker at [1]
                 */
                public final long[] getRange(
                                int index) {

                        // Returns the stored array itself, or null when no ranges exist or none
                        // was set at this index.
                        if (ranges != null) {
                                return (long[]) ranges.get(index);
                        } else {
                                return null;
                        }
                }

                /**
                 * @return file for this track
                 */
                final public File getFile() {

                        return new File(path);
                }

                final public String getPath() {

                        return path;
                }

                public final Image getArtwork() {

                        // Loads artwork only for an existing, non-CD file, creating the
                        // MediaTagger once per instance; otherwise it returns whatever image an
                        // earlier call cached, possibly null. A failure while loading returns null
                        // but leaves the earlier image in the field.
                        if (getFile().exists() && !isCdTrack()) {
                                try {
                                        if (imageLoader == null) {
                                                imageLoader = new MediaTagger(path);
                                        }
                                        artwork = imageLoader.getArtwork();
                                } catch (Exception e) {
                                        Logger.getLogger(getClass().getName()).log(Level.INFO, "", e);
                                        return null;
                                }
                        }
                        return artwork;
                }

                /**
                 * @return true if the kind differs from the default kind
                 */
                public final boolean hasKind() {

                        return !getKind().equals(TrackInfo.defaultKind);
                }

                public final void incrementPlayCount() {

                        ++playCount;
                }

                /**
                 * Sets the in and out marker positions.
                 *
                 * @param index index of range to save
                 * @param in position of in marker time in milliseconds
                 * @param out position of out marker time in milliseconds
                 */
                public final boolean setRange(
                                int index,
                                long in,
                                long out) {

                        // Same index bound as setOffset; each call stores a new two-element array
                        // holding in and out.
                        if (index >= 6) {
                                return false;
                        }
                        initRanges();
                        ranges.put(index, new long[]{in, out});
                        return true;
                }

                public final void initRanges() {

                        if (ranges == null) {
                                ranges = new HashMap(6);
                        }
                }

                public final void setUniqueId(
                                String uniqueId) {

                        this.uniqueId = uniqueId;
                }
        }
