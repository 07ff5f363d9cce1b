/*
 * Holds the program's shared colours, fonts and antialiasing hints as constants, and sets up the
 * look and feel and the skin at start. initLookAndFeel installs Metal and stores colours and the
 * antialiasing preference under custom UIManager keys, which styled widgets such as
 * StyledRadioButtonUI's siblings read back. initSkin loads the skin jar through SkinManager, first
 * from the preference and then from the edition's default. The singleton carries the instance
 * fonts, while the colours are static.
 */
package solvato;

import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import com.solvato.preferences.SystemPreferences;

/**
 * The program's colours, fonts and rendering hints; sets up the look and feel and the skin.
 */
public final class Theme {

    private static final Logger logger = Logger.getLogger(Theme.class.getName());

    /**
     * Colours are given as 0xRRGGBB, so they are opaque.
     */
    public static final Color BACKGROUND = new Color(0x2b2b2b);
    public static final Color FOREGROUND = new Color(0xd0d0d0);
    public static final Color FOCUS = new Color(0xff9900);
    public static final Color BACKGROUND_ON = new Color(0x3a5f8f);
    public static final Color FOREGROUND_ON = Color.WHITE;
    public static final Font FONT = new Font("Dialog", Font.PLAIN, 11);

    /** file-archive tree: background, foreground, alternate row, focused and unfocused selection */
    public static final Color TREE_BACKGROUND = new Color(0x202020);
    public static final Color TREE_FOREGROUND = new Color(0xd0d0d0);
    public static final Color TREE_ALTERNATE_ROW = new Color(0x282828);
    public static final Color TREE_SELECTION = new Color(0x3a5f8f);
    public static final Color TREE_SELECTION_UNFOCUSED = new Color(0x404040);

    public static final Color HEADER_TEXT = new Color(0x404040);
    public static final Color lineColor = new Color(0x8fb0d8);
    public static final Color groupColor = TREE_FOREGROUND;
    public static final Color panelBackground = BACKGROUND;
    public static final Color LABEL_BACKGROUND = new Color(0x333333);
    public static final Color LABEL_FOREGROUND = FOREGROUND;
    public static final Color SECTION_BACKGROUND = new Color(0x383838);
    public static final Color SECTION_FOREGROUND = Color.WHITE;

    /**
     * A single shared and mutable hints map; the static block adds text antialiasing, so anything
     * that changes it affects every user.
     */
    public static final RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    static {
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    private static Theme instance;

    public final Font titleFont = new Font("Dialog", Font.BOLD, 12);
    public final Font textFont = new Font("Dialog", Font.PLAIN, 10);
    public final Font defaultFont = new Font("Dialog", Font.PLAIN, 11);
    public final Font labelFont = new Font("Dialog", Font.BOLD, 11);

    private Theme() {
    }

    /**
     * Synchronized so that threads calling this at the same time still see a single instance.
     */
    public static synchronized Theme getInstance() {
        if (instance == null) {
            instance = new Theme();
        }
        return instance;
    }

    /**
     * Sets the cross-platform look and feel and the UIManager values the styled widgets read.
     */
    public void initLookAndFeel() {
        // If Metal cannot be installed, the warning is logged and the UIManager values below are
        // stored anyway.
        try {
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        // Stored as a Boolean object, because UIManager holds objects, not primitives.
        UIManager.put("um.antialiased", Boolean.valueOf(SystemPreferences.getInstance().isAntialiased()));
        UIManager.put("checkbox.bgc", BACKGROUND);
        UIManager.put("checkbox.fgc", FOREGROUND);
        UIManager.put("checkbox.bgc.on", BACKGROUND_ON);
        UIManager.put("checkbox.fgc.on", FOREGROUND_ON);
        UIManager.put("checkbox.fgc.focus", FOCUS);
        // Reuses the archive tree's alternate row colour for the tables' second row background.
        UIManager.put("Table.alternateBackground.2", TREE_ALTERNATE_ROW);
    }

    /**
     * Loads the skin chosen in the preferences; when none is chosen or it cannot be read, the
     * default skin of the edition for the screen size.
     */
    public void initSkin() {
        SystemPreferences preferences = SystemPreferences.getInstance();
        // Null means no skin has been chosen yet.
        File skin = preferences.getSkin();
        if (skin != null) {
            try {
                // The return skips the default skin only when loading succeeds; SkinManager
                // assigns its instance only after the jar and its skin XML have been read.
                SkinManager.load(skin);
                return;
            } catch (Exception e) {
                // A jar that exists but cannot be read falls through to the default skin below.
                logger.log(Level.WARNING, "Skin is corrupt: " + skin, e);
            }
        }
        try {
            SkinManager.load(preferences.getDefaultSkinAsFile());
        } catch (Exception e) {
            // If the default also fails, SkinManager.getInstance() stays null, so code that reads
            // the skin must handle a missing one.
            logger.log(Level.SEVERE, "No skin loaded!", e);
        }
    }
}
