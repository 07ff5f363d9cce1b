/*
 * Declares one no-argument callback, notifyListeners, for implementers to define.
 */
package solvato;

public interface ListenerNotifier {
	void notifyListeners();
}
