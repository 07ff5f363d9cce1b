/*
 * A task pane section whose colours are reset from the theme after each look-and-feel refresh. The
 * section colours are set last, so they are the ones it keeps.
 */
package solvato;

public final class ThemedPanel extends TaskPaneSection {
    
    public ThemedPanel(TaskPaneContainer parent) {
        super(parent);
    }
    
    @Override
    public final void updateUI() {
        super.updateUI();
        setBackground(Theme.LABEL_BACKGROUND);
        setForeground(Theme.LABEL_FOREGROUND);
        setBackground(Theme.SECTION_BACKGROUND);
        setForeground(Theme.SECTION_FOREGROUND);
    }
}
