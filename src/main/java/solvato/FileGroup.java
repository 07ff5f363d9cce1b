/*
 * Models a tree group that also remembers the full dotted name it had in the source group file,
 * while the inherited name holds the short name. Equality compares names only, so a FileGroup
 * equals any TreeGroup with the same name.
 */
package solvato;

public final class FileGroup extends TreeGroup {

    private String originalName = "";

    public FileGroup() {
        super();
    }

    public FileGroup(String name, String originalName) {
        super(name);
        this.originalName = originalName;
    }

    public final String getOriginalName() {
        return originalName;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof TreeGroup) {
            return ((TreeGroup) obj).getName().equals(this.getName());
        }
        return false;
    }

    public final String toString() {
        // Example: name "B" and original name "A.B" give "B(A.B)".
        if (originalName != null) {
            return getName() + "(" + originalName + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else {
            return getName() + "(null)"; //$NON-NLS-1$
        }
    }

}
