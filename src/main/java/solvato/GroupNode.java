package solvato;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the archive tree holding a TreeGroup.
 */
@SuppressWarnings("serial")
public class GroupNode extends DefaultMutableTreeNode {

    public GroupNode(TreeGroup group) {
        // Allows children, unlike ItemNode, so subgroups and sessions can be added beneath it.
        super(group);
    }
}
