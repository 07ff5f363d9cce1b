package solvato;

/**
 * Track number formats: $track is the number, $totaltracks the total, and a part in parentheses
 * is left out when the total is unknown.
 */
public enum TrackFormat {
	/**
	 * Track 3 of 20 reads "3 of 20"; without a total it reads "3".
	 */
	TRACKFORMAT_1OF20_OPTIONALLY("$track( of $totaltracks)");

	public final String format;

	TrackFormat(String format) {
		this.format = format;
	}
}
