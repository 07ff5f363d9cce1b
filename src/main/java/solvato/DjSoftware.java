/*
 * Lists the DJ programs offered in the importer's combo box, each shown by its label, with NOTHING
 * as the placeholder first entry.
 */
package solvato;

public enum DjSoftware {
    NOTHING   ("--- Choose DJ-Software ---"),
    BPMSTUDIO ("BPM-Studio"),
    ;

    public static DjSoftware[] getValues() {
        return DjSoftware.values().clone();
    }   

    private String label;
    DjSoftware(String label) {
        this.label = label;
    }

    public final String toString() {
        return label;
    }
}
