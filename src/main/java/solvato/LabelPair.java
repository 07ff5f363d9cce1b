/*
 * Name and detail pair displayed as "name - detail".
 */
package solvato;

public final class LabelPair {
	public String name;
	private String detail;
	
	public LabelPair(String name, String detail) {
		this.name = name;
		this.detail = detail;
	}
	
	/**
	 * Equality compares only the names, so two pairs with the same name and different details are
	 * equal.
	 */
	public final boolean equals(Object other) {
		if (other instanceof LabelPair) {
			return ((LabelPair) other).name.equals(this.name);
		} else {
			return super.equals(other);
		}
	}
	
	public final String toString() {
		return String.format("%s - %s", this.name, this.detail);
	}
}
