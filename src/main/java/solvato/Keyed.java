package solvato;

/**
 * An option widget bound to a preference key.
 */
public interface Keyed {

    String getKey();

    void setKey(String key);

    void refreshState();

    void resetState();
}
