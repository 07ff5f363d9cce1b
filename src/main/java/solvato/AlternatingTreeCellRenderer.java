/*
 * Wraps another tree cell renderer: every call goes to the public renderer field, and when
 * striping is on and colours are set, unselected cells get a background chosen by row parity.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Wraps a tree cell renderer and gives unselected cells the colour of their row's stripe.
 */
public class AlternatingTreeCellRenderer implements TreeCellRenderer {
   /**
    * Must be assigned before the tree paints; the no-argument constructor leaves it null.
    */
   public TreeCellRenderer renderer;
   private Color[] colors;
   private boolean alternating = true;

   public AlternatingTreeCellRenderer() {
   }

   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
         boolean leaf, int row, boolean hasFocus) {
      Component c = renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      // Only a DefaultTreeCellRenderer component can take the colour. row & 1 picks colors[0] for
      // even rows and colors[1] for odd rows, e.g. row 5 gets colors[1].
      if (alternating && colors != null && c instanceof DefaultTreeCellRenderer) {
         ((DefaultTreeCellRenderer) c).setBackgroundNonSelectionColor(colors[row & 1]);
      }
      return c;
   }

   public void setColor(int index, Color color) {
      if (colors == null) {
         // Created lazily with two slots, so index must be 0 or 1.
         colors = new Color[2];
      }
      colors[index] = color;
   }

   public void setColors(Color[] colors) {
      this.colors = colors;
   }

   public Color[] getColors() {
      return colors;
   }

   public boolean isStriped() {
      return alternating;
   }

   public void setAlternating(boolean alternating) {
      this.alternating = alternating;
   }
}
