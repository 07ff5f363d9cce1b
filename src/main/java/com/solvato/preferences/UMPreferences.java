package com.solvato.preferences;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

/**
 * Base of the controller preference stores: one <code>java.util.prefs</code> node per subclass,
 * whose changes are reported to the subclass.
 */
public abstract class UMPreferences implements PreferenceChangeListener {

    protected Preferences prefs;

    public UMPreferences() {
        // getClass() is the concrete subclass, so each subclass gets the node of its own package.
        prefs = Preferences.userNodeForPackage(getClass());
        prefs.addPreferenceChangeListener(this);
        // This runs in the constructor before subclass field initialisers, so an override must not
        // rely on them.
        createDefaultPreferences();
    }

    public abstract void preferenceChange(PreferenceChangeEvent event);

    protected abstract void createDefaultPreferences();

    protected abstract int getKeyCount();
}
