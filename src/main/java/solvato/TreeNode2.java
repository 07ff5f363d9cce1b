package solvato;

/**
 * A node of the file archive's tree: a group or a track.
 */
public interface TreeNode2 {

	void setParent(TreeGroup parent);
}
