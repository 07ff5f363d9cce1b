/*
 * Declares the tag, rating, rank, kind and track-number accessors that Track implements, plus two
 * shared default constants that Track reads for its starting values and comparisons.
 */
package solvato;

import com.solvato.id3.MeterEnum;

/**
*
*@see Track
*/
public interface TrackInfo {

                /**
                 * Null; Track starts its meter from MeterEnum.METER_DEFAULT rather than from this
                 * constant.
                 */
                public final static MeterEnum defaultMeter = null;
                /**
                 * Boxed 0; Track initializes kind from it, and hasKind compares getKind against it
                 * with equals.
                 */
                public final static Integer defaultKind = 0;

                public String getAlbum();

                public String getArtist();

                public double getRating();

                public String getComment();

                public String getSortArtist();

                public String getTitle();

                public String getComposer();

                public void setAlbum(
                                String album);

                public void setArtist(
                                String artist);

                public void setRating(
                                double rating);

                public void setComment(
                                String comment);

                public void setSortArtist(
                                String sortArtist);

                public void setTitle(
                                String title);

                public void setComposer(
                                String composer);

                public void setGenre(
                                String genre);

                public double getLoudness();

                public void setLoudness(
                                double loudness);

                public int getRank();

                /**
                 * In Track, text that does not match the track pattern resets both number and
                 * total to -1.
                 */
                public void parseTrackNumber(
                                String tn);

                /**
                 * Track reports -1 for an unknown number or total.
                 */
                public int getTrackNumber();

                public int getTrackTotal();

                public void setTrackNumber(
                                int i);

                public void setTrackTotal(
                                int i);

                public void setKind(
                                int i);

                /**
                 * Returns Integer rather than int, so compare results with equals.
                 */
                public Integer getKind();
        }
