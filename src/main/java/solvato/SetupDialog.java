/*
 * Builds the non-modal setup dialog and returns it as a lazily created singleton. The dialog has a
 * navigation column with a background image on the left, a card area on the right and an apply, OK
 * and cancel bar below. Each navigation click goes to actionPerformed, which stores the button's
 * name as the setup card in SystemPreferences. It then creates the matching options panel on first
 * use, or reloads it on later visits, and shows that card. The constructor reopens the stored card
 * by clicking its button. The static apply and cancel methods walk every panel created so far and
 * then dispose the dialog.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import info.clearthought.layout.TableLayout;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * This class is the dialog for the setup
 **/

public final class SetupDialog extends JDialog implements ActionListener {

    /**
     * Set on the first call to getInstance and returned by later calls while it is non-null.
     */
    public static SetupDialog instance;
    //logging
    private Logger logger = Logger.getLogger(this.getClass().getName());
    //variables for controlling the dialog
    private JButton okButton;
    private JPanel buttonPanel;
    //Options contents
    OptionsPanel skinningPanel;
    /**
     * Each options panel stays null until its navigation button is first clicked, and apply and
     * cancel skip null panels, so sections never opened are neither applied nor cancelled.
     */
    AudioOptionsPanel audioPanel;
    GuiOptionsPanel guiPanel;
    KeymapOptionsPanel keymapPanel;
    MidiOptionsPanel midiPanel;
    TalkOverOptionsPanel talkOverPanel;
    MixingOptionsPanel mixingPanel;
    LightOptionsPanel lightPanel;
    ExtrasOptionsPanel extrasPanel;
    /**
     * The name string given to each navigation button must equal the card constraint used for it
     * in actionPerformed, because the stored setup card is compared against button names.
     */
    private NavigationButton guiButton;
    private NavigationButton skinningButton;
    private NavigationButton audioButton;
    private NavigationButton mixingButton;
    private NavigationButton talkOverButton;
    private NavigationButton keymapButton;
    private NavigationButton midiButton;
    private NavigationButton lightButton;
    private NavigationButton extrasButton;
    private LocalizedStrings factory;
    private JPanel leftPanel;
    /**
     * Holds one scroll-pane card for each options panel created so far, switched through the
     * CardLayout set in the constructor.
     */
    private JPanel cardPanel;

    /** 
     * Private because of singleton pattern.
     */
    private SetupDialog() {
        // The main frame is the owner, so the dialog stays attached to it.
        super(MainFrame.getInstance());
        factory = LocalizedStrings.getInstance();
        this.setTitle(factory.getText("setup/frame/title"));
        this.setSize(730, 640);
        JPanel contentPanel;
        // Column 0 is 145 px wide for navigation and column 1 takes the rest; row 0 fills the
        // height and row 1 takes the button bar's minimum height.
        double size[][] = {{145, TableLayout.FILL}, {TableLayout.FILL, TableLayout.MINIMUM}};
        this.getContentPane().add(contentPanel = new JPanel());
        contentPanel.setLayout(new TableLayout(size));

        String cancelString = "cancel";

        //Cancel-action for closing the window with ESC.
        InputMap imap = contentPanel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW);
        // With WHEN_IN_FOCUSED_WINDOW, Escape without modifiers fires whichever child has focus.
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // The same key string must be used in the input map and the action map; otherwise Escape
        // finds no action.
        imap.put(escapeKey, cancelString);
        contentPanel.getActionMap().put(cancelString, new CancelAction(this));
        //left panel
        this.leftPanel = this.createLeftPanel();
        // The cell "0, 0, 0, 1" spans column 0 over both rows, so the navigation column runs
        // beside both the cards and the button bar.
        contentPanel.add(this.leftPanel, "0, 0, 0, 1");
        //set up the card panel
        // Each card is added lazily in actionPerformed under its own constraint name. That name
        // must match the one later passed to show.
        JPanel cardPanel;
        CardLayout layout = new CardLayout();
        // Leaves a 10 px margin around each card inside the card area.
        layout.setHgap(10);
        layout.setVgap(10);
        (cardPanel = new JPanel()).setLayout(layout);
        this.cardPanel = cardPanel;
        contentPanel.add(this.cardPanel, "1, 0");

        //set up the button panel
        JPanel buttonPanel;
        (buttonPanel = new ButtonBarPanel()).setLayout(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, 30, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED}}));
        BundleButton bb;
        // Cells index the bar columns: apply goes in column 1, OK in 2 and cancel in 4, after the
        // 30 px gap in column 3. The FILL columns 0 and 5 centre the group.
        buttonPanel.add(bb = this.factory.createButton("general/jbutton[@id='apply']"), "1, 0");
        // Apply keeps the dialog open. OK and cancel close it through apply(this, true) and
        // cancel(...).
        bb.addActionListener(new ApplyAction(this));
        buttonPanel.add(this.okButton = this.factory.createButton("general/jbutton[@id='ok']"), "2, 0");
        this.okButton.addActionListener(new OkAction(this));
        // Pressing Enter in the dialog triggers the OK button.
        this.getRootPane().setDefaultButton(this.okButton);
        buttonPanel.add(bb = this.factory.createButton("general/jbutton[@id='cancel']"), "4, 0");
        bb.addActionListener(new CancelAction(this));
        this.buttonPanel = buttonPanel;
        contentPanel.add(this.buttonPanel, "1,1");

        // The dialog is centered over the frame returned by MainFrame.getInstance().
        this.setLocationRelativeTo(MainFrame.getInstance());
        // Non-modal, so the main frame stays usable while the dialog is open.
        this.setModal(false);

        // Closing through the window frame goes through cancel, just like the cancel button and
        // Escape.
        WindowListener l = new SetupWindowListener(this);
        this.addWindowListener(l);

        //open the card stored in systemPreferences.setupCard
        String setupCard;
        // Clicking a button instead of showing a card directly runs actionPerformed, which creates
        // the panel and stores the card again. This needs the buttons from createLeftPanel to
        // exist already. For example, a stored value equal to midiButton's name opens the MIDI
        // card. A null value, the GUI button's name or an unknown value opens the user-interface
        // card.
        if ((setupCard = SystemPreferences.getInstance().getSetupCard()) != null) {
            if (!this.guiButton.getName().equals(setupCard)) {
                if (this.audioButton.getName().equals(setupCard)) {
                    this.audioButton.doClick();
                } else if (this.mixingButton.getName().equals(setupCard)) {
                    this.mixingButton.doClick();
                } else if (this.talkOverButton.getName().equals(setupCard)) {
                    this.talkOverButton.doClick();
                } else if (this.skinningButton.getName().equals(setupCard)) {
                    this.skinningButton.doClick();
                } else if (this.lightButton.getName().equals(setupCard)) {
                    this.lightButton.doClick();
                } else if (this.keymapButton.getName().equals(setupCard)) {
                    this.keymapButton.doClick();
                } else if (this.midiButton.getName().equals(setupCard)) {
                    this.midiButton.doClick();
                } else if (this.extrasButton.getName().equals(setupCard)) {
                    this.extrasButton.doClick();
                } else {
                    this.guiButton.doClick();
                }
            } else {
                this.guiButton.doClick();
            }
        } else {
            this.guiButton.doClick();
        }
    }

    /**
     * Creates the panel for the navigation buttons.
     */
    private JPanel createLeftPanel() {
        Image im;
        // The background image is read from a classpath resource.
        im = Toolkit.getDefaultToolkit().createImage(this.getClass().getResource("/res/pics/setup/bg_leftPanel.png"));
        JPanel panel;
        (panel = new BackgroundPanel(this, im)).setOpaque(true);
        // A 90 px header row comes first, then nine 30 px rows holding the nine buttons in rows 1
        // to 9, then a filling row.
        double size[][] = {{TableLayout.FILL}, {90, 30, 30, 30, 30, 30, 30, 30, 30, 30, TableLayout.FILL}};
        panel.setLayout(new TableLayout(size));
        //wait until the image has loaded
        MediaTracker tracker = new MediaTracker(panel);
        tracker.addImage(im, 0);
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }
        // The width of 145 matches column 0 of the dialog's content layout.
        panel.setPreferredSize(new Dimension(145, 457));
        //set up the buttons
        ButtonGroup group = new ButtonGroup();
        this.guiButton = new NavigationButton(this.factory.getText("setup/navigation/button[@id='userinterface']/text"), "guiOptions");
        // Every navigation button uses this dialog as its listener, so all clicks arrive in
        // actionPerformed.
        this.guiButton.addActionListener(this);
        panel.add(this.guiButton, "0, 1");
        group.add(this.guiButton);
        this.audioButton = new NavigationButton(this.factory.getText("setup/navigation/button[@id='audio']/text"), "audioOptions");
        this.audioButton.addActionListener(this);
        panel.add(this.audioButton, "0, 2");
        group.add(this.audioButton);
        this.mixingButton = new NavigationButton(this.factory.getText("setup/navigation/button[@id='mixing']/text"), "mixingOptions");
        this.mixingButton.addActionListener(this);
        panel.add(this.mixingButton, "0, 3");
        group.add(this.mixingButton);
        this.skinningButton = new NavigationButton(this.factory.getText("setup/navigation/button[@id='skinning']/text"), "skinningOptions");
        this.skinningButton.addActionListener(this);
        panel.add(this.skinningButton, "0, 4");
        group.add(this.skinningButton);
        this.talkOverButton = new NavigationButton(this.factory.getText("setup/navigation/button[@id='talkover']/text"), "talkOverOptionsPanel");
        this.talkOverButton.addActionListener(this);
        panel.add(this.talkOverButton, "0, 5");
        group.add(this.talkOverButton);
        // This name differs in style from the others but must stay equal to the keymap card
        // constraint in actionPerformed.
        this.keymapButton = new NavigationButton(this.factory.getText("setup/navigation/button[@id='keymap']/text"), "card.keymapOptions");
        this.keymapButton.addActionListener(this);
        panel.add(this.keymapButton, "0, 6");
        group.add(this.keymapButton);
        this.midiButton = new NavigationButton(this.factory.getText("setup/navigation/button[@id='midicontroller']/text"), "midiOptionsPanel");
        this.midiButton.addActionListener(this);
        panel.add(this.midiButton, "0, 7");
        group.add(this.midiButton);
        this.lightButton = new NavigationButton(this.factory.getText("setup/navigation/button[@id='lightcontroller']/text"), "lightOptionsPanel");
        this.lightButton.addActionListener(this);
        panel.add(this.lightButton, "0, 8");
        group.add(this.lightButton);
        this.extrasButton = new NavigationButton(this.factory.getText("setup/navigation/button[@id='extras']/text"), "extraOptions");
        this.extrasButton.addActionListener(this);
        panel.add(this.extrasButton, "0, 9");
        group.add(this.extrasButton);
        return panel;
    }

    /**
     * Switches the card in the card layout and creates the options panel if
     * necessary.
     */
    public final void actionPerformed(ActionEvent e) {
        // The cast holds because this listener is registered only on the navigation buttons in
        // createLeftPanel; any other source would throw ClassCastException.
        NavigationButton eventButton = (NavigationButton) e.getSource();
        // The name is stored before the card switches, so the next construction of the dialog
        // reopens this section.
        SystemPreferences.getInstance().setSetupCard(eventButton.getName());

        // Buttons are compared one by one; a source matching none of them stores its name but
        // changes no card.
        if (skinningButton.equals(eventButton)) {
            if (this.skinningPanel == null) {

                // The UM25 flag is read only when the skinning panel is first created, so a later
                // change does not swap the variant while the panel exists.
                if (SystemPreferences.getInstance().isUM25()) {
                    this.skinningPanel = new SkinningOptionsUM25Panel();
                } else {
                    this.skinningPanel = new SkinningOptionsPanel();
                }
                // The panel is wrapped in a DefaultDropScrollPane and added under the same
                // constraint string that show uses below.
                this.cardPanel.add(new DefaultDropScrollPane(this.skinningPanel), "skinningOptions");
            } else {
                // On later visits the existing panel is reloaded rather than rebuilt, so each
                // constraint name is added to the card area only once.
                this.skinningPanel.reload();
            }
            ((CardLayout) this.cardPanel.getLayout()).show(this.cardPanel, "skinningOptions");
        } else if (audioButton.equals(eventButton)) {
            // Same pattern as the skinning branch: create and add on first visit, reload
            // afterwards, then show by the shared constraint string.
            if (this.audioPanel == null) {
                this.audioPanel = new AudioOptionsPanel();
                this.cardPanel.add(new DefaultDropScrollPane(this.audioPanel), "audioOptions");
            } else {
                this.audioPanel.reload();
            }
            ((CardLayout) this.cardPanel.getLayout()).show(this.cardPanel, "audioOptions");
        } else if (mixingButton.equals(eventButton)) {
            if (this.mixingPanel == null) {
                this.mixingPanel = new MixingOptionsPanel();
                this.cardPanel.add(new DefaultDropScrollPane(this.mixingPanel), "mixingOptions");
            } else {
                this.mixingPanel.reload();
            }
            ((CardLayout) this.cardPanel.getLayout()).show(this.cardPanel, "mixingOptions");
        } else if (talkOverButton.equals(eventButton)) {
            if (this.talkOverPanel == null) {
                this.talkOverPanel = new TalkOverOptionsPanel();
                this.cardPanel.add(new DefaultDropScrollPane(this.talkOverPanel), "talkOverOptionsPanel");
            } else {
                this.talkOverPanel.reload();
            }
            ((CardLayout) this.cardPanel.getLayout()).show(this.cardPanel, "talkOverOptionsPanel");
        } else if (guiButton.equals(eventButton)) {
            if (this.guiPanel == null) {
                this.guiPanel = new GuiOptionsPanel();
                this.cardPanel.add(new DefaultDropScrollPane(this.guiPanel), "guiOptions");
            } else {
                this.guiPanel.reload();
            }
            ((CardLayout) this.cardPanel.getLayout()).show(this.cardPanel, "guiOptions");
        } else if (keymapButton.equals(eventButton)) {
            if (this.keymapPanel == null) {
                this.keymapPanel = new KeymapOptionsPanel();
                this.cardPanel.add(new DefaultDropScrollPane(this.keymapPanel), "card.keymapOptions");
            } else {
                this.keymapPanel.reload();
            }
            ((CardLayout) this.cardPanel.getLayout()).show(this.cardPanel, "card.keymapOptions");
        } else if (midiButton.equals(eventButton)) {
            if (this.midiPanel == null) {
                this.midiPanel = new MidiOptionsPanel();
                this.cardPanel.add(new DefaultDropScrollPane(this.midiPanel), "midiOptionsPanel");
            } else {
                this.midiPanel.reload();
            }
            ((CardLayout) this.cardPanel.getLayout()).show(this.cardPanel, "midiOptionsPanel");
        } else if (lightButton.equals(eventButton)) {
            if (this.lightPanel == null) {
                this.lightPanel = new LightOptionsPanel();
                this.cardPanel.add(new DefaultDropScrollPane(this.lightPanel), "lightOptionsPanel");
            } else {
                this.lightPanel.reload();
            }
            ((CardLayout) this.cardPanel.getLayout()).show(this.cardPanel, "lightOptionsPanel");
        } else if (extrasButton.equals(eventButton)) {
            if (this.extrasPanel == null) {
                this.extrasPanel = new ExtrasOptionsPanel();
                this.cardPanel.add(new DefaultDropScrollPane(this.extrasPanel), "extraOptions");
            } else {
                this.extrasPanel.reload();
            }
            ((CardLayout) this.cardPanel.getLayout()).show(this.cardPanel, "extraOptions");
        }
    }

    /**
     * Gives other code access to the MIDI navigation button, for example to call doClick and open
     * that section.
     */
    public final NavigationButton getMidiButton() {
        return midiButton;
    }

    /**
     * Discards the changes of all created options panels and closes the dialog.
     * The close flag is not evaluated; the dialog is always closed.
     */
    static void cancel(SetupDialog dialog, boolean close) {
        boolean dispose = true;
        // Panels are cancelled in this fixed order, which differs from the navigation order. If
        // one cancelChanges throws, later panels are not cancelled and the dialog is not disposed.
        if (dialog.audioPanel != null) {
            dialog.audioPanel.cancelChanges();
        }
        if (dialog.guiPanel != null) {
            dialog.guiPanel.cancelChanges();
        }
        if (dialog.mixingPanel != null) {
            dialog.mixingPanel.cancelChanges();
        }
        if (dialog.keymapPanel != null) {
            dialog.keymapPanel.cancelChanges();
        }
        if (dialog.midiPanel != null) {
            dialog.midiPanel.cancelChanges();
        }
        if (dialog.talkOverPanel != null) {
            dialog.talkOverPanel.cancelChanges();
        }
        if (dialog.skinningPanel != null) {
            dialog.skinningPanel.cancelChanges();
        }
        if (dialog.lightPanel != null) {
            dialog.lightPanel.cancelChanges();
        }
        if (dialog.extrasPanel != null) {
            dialog.extrasPanel.cancelChanges();
        }
        if (dispose) {
            dialog.dispose();
        }
    }

    /**
     * Applies the changes of all created options panels and closes the dialog
     * if requested.
     */
    static void apply(SetupDialog dialog, boolean close) {
        // Uses the same order as cancel; an exception from one applyChanges stops the remaining
        // panels and skips the dispose.
        if (dialog.audioPanel != null) {
            dialog.audioPanel.applyChanges();
        }
        if (dialog.guiPanel != null) {
            dialog.guiPanel.applyChanges();
        }
        if (dialog.mixingPanel != null) {
            dialog.mixingPanel.applyChanges();
        }
        if (dialog.keymapPanel != null) {
            dialog.keymapPanel.applyChanges();
        }
        if (dialog.midiPanel != null) {
            dialog.midiPanel.applyChanges();
        }
        if (dialog.talkOverPanel != null) {
            dialog.talkOverPanel.applyChanges();
        }
        if (dialog.skinningPanel != null) {
            dialog.skinningPanel.applyChanges();
        }
        if (dialog.lightPanel != null) {
            dialog.lightPanel.applyChanges();
        }
        if (dialog.extrasPanel != null) {
            dialog.extrasPanel.applyChanges();
        }
        // With close false the panels stay in place and the dialog stays visible after applying.
        if (close) {
            dialog.dispose();
        }
    }

    /**
     * Singleton pattern for the setupDialog.
     */
    public static SetupDialog getInstance() {
        // The null check and assignment are not synchronized, and the constructor builds Swing
        // components, so calls belong on the event dispatch thread.
        if (SetupDialog.instance == null) {
            SetupDialog.instance = new SetupDialog();
        }
        return SetupDialog.instance;
    }
}
