package solvato;

/**
 * What to look for in the file archive: a full text, or fields and ranges. Unset values are null.
 */
public class Criteria {

    public String fullText, artist, title, album, genre, comment, src;
    /**
     * Boxed types, so that null can mean no limit.
     */
    public Integer minYear, maxYear, minRating, maxRating;
    public Double minBpm, maxBpm;
}
