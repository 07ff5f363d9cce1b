/*
 * Radio button that is not focusable and uses StyledRadioButtonUI. It adds Theme rendering hints
 * while painting when the antialiasing preference is on. It also carries a string key that is
 * appended to its tooltip.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JRadioButton;

public final class RadioButton extends JRadioButton implements Keyed {

    private String key;

    public RadioButton() {
        super();
        init();
    }

    private void init() {
        setFocusable(false);
        setIconTextGap(5);

        setUI(new StyledRadioButtonUI());
    }

    public RadioButton(String text) {
        super(text);
        init();
    }

    @Override
    protected final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        if(SystemPreferences.getInstance().isAntialiased()){
            g2.addRenderingHints(Theme.getInstance().renderingHints);
        }

        super.paintComponent(g2);
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    @Override
    public final String getToolTipText() {
        // E.g. tooltip Play and key p give Play(p).
        return super.getToolTipText() + "(" + key + ")"; // NOI18N
    }

    public final void refreshState() {
    }

    public final void resetState() {
        
    }
}
