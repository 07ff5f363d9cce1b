/*
 * A focus traversal policy cycling through deck one's focus component, deck two's, and the file
 * archive's first and last focusables. Each of these is registered with a FocusTracker, so current
 * follows real focus changes as well as traversal results. Next and previous targets depend on
 * which deck component, MainPanel or FileArchiveTree traversal starts from.
 */
package solvato;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;

import javax.swing.JComponent;

public final class MixerFocusPolicy extends FocusTraversalPolicy {
    /**
     * The last component reached by traversal or focus. It is returned as the default and for any
     * starting component the policy does not recognise.
     */
    Component current;
    private static MixerFocusPolicy instance;
    private ArrayList components = new ArrayList(5);

    public static boolean isInstantiated() {
        if (instance != null) return true;
        else return false;
    }
    
    /**
     * The first call builds the policy, which asks CoreContext and PlaylistManager for their focus
     * components.
     */
    public static MixerFocusPolicy getInstance() {
        if (instance == null) instance = new MixerFocusPolicy();
        return instance;
    }
    
    private MixerFocusPolicy() {
        registerComponent(CoreContext.getInstance().getFirstDeck().getControlPanel().getFocusComponent());
        registerComponent(CoreContext.getInstance().getSecondDeck().getControlPanel().getFocusComponent());
        registerComponent(PlaylistManager.getInstance().getFirstFocusable());
        registerComponent(PlaylistManager.getInstance().getLastFocusable());
        // Traversal starts at deck one.
        current = CoreContext.getInstance().getFirstDeck().getControlPanel().getFocusComponent();
    }
    
    private void registerComponent(Component component) {
        components.add(component);
        component.addFocusListener(new FocusTracker(this));
    }
    
    /**
     * Only FileArchiveTree, MainPanel and the decks' focus components pick a new target; any other
     * component gets the last value of current again.
     */
    public final Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        if (aComponent instanceof FileArchiveTree) current = PlaylistManager.getInstance().getLastFocusable();
        else if (aComponent instanceof MainPanel) current = CoreContext.getInstance().getFirstDeck().getControlPanel().getFocusComponent();
        else {
            final int deckNumber = deckNumber(aComponent);

            // Forward order runs deck 1 → deck 2 → archive first focusable → deck 1; from the
            // tree, traversal jumps to the archive's last focusable.
            if (deckNumber == 1) current = CoreContext.getInstance().getSecondDeck().getControlPanel().getFocusComponent();
            else if (deckNumber == 2) {
                // If the archive's first focusable is not on screen, for example when another card
                // is shown, forward traversal wraps from deck 2 straight to deck 1.
                if (PlaylistManager.getInstance().getFirstFocusable().isShowing()) current = PlaylistManager.getInstance().getFirstFocusable();
                else current = CoreContext.getInstance().getFirstDeck().getControlPanel().getFocusComponent();
            }
        }
        return current;
    }

    /**
     * Backward order runs deck 2 → deck 1 → archive last focusable. From the tree it goes to deck
     * 2 and from MainPanel to the archive's first focusable; unlike forward traversal, it does not
     * check whether the archive is showing.
     */
    public final Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        if (aComponent instanceof FileArchiveTree) current = CoreContext.getInstance().getSecondDeck().getControlPanel().getFocusComponent();
        else if (aComponent instanceof MainPanel) current = PlaylistManager.getInstance().getFirstFocusable();
        else {
            final int deckNumber = deckNumber(aComponent);
			if (deckNumber == 1) current = PlaylistManager.getInstance().getLastFocusable();
            else if (deckNumber == 2) current = CoreContext.getInstance().getFirstDeck().getControlPanel().getFocusComponent();
        }
        return current;
    }

    /** @return the deck number whose focus component this is, or 0 */
    private static int deckNumber(Component component) {
        // Compared by identity against each deck's current focus component.
        if (component == CoreContext.getInstance().getFirstDeck().getControlPanel().getFocusComponent()) return 1;
        if (component == CoreContext.getInstance().getSecondDeck().getControlPanel().getFocusComponent()) return 2;
        return 0;
    }

    public final Component getDefaultComponent(Container focusCycleRoot) { return current; }

    public final Component getLastComponent(Container focusCycleRoot) { return PlaylistManager.getInstance().getLastFocusable(); }

    public final Component getFirstComponent(Container focusCycleRoot) { return CoreContext.getInstance().getFirstDeck().getControlPanel().getFocusComponent(); }
    
	public final boolean isFocused(final JComponent component) {
		if (component == null) return false;
		// True for a component that has keyboard focus or is the recorded current one, even after
		// focus moved elsewhere.
		if (!(component.hasFocus() || component.equals(this.current))) return false;
		return true;
	}

	public final void setFocusedComponent(JComponent component) {
		// Records current at once instead of waiting for FocusTracker's focusGained.
		component.requestFocus();
		current=component;
	}
}
