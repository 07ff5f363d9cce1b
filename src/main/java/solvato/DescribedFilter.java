package solvato;

/**
 * A file filter for one extension.
 */
public interface DescribedFilter {

    /** @return the extension without the dot */
    String getAcceptedExtension();
}
