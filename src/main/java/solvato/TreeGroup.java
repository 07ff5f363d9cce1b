/*
 * Represents a named group node that is itself the Vector of its child ArchiveNodes, with an
 * optional parent group, color, tag and path. Each group gets a key from Utils.generateId at
 * construction, and equals compares only that key, so indexOf, contains and remove on a parent
 * find child groups by key. addChild keeps a child's parent pointer in step with membership, and
 * setParent keeps parentKey matching the parent's key.
 */
package solvato;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

/**
 * Generic holder of tree nodes.
 */
@SuppressWarnings("serial")
public class TreeGroup extends Vector implements Serializable, Comparable, ArchiveNode {

                private String name = "";
                /**
                 * The "null" text is overwritten by every constructor, since each one runs the
                 * no-argument constructor first.
                 */
                protected String key = "null", parentKey;
                private TreeGroup parent = null;
                private Color color = null;
                private String tag = null;
                private String path;

                public TreeGroup() {

                        key = Utils.generateId();
                }

                public TreeGroup(
                                String name) {

                        this();
                        this.name = name;
                }

                /**
                 * Sets the parent field directly, so parentKey stays null and this group is not
                 * added to the parent's children; parent.addChild(this) does both.
                 */
                public TreeGroup(
                                TreeGroup parent,
                                String name) {

                        this(name);
                        this.parent = parent;
                }

                public final Color getColor() {

                        return color;
                }

                public final void setColor(
                                Color color) {

                        this.color = color;
                }

                public String getName() {

                        return name;
                }

                public void setName(
                                String name) {

                        this.name = name;
                }

                public final String getParentKey() {

                        return parentKey;
                }

                public final void setParentKey(
                                String parentKey) {

                        this.parentKey = parentKey;
                }

                public final void setPath(
                                String path) {

                        this.path = path;
                }

                public final String getTag() {

                        return tag;
                }

                public final void setTag(
                                String tag) {

                        this.tag = tag;
                }

                @Override
                public synchronized java.lang.String toString() {

                        return getName();
                }

                /**
                 * Only a String argument is compared, against the name; any other object,
                 * including another TreeGroup, yields -1, so groups are not ordered by name among
                 * themselves.
                 */
                public int compareTo(
                                Object o) {

                        return (o instanceof String) ? (getName().compareTo((String) o))
                                        : -1;
                }

                @Override
                public boolean equals(
                                Object o) {

                        // Name, children and parent play no part: two groups with the same key are
                        // equal.
                        if (o instanceof TreeGroup) {
                                return key.equals(((TreeGroup) o).key);
                        } else {
                                return super.equals(o);
                        }
                }

                /**
                 * Requires a parent; returns -1 if no child of the parent has this key.
                 */
                final public int getIndex() {

                        return parent.indexOf(this);
                }

                final public TreeGroup getParent() {

                        return parent;
                }

                /**
                 * Remove this element from its parent's children.
                 */
                final public void removeFromParent() {

                        // Removes the first child of the parent that is equal by key; this group's
                        // own parent and parentKey are left unchanged.
                        if (parent != null) {
                                parent.remove(this);
                        }
                }

                final public void setParent(
                                TreeGroup parent) {

                        this.parent = parent;
                        if (parent != null) {
                                parentKey = parent.key;
                        } else {
                                parentKey = null;
                        }
                }

                /**
                 * For a TreeGroup child, setParent also copies this group's key into the child's
                 * parentKey.
                 */
                public final void addChild(
                                ArchiveNode child) {

                        add(child);
                        child.setParent(this);
                }

                /**
                 * Vector.add with an index outside 0 to size() throws
                 * ArrayIndexOutOfBoundsException before the parent is set.
                 */
                public final void addChild(
                                int index,
                                ArchiveNode child) {

                        add(index, child);
                        child.setParent(this);
                }

                /**
                 * Children keep their parent references after clearing; returns this for chaining.
                 */
                public final TreeGroup clearChildren() {

                        clear();
                        return this;
                }

                public final String getColorText() {

                        if (color != null) {
                                return ColorUtil.toColorString(color, false);
                        } else {
                                return null;
                        }
                }

                public final String getKey() {

                        return key;
                }

                /**
                 * An out-of-range index or an element that is not an ArchiveNode prints the stack
                 * trace and yields null.
                 */
                public final ArchiveNode getChild(
                                int index) {

                        ArchiveNode result = null;
                        try {
                                result = (ArchiveNode) get(index);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        return result;
                }

                public final boolean hasChildren() {

                        return !isEmpty();
                }

                /**
                 * False when the index is out of range or the removed slot held null.
                 */
                public final boolean removeChild(
                                int index) {

                        try {
                                Object removed = remove(index);
                                return removed != null;
                        } catch (Exception e) {
                                return false;
                        }
                }

                public final void setColorText(
                                String text) {

                        // Null text leaves the current color in place rather than clearing it.
                        if (text == null) {
                                return;
                        }
                        this.color = ColorUtil.parseColor(text);
                }

                /**
                 * Changing the key changes which groups this one equals, and so how a parent finds
                 * it with indexOf and remove.
                 */
                public final void setKey(
                                String key) {

                        this.key = key;
                }
        }
