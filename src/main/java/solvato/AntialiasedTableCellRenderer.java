/*
 * Table cell renderer that adds the shared Theme rendering hints to the cell's Graphics, whenever
 * the system antialiasing preference is on, before the default renderer paints the cell label.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.table.DefaultTableCellRenderer;

public class AntialiasedTableCellRenderer extends DefaultTableCellRenderer{

    public AntialiasedTableCellRenderer(){

    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        if(SystemPreferences.getInstance().isAntialiased()){
            g2.addRenderingHints(Theme.getInstance().renderingHints);
        }

        super.paintComponent(g2); 
    }
}
