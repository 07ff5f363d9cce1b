/*
 * Builds the archive tree's Swing model from a TreeGroup hierarchy and writes renames back to the
 * archive database. createNode recurses through a group's children and makes a GroupNode for each
 * nested TreeGroup. The play history group also gets one ItemNode per stored session.
 */
package solvato;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model over the archive's group hierarchy: one GroupNode per TreeGroup.
 */
public final class FileArchiveModel extends DefaultTreeModel {

   public FileArchiveModel(TreeGroup root) {
      super(createNode(root));
   }

   public void setRoot(TreeGroup root) {
      setRoot(createNode(root));
   }

   static GroupNode createNode(TreeGroup group) {
      GroupNode node = new GroupNode(group);
      // Children that are not TreeGroups are skipped, so only groups become nodes here.
      for (Object child : group) {
         if (child instanceof TreeGroup) {
            node.add(createNode((TreeGroup) child));
         }
      }
      if (group.getKey().equals(GroupKind.PLAY_HISTORY.getValue())) {
         for (Object session : ArchiveManager.getInstance().getDatabase().getAllPlayHistorySessions()) {
            node.add(new ItemNode((PlayHistorySession) session));
         }
      }
      return node;
   }

   /**
    * Called by the cell editor: renames the group in the archive.
    */
   @Override
   public void valueForPathChanged(TreePath path, Object newValue) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      TreeGroup group = (TreeGroup) node.getUserObject();
      String name = newValue.toString().trim();
      // A blank name keeps the old one. For example, "  Party  " is stored as "Party", while "   "
      // changes nothing. nodeChanged still runs so the view redraws the node.
      if (name.length() > 0) {
         group.setName(name);
         ArchiveManager.getInstance().getDatabase().updateGroup(group);
      }
      nodeChanged(node);
   }
}
