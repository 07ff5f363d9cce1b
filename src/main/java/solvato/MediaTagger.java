package solvato;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.asf.AsfFieldKey;
import org.jaudiotagger.tag.asf.AsfTag;
import org.jaudiotagger.tag.asf.AsfTagField;
import org.jaudiotagger.tag.asf.AsfTagTextField;
import org.jaudiotagger.tag.flac.FlacTag;
import org.jaudiotagger.tag.id3.AbstractID3v2Frame;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.AbstractTagFrame;
import org.jaudiotagger.tag.id3.AbstractTagFrameBody;
import org.jaudiotagger.tag.id3.ID3v1Tag;
import org.jaudiotagger.tag.id3.ID3v22Tag;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyCOMM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyPOPM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTIT3;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.mp4.Mp4Tag;
import org.jaudiotagger.tag.mp4.field.Mp4TagReverseDnsField;
import org.jaudiotagger.tag.reference.GenreTypes;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTagField;

/**
 * Reads and writes meta tag information with the help of 'Jaudiotagger'.
 */
public class MediaTagger implements MediaItem {
  private static DecimalFormat bpmFormat = null;
  /**
   * These maps convert a 0–5 rating to a POPM byte and back. They are inverses for exactly these
   * six values. Any other POPM value, e.g. 200, has no entry.
   */
  static private HashMap ratingToPopm = new HashMap(6), popmToRating = new HashMap(6);
  /**
   * Group 1 is the first signed integer and group 2 the next digit run. "3/12", "3 of 12" and
   * "3-12" give 3 and 12. "7" gives 7 and an empty total. Input without any digit does not match.
   */
  public static Pattern trackFormat = Pattern.compile("\\D*?(-?\\d+)\\D*?(\\d*)\\D*");
  /**
   * Matches only a whole value of the form "(17)".
   */
  private static final Pattern genreIdPattern = Pattern.compile("\\((\\d+)\\)");
  private static Logger log;

  static {

    // The ".00" pattern with a forced '.' separator makes written BPM independent of the default
    // locale, e.g. 120 becomes "120.00" and 0.5 becomes ".50".
    bpmFormat = new DecimalFormat(".00");
    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
    dfs.setDecimalSeparator('.');
    bpmFormat.setDecimalFormatSymbols(dfs);

    Pattern.compile("replaygain_track_gain\\|(.*)");

    log = Logger.getLogger(MediaTagger.class.getName());

    ratingToPopm.put(0, 0);
    ratingToPopm.put(1, 1);
    ratingToPopm.put(2, 64);
    ratingToPopm.put(3, 128);
    ratingToPopm.put(4, 196);
    ratingToPopm.put(5, 255);

    popmToRating.put(0, 0);
    popmToRating.put(1, 1);
    popmToRating.put(64, 2);
    popmToRating.put(128, 3);
    popmToRating.put(196, 4);
    popmToRating.put(255, 5);

  }
  private ID3v1Tag id3v1Tag;
  private AbstractID3v2Tag id3v2Tag;
  private String filePath;
  private AudioFile audioFile;
  private Tag tag;
  private boolean isMp3 = false;
  private boolean isAsf = false;
  private boolean isVorbis = false;
  private boolean isMp4 = false;
  private boolean isFlac = false;


  private static void setTagField(Tag t, FieldKey fk, String value) {
    try {
      t.setField(fk, value);
    } catch (FieldDataInvalidException ex) {
      log.log(Level.WARNING, "", ex);
    }
  }

  /**
   * TagWriter constructor with a file
   *
   * @param fileName the filename
   * @throws java.io.IOException if the file can't be read
   */
  public MediaTagger(String fileName) throws CannotReadException, IOException, TagException,
      ReadOnlyFileException, InvalidAudioFrameException {
    this(new File(fileName));
  }

  /**
   * TagWriter constructor with a file
   *
   * @param file the file
   * @throws java.io.IOException if the file can't be read
   */
  private MediaTagger(File file) throws CannotReadException, IOException, TagException,
      ReadOnlyFileException, InvalidAudioFrameException {
    filePath = file.getAbsolutePath();
    audioFile = AudioFileIO.read(file);
    tag = audioFile.getTag();
    // A file without a tag gets a new one, filled with the artist and title from TrackFile. MP3
    // files get an ID3v2.3 tag instead of the library default. Nothing reaches the file until
    // saveTag.
    if (tag == null) {
      TrackFile tr = new TrackFile(filePath);
      tag = audioFile instanceof MP3File ? new ID3v23Tag() : audioFile.createDefaultTag();
      tag.setField(FieldKey.ARTIST, tr.getArtist());
      tag.setField(FieldKey.TITLE, tr.getTitle());
      audioFile.setTag(tag);
    }
    if (audioFile instanceof MP3File) {
      isMp3 = true;
      id3v1Tag = ((MP3File) audioFile).getID3v1Tag();
      id3v2Tag = ((MP3File) audioFile).getID3v2Tag();
      // An MP3 always ends up with an ID3v2 tag. If only an ID3v1 tag exists, its values are
      // copied into a new v2.3 tag.
      if (id3v2Tag == null) {
        if (id3v1Tag != null) {
          id3v2Tag = new ID3v23Tag(id3v1Tag);
        } else {
          id3v2Tag = new ID3v23Tag();
        }
      }
      audioFile.setTag(id3v2Tag);
      // Re-read so that tag reflects what the file now holds after the ID3v2 tag was set.
      tag = audioFile.getTag();
    } else {

      // Each file sets at most one format flag, and an MP3 sets none of these. The replay gain and
      // rating code branches on these flags.
      if (tag instanceof VorbisCommentTag) {
        isVorbis = true;
      } else if (tag instanceof Mp4Tag) {
        isMp4 = true;
      } else if (tag instanceof AsfTag) {
        isAsf = true;
      } else {
        if (tag instanceof FlacTag) {
          isFlac = true;
        }
      }
    }
  }

  /**
   * Returns the album, or {@code null} if no album is set.
   *
   * @return the name of the album
   */
  @Override
  public final String getAlbum() {
    return getTagValue(tag, FieldKey.ALBUM);
  }

  /**
   * Returns the artist.
   *
   * @return the name of the artist
   */
  @Override
  public final String getArtist() {
    return getTagValue(tag, FieldKey.ARTIST);
  }

  /**
   * Returns the bpm or {@code 0.0} when no valid bpm value is set.
   *
   * @return
   */
  @Override
  public final double getBpm() {
    try {
      String c = getTagValue(tag, FieldKey.BPM);
      if (c != null && c.length() > 0) {
        // A comma counts as the decimal separator only when no point is present and the comma is
        // not first, e.g. "120,5" reads as 120.5. A mix like "1,200.5" fails to parse, so the
        // method returns 0.0.
        if (c.indexOf(',') > 0 && c.indexOf('.') < 0) {
          c = c.replace(',', '.');
        }
        double bpmDouble = Double.parseDouble(c.toString());
        // Whole-number values above 400 are divided by 10 until they reach 400 or less, e.g.
        // "1280" reads as 128.0 and "12800" also as 128.0. Values containing a point are returned
        // unscaled.
        while (bpmDouble > 400. && c.indexOf('.') < 0) {
          bpmDouble /= 10.;
        }
        return bpmDouble;
      }
    } catch (NumberFormatException ex) {
    }
    return 0.0;
  }

  /**
   * Returns the comment field.
   *
   * @return the comment of the track
   */
  @Override
  public final String getComment() {
    String c = "";

    List l = tag.getFields(FieldKey.COMMENT);

    if (l != null) {

      for (Object o : l) {
        TagField f = (TagField) o;
        if (f instanceof AbstractTagFrame) {
          AbstractTagFrame frame = (AbstractTagFrame) f;
          AbstractTagFrameBody body = frame.getBody();
          if (body instanceof FrameBodyCOMM) {
            FrameBodyCOMM t = (FrameBodyCOMM) body;
            // A COMM frame without a description is returned at once. Frames with a description
            // that the library marks as player-specific are skipped. Otherwise the first remaining
            // field's text is kept as the fallback. The result is "" when no comment exists.
            if (t.getDescription() != null && t.getDescription().length() > 0) {
              if (t.isItunesFrame() || t.isMediaMonkeyFrame()) {
                continue;
              }
            } else {
              return t.getText();
            }
          }
        }
        if (c == null || c.length() <= 0) {
          c = f instanceof AbstractTagFrame ? ((FrameBodyCOMM) ((AbstractTagFrame) f).getBody()).getText() : f.toString();
        }
      }

    }

    return c;
  }

  /**
   * Returns the genre.
   *
   * @return the genre
   */
  @Override
  public final String getGenre() {
    String c;

    c = getTagValue(tag, FieldKey.GENRE);

    if (c != null && c.length() > 0) {
      // A value starting with a digit is taken as a numeric genre id, e.g. "17", and looked up in
      // GenreTypes. Text such as "80s" fails to parse and is returned unchanged.
      if (Character.isDigit(c.codePointAt(0))) {
        try {
          return GenreTypes.getInstanceOf().getValueForId(Integer.valueOf(c));
        } catch (NumberFormatException ex) {
          return c;
        }
      } else {
        Matcher m = genreIdPattern.matcher(c);
        if (m.matches()) {
          try {
            return GenreTypes.getInstanceOf().getValueForId(Integer.valueOf(m.group(1)));
          } catch (NumberFormatException ex) {
            return c;
          }
        }
        return c;
      }
    }

    return null;
  }

  /**
   * Returns the title of the track.
   *
   * @return the title
   */
  @Override
  public final String getTitle() {
    return getTagValue(tag, FieldKey.TITLE);
  }

  /**
   * Returns the year of the album.
   *
   * @return the year of the recording
   */
  @Override
  public final String getYear() {
    return getTagValue(tag, FieldKey.YEAR);
  }

  /**
   * Sets the album name in the tag.
   *
   * @param value the new album name
   */
  @Override
  public final void setAlbum(String value) {
    setTagField(tag, FieldKey.ALBUM, value);
  }

  /**
   * Sets the name of the artist.
   *
   * @param value
   */
  @Override
  public final void setArtist(String value) {
    setTagField(tag, FieldKey.ARTIST, value);
  }

  /**
   * Writes bpm in a proper BPM format
   *
   * @param bpm - the new bpm
   */
  @Override
  public final void setBpm(double bpm) {
    try {
      if (!isMp4) {
        // The field is written only when the value differs from the current one. MP4 stores an
        // integer, so 127.6 is written as "128".
        if (bpm != getBpm()) {
          tag.setField(FieldKey.BPM, bpmFormat.format(bpm));
        }
      } else {
        bpm = (double) Math.round(bpm);
        if (bpm != getBpm()) {
          tag.setField(FieldKey.BPM, String.valueOf((long) bpm));
        }
      }
    } catch (FieldDataInvalidException ex) {
      log.log(Level.INFO, "", ex);
    } catch (UnsupportedOperationException ex1) {
      // the tag type doesn't support writing this field
    }
  }

  /**
   * Sets the comment string in the tag.
   *
   * @param value
   */
  @Override
  public final void setComment(String value) {
    setTagField(tag, FieldKey.COMMENT, value);
  }

  /**
   * Sets a genre string in the tag.
   *
   * @param value
   */
  @Override
  public final void setGenre(String value) {
    setTagField(tag, FieldKey.GENRE, value);
  }

  /**
   * Sets a title string in the tag.
   *
   * @param value
   */
  @Override
  public final void setTitle(String value) {
    setTagField(tag, FieldKey.TITLE, value);
  }

  /** 
   * Sets a year string in the tag.
   *
   * @param value
   */
  @Override
  public final void setYear(String value) {
    setTagField(tag, FieldKey.YEAR, value);
  }

  /**
   * Sets a subtitle string in the tag. Only written when an ID3v2 tag is
   * present, ignored otherwise.
   *
   * @param value the new subtitle
   */
  public final void setSubtitle(String value) {
    if (id3v2Tag != null) {
      if (value != null && value.length() > 0) {
        AbstractID3v2Frame newFrame = id3v2Tag.createFrame("TIT3");
        newFrame.setBody(new FrameBodyTIT3((byte) 0, value));
        id3v2Tag.setFrame(newFrame);
      } else {
        id3v2Tag.removeFrame("TIT3");
      }
    }
  }

  /**
   * Reads and parses the replaygain value, supports MP3, MP4, VorbisComment,
   * ASF and FLAC.
   *
   * @return the replay gain value that has been read
   */
  @Override
  public final double getReplayGain() {
    // 999 marks "no replay gain". setReplayGain ignores this value.
    double result = 999;// used to mark the unset value
    String content;
    if (isMp4) {
      Mp4TagReverseDnsField f = this.findReplayGainMp4Field();
      if (f != null) {
        content = f.getContent();
        return parseReplayGain(content);
      }
    } else if (isAsf) {
      AsfTag asfTag = ((AsfTag) tag);

      Iterator it = asfTag.getAsfFields();
      while (it.hasNext()) {
        AsfTagField f = (AsfTagField) it.next();

        // The ASF field id is compared exactly, including case.
        if (f.getId().equals("replaygain_track_gain")) {
          content = f.toString();
          return parseReplayGain(content);
        }
      }
    } else if (isVorbis || isFlac) {
      result = readReplayGainFallback();
    } else {
      // The lookup lower-cases the stored description, so "REPLAYGAIN_TRACK_GAIN" is found as
      // well.
      AbstractID3v2Frame frame = findUserTextFrame("replaygain_track_gain");
      if (frame != null) {
        FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
        if (body.getDescription().toLowerCase().equals("replaygain_track_gain")) {
          content = body.getText();
          if (content != null) {
            return parseReplayGain(content);
          }
        }
      }
    }
    return result;
  }

  /**
   * Writes the replaygain value to the tag, supports MP3, MP4, VorbisComment,
   * ASF and FLAC.
   *
   * @param value the replay gain value to write
   */
  @Override
  public final void setReplayGain(double value) {
    if (value == 999) {
      return; // wrong value
    }
    String content;
    if (isMp3) {
      // Stored as e.g. "-6.5 dB". parseReplayGain reads back only the number before the first
      // space.
      content = String.valueOf(value) + " dB";
      setUserText("replaygain_track_gain", content);
    } else if (isMp4) {
      content = String.valueOf(value);
      Mp4TagReverseDnsField f = this.findReplayGainMp4Field();
      // findReplayGainMp4Field checks the com.apple.iTunes name first, so an existing field of
      // that name is updated in place. Only a missing field is created under the own reverse-DNS
      // name.
      if (f == null) { // Add field
        f = new Mp4TagReverseDnsField("----:com.solvato:replaygain_track_gain", "com.solvato", "replaygain_track_gain", content);
      }
      f.setContent(content);
      try {
        tag.setField(f);
      } catch (FieldDataInvalidException ex) {
        log.log(Level.WARNING, "", ex);
      }

    } else if (isAsf) {
      AsfTag t = null;
      if (tag instanceof AsfTag) {
        t = (AsfTag) tag;
      } else {
        log.warning("Tag is not AsfTag! tag=" + tag);
        return;
      }
      if (value == 999d) {
        t.getFirstField("replaygain_track_gain");
      } else {
        content = String.valueOf(value) + " dB";
        t.setField(new AsfTagTextField("replaygain_track_gain", content));
      }

    } else if (isVorbis || isFlac) {
      // An existing Vorbis or FLAC field is updated in place. A missing one is added with an
      // upper-case key.
      VorbisCommentTagField f = (VorbisCommentTagField) findTagField("replaygain_track_gain");
      if (f == null) { // Add field
        try {
          if (!isFlac) {
            ((VorbisCommentTag) tag).addField("replaygain_track_gain".toUpperCase(), value + " dB");
          } else {
            ((FlacTag) tag).addField("replaygain_track_gain".toUpperCase(), value + " dB");
          }
        } catch (FieldDataInvalidException ex) {
          log.log(Level.WARNING, "", ex);
        }
      } else {
        f.setContent(value + " dB");
      }
    } else {
      log.info("not yet implemented for media type " + FileNames.getExtension(new File(filePath)));
    }
  }

  /**
   * Returns the bit rate of this audio item.
   *
   * @return the audio bit rate
   */
  @Override
  public final int getBitRate() {
    return (int) audioFile.getAudioHeader().getBitRateAsNumber();
  }

  /**
   * Parses different track formats
   * <ul>
   * <li>"a"</li>
   * <li>"a/b"</li>
   * <li>"a of b"</li>
   * <li>"a-b"</li>
   * </ul>
   * If the format isn't recognized, track number and total are unset.
   *
   * @param track
   */
  public final void parseTrackNumber(String track) {
    // Number and total are always both written. A part that is missing, unmatched or too large for
    // an int stays -1, which deletes its field. E.g. "5" sets track 5 and removes the total.
    int trackNum = -1;
    int trackTot = -1;
    if (track != null && track.length() > 0) {
      Matcher m = trackFormat.matcher(track);
      if (!m.matches()) {
        Logger.getLogger(getClass().getName()).info("trackFormat wrong: " + track);
      } else {
        String trk = m.group(1);
        String tot = m.group(2);

        if (trk != null && trk.length() > 0) {
          try {
            trackNum = Integer.parseInt(trk);
          } catch (NumberFormatException ex) {
          }
        }
        if (tot != null && tot.length() > 0) {
          try {
            trackTot = Integer.parseInt(tot);
          } catch (NumberFormatException ex) {
          }
        }
      }
    }

    setTrackNumber(trackNum);
    setTrackTotal(trackTot);
  }

  /**
   * Reads the actual track number of the audio file from tag data.
   *
   * @return The number of this track.
   */
  @Override
  public final int getTrackNumber() {
    String c = getTagValue(tag, FieldKey.TRACK);
    if (c == null) {
      return -1;
    }
    // When the plain parse fails, the locale integer parser reads the leading number, e.g. "3/12"
    // gives 3. An empty value gives -1.
    try {
      return Integer.valueOf(c);
    } catch (NumberFormatException ex) {
      try {
        NumberFormat nf = NumberFormat.getIntegerInstance();
        Number n = nf.parse(c);

        return n.intValue();
      } catch (ParseException ex1) {
        return -1;
      }
    }
  }

  /**
   * Reads the maximum of tracks on the album that this track belongs to.
   *
   * @return The total number of tracks.
   */
  @Override
  public final int getTrackTotal() {
    String c = getTagValue(tag, FieldKey.TRACK_TOTAL);
    if (c == null) {
      return -1;
    }
    try {
      return Integer.valueOf(c);
    } catch (NumberFormatException ex) {
      try {
        NumberFormat nf = NumberFormat.getIntegerInstance();
        Number n = nf.parse(c);

        return n.intValue();
      } catch (ParseException ex1) {
        return -1;
      }
    }
  }

  /**
   * Sets the track number of this track.
   *
   * @param number -1 for unset, positive values otherwise
   */
  @Override
  public final void setTrackNumber(int number) {
    // -1 deletes the field. Other values are written only when they differ from the stored number.
    if (number == -1) {
      tag.deleteField(FieldKey.TRACK);
    } else if (number != getTrackNumber()) {
      setTagField(tag, FieldKey.TRACK, String.valueOf(number));
    }
  }

  /**
   * Sets the track total of this track.
   *
   * @param total the new track total, -1 for unset
   */
  @Override
  public final void setTrackTotal(int total) {
    try {
      if (total == -1) {
        tag.deleteField(FieldKey.TRACK_TOTAL);
      } else if (total != getTrackTotal()) {
        setTagField(tag, FieldKey.TRACK_TOTAL, String.valueOf(total));
      }
    } catch (UnsupportedOperationException ex) {
      // the tag type doesn't support writing this field
    }
  }

  /**
   * Writes the rating to the (ID3-)Tag.
   *
   * @param rating the new rating between zero and five
   */
  @Override
  public final void setRating(int rating) {
    // Ratings 0–5 are mapped to POPM values, e.g. 3 becomes 128. Any other value passes through
    // unchanged and is compared with the default kind in that form.
    Integer kindCalc = (Integer) ratingToPopm.get(rating);
    if (kindCalc == null) {
      kindCalc = rating;
    }
    if (isMp3) {
      // The default kind removes the POPM frame instead of storing it.
      if (kindCalc == null || TrackInfo.defaultKind.equals(kindCalc)) {
        id3v2Tag.removeFrame("POPM");
      } else {
        AbstractID3v2Frame frame = findPopmFrame();
        FrameBodyPOPM body = null;
        if (frame != null) {
          AbstractTagFrameBody bo = frame.getBody();
          if (bo instanceof FrameBodyPOPM) {
            body = (FrameBodyPOPM) frame.getBody();
          }
        } else {
          frame = id3v2Tag.createFrame("POPM");
        }
        // A new body gets play count 0 and a fixed email string. An existing body keeps its email
        // and counter, and only its rating changes.
        if (body == null) {
          body = new FrameBodyPOPM("Windows Media Player 9 Series", kindCalc, 0); // count=0 so no play counter
          frame.setBody(body);
        }
        body.setRating(kindCalc);
        id3v2Tag.setFrame(frame);
      }
    } else if (isVorbis) {
      // rating is not written for Vorbis comments
    } else if (isMp4) {
      // MP4 stores the mapped POPM value as text, or "" for the default kind. getMp4Rating maps it
      // back through popmToRating.
      String content = kindCalc == null || TrackInfo.defaultKind.equals(kindCalc) ? "" : String.valueOf(kindCalc);
      Mp4TagReverseDnsField f = findMp4RatingField();
      if (f == null) {
        f = new Mp4TagReverseDnsField("----:com.apple.iTunes:RATING WMP", "com.apple.iTunes", "RATING WMP", content);
      }
      f.setContent(content);
      try {
        tag.setField(f);
      } catch (FieldDataInvalidException ex) {
        log.log(Level.WARNING, "", ex);
      }
    } else if (tag instanceof AsfTag) {
      AsfTag t = (AsfTag) tag;
      // ASF stores the raw 0–5 rating, not the POPM value.
      if (TrackInfo.defaultKind.equals(rating)) {
        t.deleteField(AsfFieldKey.RATING);
      } else {
        t.setRating(String.valueOf(rating));
      }
    }
  }

  /**
   * Returns the rating of this {@code AudioItem} as an {@code Integer} object.
   *
   * @return the rating between zero and five
   */
  @Override
  public final Integer getRating() {
    if (isMp4) {
      return getMp4Rating();
    }
    Integer kindCalc = null;
    AbstractID3v2Frame frame = findPopmFrame();
    if (frame != null && frame.getBody() instanceof FrameBodyPOPM) {
      FrameBodyPOPM body = (FrameBodyPOPM) frame.getBody();

      int ratingPopm = (int) body.getRating();

      // A POPM value not among the six mapped ones falls through to the default kind.
      if ((kindCalc = (Integer) popmToRating.get(ratingPopm)) != null) {
        return kindCalc;
      }
    } else if (tag instanceof AsfTag) {
      return getAsfRating();
    }
    return TrackInfo.defaultKind;
  }

  /**
   * Sets an user-text-frame in the MP3-tag.
   *
   * @param description the description of the text
   * @param value the text value
   */
  private void setUserText(String description, String value) {
    // All user text frames are rebuilt. The frame with the given description is taken out and
    // appended last with its new text, and the other frames are kept. A null value drops that
    // frame.
    List l = new ArrayList();
    AbstractID3v2Frame frame;
    List origList = getUserTextFrames();
    frame = findUserTextFrame(description);
    if (frame == null) {
      frame = id3v2Tag.createFrame("TXXX");
    }
    if (origList != null) {
      if (origList.contains(frame)) {
        origList.remove(frame);
      }
    }
    FrameBodyTXXX body;
    // Restore frame-list
    if (origList != null) {
      for (Object o : origList) {
        l.add((AbstractID3v2Frame) o);
      }
    }
    // Now append the one that has been changed
    if (frame != null) {
      body = (FrameBodyTXXX) frame.getBody();
      if (body == null) {
        body = new FrameBodyTXXX();
      }
      if (value != null) {
        body.setDescription(description);
        body.setText(value);
        frame.setBody(body);
        l.add(frame);
      }
    }
    id3v2Tag.removeFrame("TXXX");
    // Now set it (again)
    id3v2Tag.setFrame("TXXX", l);
  }

  /**
   * Returns the rating of the current ASF {@code Tag}.
   *
   * @return the taglib rating, is returned as integer between zero and five
   */
  private int getAsfRating() {
    AsfTag t;
    if (tag instanceof AsfTag) {
      t = (AsfTag) tag;
      String rating = t.getFirstRating();
      try {
        // A missing or non-numeric ASF rating gives the default kind.
        return Integer.valueOf(rating);
      } catch (Exception ex) {
      }
    }
    return TrackInfo.defaultKind;
  }

  /**
   * Write tag in a file.
   *
   * @return true if the tag was written, false otherwise
   */
  @Override
  public final boolean saveTag() {
    // Any exception, checked or unchecked, is reported as false.
    try {
      audioFile.commit();
    } catch (Exception ex) {
      log.info("Failed writing id3 tag of File " + filePath + ". File maybe locked. ");
      return false;
    }
    return true;
  }

  /**
   * Method to get a picture from an audio file if there is any.
   *
   * @return Image the image from the audio file if there is any. null if there
   * is no image in the audio file.
   */
  public final Image getArtwork() {
    Artwork artworkFirst = tag.getFirstArtwork();
    if (artworkFirst != null) {
      try {
        return (Image) artworkFirst.getImage();
      } catch (IOException ex) {
        log.log(Level.WARNING, "", ex);
      }
    }
    return null;
  }

  /**
   * Return the rating from an MP4 file, if present (otherwise the default
   * rating)
   *
   * @return
   */
  private Integer getMp4Rating() {
    // Values found in popmToRating are mapped to 0–5. Other integers are returned as stored.
    // Non-numeric content gives the default kind.
    Mp4TagReverseDnsField f = this.findMp4RatingField();
    int kind = TrackInfo.defaultKind;
    String content;
    if (f != null) {
      content = f.getContent();
      if (content != null) {
        try {
          Integer value = Integer.valueOf(content);
          kind = popmToRating.containsKey(value) ? (Integer) popmToRating.get(value) : value;
        } catch (NumberFormatException ex) {
        }
      }
    }
    return kind;
  }

  /**
   * Gets a list of all ID3 text frames that were set with the intent of being
   * "user defined". In raw ID3 tag these are the "TXX" or "TXXX" frames.
   *
   * @return
   */
  private List getUserTextFrames() {
    boolean id3v22 = tag instanceof ID3v22Tag;
    if (id3v22) {
      return tag.getFields("TXX");
    } else {
      // ID3v2.2 names the user text frame "TXX". Later versions use "TXXX".
      return tag.getFields("TXXX");
    }
  }

  /**
   * Tries to find an ID3 tag frame for a user defined text field. Please keep
   * in mind that these are not of the common type such as as genre, album,
   * title.
   *
   * @param desc the description of the user defined field
   * @return If a matching user defined text tag field is found that field is
   * returned. If none is found, null is returned and a new field must be made.
   */
  private AbstractID3v2Frame findUserTextFrame(String desc) {
    List origList = getUserTextFrames();
    AbstractID3v2Frame frame;
    //  Find frame
    FrameBodyTXXX body;
    if (origList != null) {
      for (Object o : origList) {
        TagField f = (TagField) o;
        if (!(f instanceof AbstractID3v2Frame)) {
          continue;
        }
        frame = (AbstractID3v2Frame) f;
        if (!(frame.getBody() instanceof FrameBodyTXXX)) {
          continue;
        }
        body = (FrameBodyTXXX) frame.getBody();
        // The stored description is lower-cased before comparing, so desc must be passed in lower
        // case to match.
        if (body.getDescription().toLowerCase().equals(desc)) {
          return frame;
        }
      }
    }
    return null;
  }

  /**
   * Find the ReplayGain item in the Tag and returns the field.
   *
   * @return the field of the replay gain value
   */
  private Mp4TagReverseDnsField findReplayGainMp4Field() {
    // The com.apple.iTunes name takes precedence over the own reverse-DNS name.
    TagField f = tag.getFirstField("----:com.apple.iTunes:replaygain_track_gain");
    if (f == null) {
      f = tag.getFirstField("----:com.solvato:replaygain_track_gain");
    }
    return f != null ? (Mp4TagReverseDnsField) f : null;
  }

  /**
   * Find the RATING WMP field value and return it, or null.
   *
   * @return the field if found, otherwise null
   */
  private Mp4TagReverseDnsField findMp4RatingField() {
    TagField f = tag.getFirstField("----:com.apple.iTunes:RATING WMP");
    return f != null ? (Mp4TagReverseDnsField) f : null;
  }

  /**
   * Parses the raw textual representation of replay gain value into a double.
   *
   * @param content raw content to parse
   * @return the replay gain value, or 999 if none could be read
   */
  private static double parseReplayGain(String content) {
    if (content == null) {
      return 999;
    }
    // "-6.50 dB" gives -6.5 and "+3 dB" gives 3.0. An empty or non-numeric value gives 999.
    content = content.trim();
    int pos = content.indexOf(" ");
    String num;
    if (pos > 0) {
      num = content.substring(0, pos);
    } else {
      num = content;
    }
    try {
      return Double.valueOf(num);
    } catch (NumberFormatException ex) {
      return 999; // wrong format
    }
  }

  /**
   * Find TagField either by using field key, or in case that doesn't work its
   * upper-case form. This method is used to find the Vorbis comment and FLAC
   * replaygain fields.
   *
   * @param fieldKey field key of the replaygain field
   * @return the field, or null if none could be found
   */
  private TagField findTagField(String fieldKey) {
    TagField f;
    // The exact key is tried first, then its upper-case form, e.g. "REPLAYGAIN_TRACK_GAIN".
    f = tag.getFirstField(fieldKey);
    if (f == null) {
      f = tag.getFirstField(fieldKey.toUpperCase());
      // fetch the most common variation to be sure
    }
    return f != null ? f : null;
  }

  /**
   * Reads the replay gain value of a Vorbis comment or FLAC item.
   *
   * @return the replay gain value, or 999 if none could be read
   */
  private double readReplayGainFallback() {
    TagField f = findTagField("replaygain_track_gain");
    if (f != null) {
      if (f instanceof VorbisCommentTagField) {
        VorbisCommentTagField vf = (VorbisCommentTagField) f;
        return parseReplayGain(vf.getContent());
      } else {
        try {
          // Raw bytes are decoded with the platform default charset.
          return parseReplayGain(new String(f.getRawContent()));
        } catch (UnsupportedEncodingException ex) {
          log.log(Level.WARNING, "", ex);
        }
      }
    }
    return 999;
  }

  /**
   * Determines the tag value of the given field.
   *
   * @param tag
   * @param fk the field key
   * @return the tag value, or null if the tag does not contain that value
   */
  private String getTagValue(Tag tag, FieldKey fk) {
    AbstractID3v2Tag t = null;
    if (isMp3) {
      t = id3v2Tag;
    }
    TagField f = null;

    // A field the tag type cannot read gives null. Other lookup errors are logged and also lead to
    // null.
    try {
      f = tag.getFirstField(fk);
    } catch (UnsupportedOperationException exc) {
      // the tag type doesn't support reading this field
      return null;
    } catch (Exception ex) {
      log.log(Level.WARNING, "", ex);
    }
    if (f != null) {
      String c = tag.getFirst(fk);

      return c;
    }
    return null;
  }

  /**
   * Getter for the ID3 field 'POPM' - it contains the rating of the item.
   *
   * @return the POPM tag field, or null if that tag is not set
   */
  private AbstractID3v2Frame findPopmFrame() {
    // Rating is stored in ID3 frame POPM
    TagField field;
    AbstractID3v2Frame frame;

    // Returns null for a missing POPM field and also for a field that is not an ID3v2 frame.
    field = tag.getFirstField("POPM");
    if (field != null && field instanceof AbstractID3v2Frame) {
      frame = (AbstractID3v2Frame) field;
    } else {
      return null;
    }
    return frame != null ? frame : null;
  }
}
