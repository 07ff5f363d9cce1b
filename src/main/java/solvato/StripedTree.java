/*
 * Extends JTree with alternating row stripes, expand and collapse helpers, and listeners for
 * keyboard expand shortcuts, font-driven row height and clicks beside rows. The stripes renderer
 * holds two colors, index 0 for even rows and index 1 for odd rows. getCellRenderer wraps the
 * look-and-feel renderer in it on every call, and paintComponent fills the stripes and the first
 * selected row before letting the superclass draw the cells on top. setBackground and updateUI
 * keep the stripe colors in step with the background.
 */
package solvato;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class StripedTree extends JTree {

    /**
     * Can be null at several points, including during JTree construction, when updateUI runs
     * before field initializers; every user therefore creates it on demand.
     */
    public AlternatingTreeCellRenderer stripes = null;
    public Color stripeColor;

    public StripedTree() {
        super();
        UIManager.getColor("Tree.selectionForeground");
        updateStripes();
        addKeyListener(new TreeZoomKeyListener(this));
        if (null == stripes) {
            stripes = new AlternatingTreeCellRenderer();
        }
        this.addPropertyChangeListener("font", new TreeFontListener(this));
        this.addMouseListener(new TreeSelectionMouseListener(this));
    }
    /**
     * Flips the expansion of a single path; TreeSelectionMouseListener calls it on double clicks
     * beside a row.
     */
    public final void toggleExpanded(final TreePath path) {
        boolean expanded = isExpanded(path);
        setExpandedState(path, !expanded);
    }

    private void updateStripes() {
        if(null == stripes) {
            stripes = new AlternatingTreeCellRenderer();
        }
        stripes.setColor(0, getBackground());
        stripes.setColor(1, stripeColor);
    }

    public void collapseAll() {
        setAllExpanded(false);
    }

    private void setAllExpanded(final boolean expand) {
        TreeNode root = (TreeNode) getModel().getRoot();
        setExpandedRecursive(new TreePath(root), expand);
    }

    public final void expandAll() {
        setAllExpanded(true);
    }

    @SuppressWarnings("unchecked")
    private void setExpandedRecursive(final TreePath path, final boolean expand) {
        TreeNode node = (TreeNode) path.getLastPathComponent();
        int N = node.getChildCount();
        if(N >= 0) {
            Enumeration<? extends TreeNode> children = node.children();
            while(children.hasMoreElements()) {
                TreeNode next = children.nextElement();
                TreePath tp = path.pathByAddingChild(next);
                setExpandedRecursive(tp, expand);
            }
        }
        if(expand) {
            expandPath(path);
        } else {
            collapsePath(path);
        }
    }

    @Override
    public TreeCellRenderer getCellRenderer() {
        TreeCellRenderer renderer = super.getCellRenderer();
        if (renderer == null) {
            return null;
        }
        if (stripes == null) {
            stripes = new AlternatingTreeCellRenderer();
        }
        // The wrapped renderer is replaced on each call, so a renderer change in the superclass
        // takes effect on the next paint.
        stripes.renderer = renderer;

        return stripes;
    }

    /**
     * Paints alternating row stripes over the whole inner area and the
     * selection background of the first selected row behind the cells.
     */
    @Override
    public void paintComponent(final Graphics graphics) {
        // Stripes are painted only when the tree is striped and opaque; otherwise painting is left
        // to the superclass.
        if (!stripes.isStriped() || !isOpaque()) {
            super.paintComponent(graphics);
            return;
        }
        // extract insets
        Insets insets = getInsets();

        // compute inner area
        int w = getWidth() - insets.left - insets.right;
        int h = getHeight() - insets.top - insets.bottom;
        int x = insets.left;
        int y = insets.top;

        // determine number of rows to paint
        int firstRow = 0;
        int lastRow;
        int rh = getRowHeight();
        if (rh > 0) {
            // Fixed row height: for example, inner height 100 and row height 17 give lastRow 5, so
            // rows 0 to 4 are striped and the leftover 15 pixels take row 5's odd color.
            lastRow = h / rh;
        } else {
            // variable row heights: paint the existing rows with their own heights
            int rowCount = getRowCount();
            // Existing rows are painted at their own heights first; the rest of the area continues
            // at the last row's height, or 17 when the tree has no rows.
            rh = 17;
            for(int row = 0; row < rowCount; row++) {
                rh = getRowBounds(row).height;
                graphics.setColor(stripes.getColors()[row & 0x1]);
                graphics.fillRect(x, y, w, rh);
                y += rh;
            }
            lastRow = rowCount + (insets.top + h - y) / rh;
            firstRow = rowCount;
        }
        for(int row = firstRow; row < lastRow; row++) {
            graphics.setColor(stripes.getColors()[row & 0x1]);
            graphics.fillRect(x, y, w, rh);
            y += rh;
        }
        int h2 = insets.top + h - y;
        if (h2 > 0) {
            graphics.setColor(stripes.getColors()[lastRow & 0x1]);
            graphics.fillRect(x, y, w, h2);
        }
        int[] selection = getSelectionRows();
        if(selection != null && selection.length > 0) {
            // Only the first selected row gets a full-width selection band, drawn before the cells
            // so their text appears on top.
            Rectangle rBounds = getRowBounds(selection[0]);
            graphics.setColor(UIManager.getColor("Tree.selectionBackground"));
            graphics.fillRect(0, rBounds.y, this.getWidth(), rBounds.height);
        }

        // Paint the cells using super's method
        setOpaque(false);
        // Runs while opacity is off so the superclass leaves the stripes and the selection band in
        // place; opacity is switched back on afterwards.
        super.paintComponent(graphics);
        setOpaque(true);
    }

    @Override
    public void setBackground(final Color background) {
        super.setBackground(background);
        if (stripes != null) {
            if(stripes.getColors() == null) {
                stripes.setColors(new Color[2]);
            }
            stripes.setColor(0, background);
            // Both stripe entries and stripeColor are derived from the new background; the colors
            // array is created first if the renderer has none.
            stripes.setColor(1, Utils.blend(background, background));
        }
        stripeColor = Utils.blend(background, background);
    }

    @Override
    public void updateUI() {
        // After a look-and-feel change the stripe colors are reset from the current background and
        // stripeColor.
        super.updateUI();
        updateStripes();
    }

}
