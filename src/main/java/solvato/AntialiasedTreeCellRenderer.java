/*
 * Tree cell renderer that adds the shared Theme rendering hints to the node's Graphics, whenever
 * the system antialiasing preference is on, before the default renderer paints the node label.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.tree.DefaultTreeCellRenderer;

public class AntialiasedTreeCellRenderer extends DefaultTreeCellRenderer{

    public AntialiasedTreeCellRenderer(){

    }

    @Override
    public void paintComponent(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;

        if(SystemPreferences.getInstance().isAntialiased()){
            g2.addRenderingHints(Theme.getInstance().renderingHints);
        }

        super.paintComponent(g2);
       
    }
}
