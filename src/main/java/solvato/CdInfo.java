package solvato;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * What is known of the audio CD in a drive: its disc id and CDDB query, track offsets and length,
 * the tracks, and the names a CDDB lookup fills in.
 */
public class CdInfo {

	/**
	 * The names start as empty strings, so a disc without a CDDB entry shows blanks. discId and
	 * cddbQuery start as null.
	 */
	public String discId, cddbQuery, artist = "", title = "", year = "", genre = "";
	public int lengthSeconds;
	public int[] offsets;
	public ArrayList<CdTrack> tracks = new ArrayList<CdTrack>();
	public Logger logger = Logger.getLogger(CdInfo.class.getName());
}
