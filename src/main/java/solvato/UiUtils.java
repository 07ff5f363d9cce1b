package solvato;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

/**
 * Swing helpers for localized edit-menu labels and Windows look-and-feel checks.
 */
public final class UiUtils {
    /**
     * Labels keyed by action command. They are filled once at class load from the default locale,
     * German or otherwise English.
     */
    public static HashMap strings = new HashMap();

    static {
        if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
            strings.put("undo", "Rückgängig"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("redo", "Wiederholen"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("copy", "Kopieren"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("cut", "Ausschneiden"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("insert", "Einfügen"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("delete", "Löschen"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("select_all", "Alles markieren"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            strings.put("undo", "Undo"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("redo", "Redo"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("copy", "Copy"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("cut", "Cut"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("insert", "Insert"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("delete", "Delete"); //$NON-NLS-1$ //$NON-NLS-2$
            strings.put("select_all", "Select All"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Does this application use Java Swing's Windows L&F without an active
     * XP theme?
     */
    public static boolean usesClassicWindowsStyle() {
        boolean ret = false;

        LookAndFeel laf;

        // Only the Windows look and feel or a subclass counts. Any other look and feel returns
        // false.
        if ((laf = UIManager.getLookAndFeel()) instanceof WindowsLookAndFeel) {
            String className = laf.getClass().getName();
            if (className.endsWith("WindowsClassicLookAndFeel")) {
                return true;
            }

            // swing.noxp turns off XP styles in the Windows L&F.
            if (System.getProperty("swing.noxp") != null) {
                return true;
            }

            // The win.xpstyle.themeActive property tells whether an XP
            // theme is active.
            Toolkit tk = Toolkit.getDefaultToolkit();
            boolean active = Boolean.TRUE.equals(tk
                .getDesktopProperty("win.xpstyle.themeActive"));

            // A missing themeActive property counts as inactive, so the style is treated as
            // classic.
            ret = !active;
        }

        return ret;
    }

    /**
     * Find the screen configuration that contains the center of the owner.
     * 
     * @param inheritFromOwner
     *            Not used.
     * @param owner
     *            The owner container
     * @return A GraphicsConfiguration object or null.
     */
    public static GraphicsConfiguration findScreenConfiguration(
        boolean inheritFromOwner, Container owner) {
        GraphicsDevice[] devices = GraphicsEnvironment
            .getLocalGraphicsEnvironment().getScreenDevices();

        if (devices != null && devices.length > 0) {
            // Matching uses the owner's centre, so a window spanning screens maps to the screen
            // holding its midpoint. Returns null if no screen contains it.
            Rectangle bounds = owner.getBounds();

            for (int i = 0; i < devices.length; i++) {
                GraphicsConfiguration conf = devices[i]
                    .getDefaultConfiguration();
                if (conf.getBounds().contains(bounds.getCenterX(),
                    bounds.getCenterY())) {
                    return conf;
                }
            }
        }

        return null;
    }

    /**
     * Is an AbstractButton a Windows button?
     */
    public static boolean isWindowsButton(AbstractButton button) {
        // A null button counts as a Windows button, while a button without a UI does not.
        if (button == null) {
            return true;
        }

        ButtonUI ui = button.getUI();
        if (ui == null) {
            return false;
        }

        Package p = ui.getClass().getPackage();
        String packageName = p.getName();

        // The package must match exactly, so UI classes from subpackages or other look and feels
        // return false.
        return packageName.equals("com.sun.java.swing.plaf.windows");
    }

    /** Attach an edit popup menu to a component. */
    public static void attachEditMenu(Editable tc) {
        final EditActionListener listener = new EditActionListener(tc);
        JPopupMenu menu = new JPopupMenu();

        JMenuItem mi = new JMenuItem((String) strings.get("undo")); //$NON-NLS-1$
        mi.setActionCommand("undo"); //$NON-NLS-1$
        // setAction takes text and command from the editor's undo Action, which may replace the
        // label and command set above.
        mi.setAction(tc.getUndoAction());
        mi.addActionListener(listener);
        JMenuItem redo = new JMenuItem((String) strings.get("redo")); //$NON-NLS-1$
        redo.setActionCommand("redo"); //$NON-NLS-1$
        redo.setAction(tc.getRedoAction());
        redo.addActionListener(listener);

        JMenuItem cut = new JMenuItem((String) strings.get("cut")); //$NON-NLS-1$
        cut.setActionCommand("cut"); //$NON-NLS-1$
        cut.addActionListener(listener);
        JMenuItem copy = new JMenuItem((String) strings.get("copy")); //$NON-NLS-1$
        copy.setActionCommand("copy"); //$NON-NLS-1$
        copy.addActionListener(listener);
        JMenuItem paste = new JMenuItem((String) strings.get("insert")); //$NON-NLS-1$
        paste.setActionCommand("insert"); //$NON-NLS-1$
        paste.addActionListener(listener);
        JMenuItem delete = new JMenuItem((String) strings.get("delete")); //$NON-NLS-1$
        delete.setActionCommand("delete"); //$NON-NLS-1$
        delete.addActionListener(listener);
        JMenuItem edit = new JMenuItem((String) strings.get("select_all")); //$NON-NLS-1$
        edit.setActionCommand("select_all"); //$NON-NLS-1$
        edit.addActionListener(listener);

        menu.add(mi);
        menu.add(redo);
        menu.addSeparator();
        menu.add(cut);
        menu.add(copy);
        menu.add(paste);
        menu.add(delete);
        menu.addSeparator();
        menu.add(edit);

        menu.setInheritsPopupMenu(true);
        tc.setComponentPopupMenu(menu);
    }
}
