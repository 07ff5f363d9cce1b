package solvato;

/**
 * A file filter for one extension, which save choosers append to a name without it.
 */
public interface AudioFileFilter {

    /** @return the extension without the dot */
    String getExtension();
}
