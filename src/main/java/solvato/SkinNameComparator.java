package solvato;

import java.util.Comparator;

/**
 * Orders skins by name, ignoring case.
 */
public final class SkinNameComparator implements Comparator {
	public final int compare(Object a, Object b) {
		// Both objects must be Skin instances with non-null names; otherwise the cast or
		// comparison throws.
		return ((Skin) a).getName().compareToIgnoreCase(((Skin) b).getName());
	}
}
