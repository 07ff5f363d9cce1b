package solvato;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A leaf of the archive tree holding a play-history session.
 */
@SuppressWarnings("serial")
public class ItemNode extends DefaultMutableTreeNode {

    public ItemNode(PlayHistorySession session) {
        // false forbids children, so the node is always a leaf and add() on it throws.
        super(session, false);
    }
}
