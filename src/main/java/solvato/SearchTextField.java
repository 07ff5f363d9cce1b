/*
 * Provides a text field with an optional reset icon at its right edge, undo/redo support and an
 * edit menu. initialize wires the helper listeners: SearchCursorListener and SearchResetListener
 * both test isOverIcon, and SearchDocumentListener restarts a one-shot delay timer and calls the
 * registered Refreshable listeners on every edit. layoutIcon positions iconBounds from the current
 * size, getInsets widens the right inset so text stays clear of the icon, and paintComponent draws
 * the icon only while showIcon, enabled and hasText all hold. getText reports an empty string
 * while the placeholder flag is set.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

/**
 * A search text field with a reset icon on its right side that clears the
 * text when clicked.
 */
@SuppressWarnings("PMD.ClassNamingConventions")
public class SearchTextField extends JTextField implements ComponentListener, Editable {

    /**
     * Static prompt styling shared by all instances; promptFont is derived when the class loads,
     * so Label.font must be present in UIManager by then.
     */
    private static Color promptColor = new Color(0xB1B1B1);
    private static Font promptFont   = UIManager.getFont("Label.font").deriveFont(Font.PLAIN);
    private ImageIcon resetIcon;
    /**
     * Position and size of the reset icon in component coordinates; the size is fixed in
     * initialize and the position is recomputed by layoutIcon.
     */
    protected Rectangle iconBounds;
    protected boolean nativeStyle = OsDetector.isMac();
    /**
     * Cached non-empty state read by paintComponent; updateHasText refreshes it only while
     * showIcon is set.
     */
    protected boolean hasText = false;
    /**
     * One-shot timer restarted by SearchDocumentListener on each edit, so it fires only after 15
     * seconds without changes.
     */
    protected Timer delayTimer;
    boolean showIcon;
    /**
     * Raw list of Refreshable objects, null until the first addSearchListener call;
     * SearchDocumentListener checks for null before iterating.
     */
    ArrayList listeners;
    private String pendingText;
    private Font defaultFont;
    private boolean showingPlaceholder = false;
    private boolean initialized = false;
    private UndoRedoManager helper;

    /**
     * Creates a new empty search field.
     */
    public SearchTextField() {
        super();
        new UndoManager();
        Logger.getLogger(this.getClass().getName());
        // Marks construction as done so updateUI may apply the variant styling; the JTextField
        // constructor has already called updateUI before this point.
        initialized = true;
        initialize();
    }

    private void initialize() {
        setLocale(Locale.getDefault());
        helper = new UndoRedoManager(this);
        UiUtils.attachEditMenu(this);

        // Font looked up under the JTextField.font key of the current look and feel.
        defaultFont = UIManager.getFont("JTextField.font");
        setFont(defaultFont);
        URL imgUrl = getClass().getResource("/res/pics/reset_search_icon2b.png");
        if (null != imgUrl) {
            resetIcon = new ImageIcon(imgUrl);
        }
        // Falls back to a 16 by 16 box when the icon resource is missing, so layoutIcon and
        // getInsets still have a size to work with.
        this.iconBounds = new Rectangle(0, 0, (resetIcon != null ? resetIcon.getIconWidth() : 16), (resetIcon
                != null ? resetIcon.getIconHeight() : 16));
        boolean clearNeeded;
        addFocusListener(new SearchFocusListener(this));
        if (getText().length() > 0) {
            clearNeeded = true;
        } else {
            clearNeeded = true;
        }
        addMouseMotionListener(createMotionListener());
        addMouseListener(createMouseListener());
        Document doc = this.getDocument();
        doc.addDocumentListener(new SearchDocumentListener(this));
        // Delay in milliseconds, used both as the initial delay and the timer delay; with repeats
        // off only the initial delay matters.
        int DELAY = 15000;
        delayTimer = new Timer(DELAY, new SearchTimerListener(this));
        delayTimer.setInitialDelay(DELAY);
        delayTimer.setRepeats(false);
        addComponentListener(this);
        // Runs updateUI again now that the fields are set, so the search variant styling is
        // applied.
        updateUI();
    }

    public final UndoAction getUndoAction() {
        return helper.getUndoHandler();
    }

    public final RedoAction getRedoAction() {
        return helper.getRedoHandler();
    }

    @Override
    public void setLocale(final Locale locale) {
        super.setLocale(locale);
    }

    protected MouseMotionListener createMotionListener() {
        return new SearchCursorListener(this);
    }

    /**
     * True only when the icon is shown and the point lies in the bounds last set by layoutIcon;
     * the cursor and reset listeners both rely on this test.
     */
    protected final boolean isOverIcon(final MouseEvent evt) {
        return(this.showIcon && this.iconBounds.contains(evt.getPoint()));
    }

    protected MouseListener createMouseListener() {
        return new SearchResetListener(this);
    }

    /**
     * @return the action fired when the text is reset, always <code>null</code>
     */
    AbstractAction getResetAction() {
        // SearchResetListener fires nothing when this returns null, so a subclass can override it
        // to react to a reset.
        return null;
    }

    /**
     * Sets the current text; <code>null</code> is ignored.
     * @param text the text to set
     */
    @Override
    public void setText(final String text) {
        boolean clearNeeded;
        // A null argument is dropped without touching the document, so the previous text stays.
        if (null == text) {
            clearNeeded = true;
            return;
        }
        if (showingPlaceholder) {
            clearNeeded = false;
        }
        super.setText(text);
    }

    void updateHasText() {
        // hasText changes only while the icon is shown; for example text "ab" gives true and an
        // empty text gives false.
        if (showIcon && !getText().equals(null)) {
            hasText = (getText().length() > 0);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateUI() {
        super.updateUI();
        // Guard needed because the JTextField constructor invokes updateUI before this class's
        // fields are initialized.
        if (!initialized) {
            return;
        }
        boolean searchApi = true;
        // With native Mac styling the look and feel draws the search look through the client
        // property; otherwise the field gets a fixed height of 25 pixels, with -1 as the width.
        if (nativeStyle) {
            if (isSearchVariant()) {
                putClientProperty("JTextField.variant", "search");
            }
        } else {
            if (isSearchVariant()) {
                this.setMinimumSize(new Dimension(-1, 25));
                this.setPreferredSize(new Dimension(-1, 25));
            }
        }
    }

    private boolean isSearchVariant() {
        // Exact class match: a SearchField instance passes, while a plain SearchTextField or any
        // subclass of SearchField does not.
        return (this.getClass().equals(SearchField.class));
    }

    /**
     * Creates a new empty search field.
     * @param columns the number of columns
     */
    public SearchTextField(final int columns) {
        super(columns);
        new UndoManager();
        Logger.getLogger(this.getClass().getName());
        initialize();
    }

    /**
     * Creates a new search field with an initial text.
     * @param text the initial text to display
     */
    public SearchTextField(final String text) {
        super(text);
        new UndoManager();
        Logger.getLogger(this.getClass().getName());
        initialize();
    }

    /**
     * Creates a new search field with an initial text.
     * @param text the initial text to display
     * @param columns the number of columns
     */
    public SearchTextField(final String text, final int columns) {
        super(text, columns);
        new UndoManager();
        Logger.getLogger(this.getClass().getName());
        initialize();
    }

    /**
     * @return whether or not the placeholder is showing
     */
    public final boolean isShowingPlaceholder() {
        return this.showingPlaceholder;
    }

    /**
     * {@inheritDoc}
     */
    public void componentResized(final ComponentEvent e) {
        this.layoutIcon();
    }

    /**
     * {@inheritDoc}
     */
    public void componentMoved(final ComponentEvent e) {

    }

    /**
     * {@inheritDoc}
     */
    public void componentShown(final ComponentEvent e) {

    }

    /**
     * {@inheritDoc}
     */
    public void componentHidden(final ComponentEvent e) {

    }

    /**
     * add a SearchListener
     * notifies when the text of the field changes
     *
     * @param listener the listener to register
     */
    public final void addSearchListener(final Refreshable listener) {
        // The list is created lazily; a listener added twice is kept twice and refreshed twice per
        // edit.
        if (null == listeners) {
            this.listeners = new ArrayList(1);
        }
        listeners.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getText() {
        // Placeholder text in the document is hidden from callers, so listeners and updateHasText
        // see an empty string.
        return (this.showingPlaceholder ? "" : super.getText());
    }

    /**
     * Paints the reset icon if needed.
     * @param graphics the <code>Graphics</code> object to protect
     */
    @Override
    protected void paintComponent(final Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The native search variant draws its own decorations, so painting goes to the superclass
        // and no custom icon is drawn.
        if (nativeStyle && isSearchVariant()) {
            super.paintComponent(graphics);
            return;
        }

        layoutIcon();
        if (this.showIcon && this.isEnabled()) {
            if (nativeStyle) {
                graphics.setColor(this.getBackground());
                Insets insets = this.getInsets();
                // Fills a strip over the right inset area with the background color before the
                // icon is painted on top of it.
                graphics.fillRect(this.getWidth() - insets.left - insets.right, insets.top - 1, insets.right + 2, this
                        .getHeight() - insets.top - insets.bottom + 3);
            }

            // The icon appears only when text is present and the image resource was found.
            if (this.hasText && null != resetIcon) {
                resetIcon.paintIcon(this, g2, iconBounds.x, iconBounds.y);
            }
        }
    }

    protected void layoutIcon() {
        if (null != iconBounds) {
            int gapR;
            if (OsDetector.isMac()) {
                gapR = 6;
            } else {
                gapR = 2;
            }
            int insetR = 0;
            if (this.getMargin() != null) {
                insetR = this.getMargin().right;
            }
            // Example: width 200, right margin 2, icon 16 wide and gap 2 off Mac give x = 200 - 2
            // - 16 - 2 = 180; height 25 gives y = (25 - 16) / 2 = 4.
            iconBounds.x = getWidth() - insetR - iconBounds.width - gapR;
            iconBounds.y = (getHeight() - iconBounds.height) / 2;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Insets getInsets() {
        // Example: a 16 pixel icon sets the right inset to 24 in native style or 21 otherwise,
        // replacing the superclass value and reserving room so typed text does not run under the
        // icon.
        Insets insets = super.getInsets();
        if (this.showIcon) {
            if (nativeStyle) {
                insets.right = ((int) iconBounds.getWidth() + 8);
            } else {
                insets.right = ((int) iconBounds.getWidth() + 5);
            }
        }
        return insets;
    }
}
