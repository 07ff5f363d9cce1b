package solvato;

/**
 * A node of the file archive's tree: a group or a track.
 */
public interface ArchiveNode {

	/**
	 * Sets the group that holds this node.
	 */
	void setParent(TreeGroup parent);
}
