package solvato;

/**
 * A file filter for one extension.
 */
public interface DescribedFilter {
}
