/*
 * Declares getters and setters for the common tag fields. The remaining members are defaults that
 * return a neutral value or do nothing, so an implementer overrides only what it supports.
 */
package solvato;

/**
 * A media file's tag values. Members only one implementer has carry a neutral default.
 */
public interface MediaItem {

    String getAlbum();

    String getArtist();

    double getBpm();

    String getComment();

    String getGenre();

    String getTitle();

    String getYear();

    double getReplayGain();

    void setAlbum(String value);

    void setArtist(String value);

    void setBpm(double bpm);

    void setComment(String value);

    void setGenre(String value);

    void setTitle(String value);

    void setYear(String value);

    void setReplayGain(double value);

    /**
     * -1 means unknown, the same default used for bit rate, track number and track total.
     */
    default int getKey() {
        return -1;
    }

    default Integer getFileType() {
        return TrackInfo.defaultKind;
    }

    default void setLabel(String value) {
    }

    default String getPublisher() {
        return "";
    }

    default void setPublisher(String pub) {
    }

    default boolean commitRename() {
        return true;
    }

    default void setComposer(String comp) {
    }

    default double getDuration() {
        return 0;
    }

    default void setReplayGainWav(double rg) {
    }

    default void setDiscNumber(int discNumber) {
    }

    default int getBitRate() {
        return -1;
    }

    default int getTrackNumber() {
        return -1;
    }

    default int getTrackTotal() {
        return -1;
    }

    default void setTrackNumber(int number) {
    }

    default void setTrackTotal(int total) {
    }

    default void setRating(int rating) {
    }

    default Integer getRating() {
        // Shares TrackInfo.defaultKind with getFileType as its default.
        return TrackInfo.defaultKind;
    }

    /**
     * The default reports false, while commitRename defaults to true.
     */
    default boolean saveTag() {
        return false;
    }
}
