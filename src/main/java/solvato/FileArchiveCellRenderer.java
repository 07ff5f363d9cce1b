package solvato;

/**
 * Renders the groups of the file archive tree by name.
 */
public final class FileArchiveCellRenderer extends AntialiasedTreeCellRenderer {
   private FileArchiveTree tree;

   public FileArchiveCellRenderer(FileArchiveTree tree) {
      super();
      this.tree = tree;
   }
}
