package solvato;

/**
 * A track of an audio CD; its path is cd://drive/discId/number.
 */
@SuppressWarnings("serial")
public class CdTrack extends Track {
}
