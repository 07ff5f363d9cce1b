package solvato;

/**
 *  Objects implementing this interface have
 * to provide a method to cause the GUI elements
 * to refresh to a internal state.
 *
 */
public interface Refreshable{

    /**
     * Refresh the GUI elements.
     */
    public void refresh();
}
