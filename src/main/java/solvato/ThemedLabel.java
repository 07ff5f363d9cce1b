/*
 * A padded label whose background, foreground and font come from the theme; it reapplies the two
 * colours whenever the look and feel refreshes it.
 */
package solvato;

public final class ThemedLabel extends PaddedLabel {

    public ThemedLabel() {
        super();
    }

    public ThemedLabel(String text) {
        super(text);
    }

    @Override
    protected final void initialize() {
        super.initialize();
        setBackground(Theme.LABEL_BACKGROUND);
        setForeground(Theme.LABEL_FOREGROUND);
        setFont(Theme.getInstance().labelFont);
    }

    @Override
    public final void updateUI() {
        // super.updateUI() may install look-and-feel defaults, so the theme colours are set again
        // afterwards.
        super.updateUI();
        setBackground(Theme.LABEL_BACKGROUND);
        setForeground(Theme.LABEL_FOREGROUND);
    }
}
