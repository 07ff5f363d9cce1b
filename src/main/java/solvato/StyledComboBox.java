/*
 * Combo box that installs FlatComboBoxUI on Windows and adds Theme rendering hints while painting
 * when um.antialiased is set. It ignores requests to select an index past its last item.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.UIManager;

public class StyledComboBox extends JComboBox {

    public StyledComboBox() {
        super();
        applyCustomUi();
    }

    public StyledComboBox(Vector<?> items) {
        super(items);
        applyCustomUi();
    }

    public StyledComboBox(Object[] items) {
        super(items);
        applyCustomUi();
    }

    public void applyCustomUi() {
        if (OsDetector.isWindows()) {
            setUI(new FlatComboBoxUI());
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        if (UIManager.getBoolean("um.antialiased")) {
            g2.addRenderingHints(Theme.renderingHints);
        }        
        super.paintComponent(g2);
    }

    @Override
    public void setSelectedIndex(int index) {
        // Indices at or above the item count are ignored instead of reaching JComboBox, which
        // rejects them; e.g. with 3 items index 3 does nothing, while -1 still clears the
        // selection.
        if(index < getItemCount()){
            super.setSelectedIndex(index);
        }

    }
}
