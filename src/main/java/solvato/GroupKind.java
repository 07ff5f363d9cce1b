package solvato;

/**
 * The fixed groups of the file archive. The root is held in memory only; the other three are rows
 * under it.
 */
public enum GroupKind {

    ROOT("root", "root"),
    /**
     * The value is the group key. FileArchiveModel matches PLAY_HISTORY's value against
     * TreeGroup.getKey().
     */
    SEARCH_RESULTS("0", "Search"),
    PLAY_HISTORY("1", "Play history"),
    UNSORTED("2", "Unsorted");

    private final String value;
    private final String name;

    private GroupKind(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
