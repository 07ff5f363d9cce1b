/*
 * Records each component that gains focus as the focus policy's current component, so traversal
 * continues from there; losing focus changes nothing.
 */
package solvato;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusTracker implements FocusListener {
    private MixerFocusPolicy policy;
    
    FocusTracker(MixerFocusPolicy policy) { this.policy = policy; }
    
    public final void focusGained(final FocusEvent e) { policy.current = e.getComponent(); }
    
    public final void focusLost(final FocusEvent event) {}
}
