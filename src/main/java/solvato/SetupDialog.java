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
     * Holds the single dialog created by getInstance; it is set on the first call and never
     * cleared here.
     */
    public static SetupDialog instance;
    //logging
    private Logger logger = Logger.getLogger(this.getClass().getName());
    //variables for controlling the dialog
    private JButton okButton;
    private JPanel buttonPanel;
    //Options contents
    OptionsPanel skinningPanel;
    AudioOptionsPanel audioPanel;
    GuiOptionsPanel guiPanel;
    KeymapOptionsPanel keymapPanel;
    MidiOptionsPanel midiPanel;
    TalkOverOptionsPanel talkOverPanel;
    MixingOptionsPanel mixingPanel;
    LightOptionsPanel lightPanel;
    ExtrasOptionsPanel extrasPanel;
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
    private JPanel cardPanel;

    /** 
     * Private because of singleton pattern.
     */
    private SetupDialog() {
        // The dialog's owner is the same frame it is later centered on.
        super(MainFrame.getInstance());
        factory = LocalizedStrings.getInstance();
        this.setTitle(factory.getText("setup/frame/title"));
        this.setSize(730, 640);
        SetupDialog dlg = this;
        JPanel contentPanel;
        // There are two columns: the 145 pixel navigation strip and the card area that fills the
        // rest. There are two rows: the cards fill the height and the button bar keeps its minimum
        // height.
        double size[][] = {{145, TableLayout.FILL}, {TableLayout.FILL, TableLayout.MINIMUM}};
        dlg.getContentPane().add(contentPanel = new JPanel());
        contentPanel.setLayout(new TableLayout(size));

        String cancelString = "cancel";

        //Cancel-action for closing the window with ESC.
        InputMap imap = contentPanel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        imap.put(escapeKey, cancelString);
        // ESC runs the same path as closing the window, so every created panel discards its
        // changes.
        contentPanel.getActionMap().put(cancelString, new CancelAction(dlg));
        //left panel
        dlg.leftPanel = dlg.createLeftPanel();
        // "0, 0, 0, 1" spans the navigation strip over both rows, so it sits beside the button bar
        // as well as the cards.
        contentPanel.add(dlg.leftPanel, "0, 0, 0, 1");
        //set up the card panel
        SetupDialog root = dlg;
        // Each card is added lazily in actionPerformed under its own constraint name. That name
        // must match the one later passed to show.
        JPanel cardPaneldlg;
        CardLayout layout = new CardLayout();
        layout.setHgap(10);
        layout.setVgap(10);
        (cardPaneldlg = new JPanel()).setLayout(layout);
        dlg.cardPanel = cardPaneldlg;
        contentPanel.add(dlg.cardPanel, "1, 0");

        //set up the button panel
        SetupDialog owner = dlg;
        JPanel buttonPanel;
        (buttonPanel = new ButtonBarPanel()).setLayout(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, 30, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED}}));
        BundleButton bb;
        buttonPanel.add(bb = owner.factory.createButton("general/jbutton[@id='apply']"), "1, 0");
        // Apply keeps the dialog open. OK and cancel close it through apply(owner, true) and
        // cancel(...).
        bb.addActionListener(new ApplyAction(owner));
        buttonPanel.add(owner.okButton = owner.factory.createButton("general/jbutton[@id='ok']"), "2, 0");
        owner.okButton.addActionListener(new OkAction(owner));
        owner.getRootPane().setDefaultButton(owner.okButton);
        buttonPanel.add(bb = owner.factory.createButton("general/jbutton[@id='cancel']"), "4, 0");
        bb.addActionListener(new CancelAction(owner));
        dlg.buttonPanel = buttonPanel;
        contentPanel.add(dlg.buttonPanel, "1,1");

        // The dialog is centered over the frame returned by MainFrame.getInstance().
        this.setLocationRelativeTo(MainFrame.getInstance());
        this.setModal(false);

        // Closing the window by its title bar is routed to cancel, so unapplied changes are
        // discarded.
        WindowListener l = new SetupWindowListener(dlg);
        this.addWindowListener(l);

        //open the card stored in systemPreferences.setupCard
        SetupDialog self = this;
        String setupCard;
        // Restores the card saved on the last navigation click. The buttons exist at this point
        // because createLeftPanel ran above. A null value, or a name matching no button, falls
        // back to the user interface card.
        if ((setupCard = SystemPreferences.getInstance().getSetupCard()) != null) {
            // doClick triggers actionPerformed, which builds the panel, shows its card and writes
            // the name back to the preferences.
            if (!self.guiButton.getName().equals(setupCard)) {
                if (self.audioButton.getName().equals(setupCard)) {
                    self.audioButton.doClick();
                } else if (self.mixingButton.getName().equals(setupCard)) {
                    self.mixingButton.doClick();
                } else if (self.talkOverButton.getName().equals(setupCard)) {
                    self.talkOverButton.doClick();
                } else if (self.skinningButton.getName().equals(setupCard)) {
                    self.skinningButton.doClick();
                } else if (self.lightButton.getName().equals(setupCard)) {
                    self.lightButton.doClick();
                } else if (self.keymapButton.getName().equals(setupCard)) {
                    self.keymapButton.doClick();
                } else if (self.midiButton.getName().equals(setupCard)) {
                    self.midiButton.doClick();
                } else if (self.extrasButton.getName().equals(setupCard)) {
                    self.extrasButton.doClick();
                } else {
                    self.guiButton.doClick();
                }
            } else {
                self.guiButton.doClick();
            }
        } else {
            self.guiButton.doClick();
        }
    }

    /**
     * Creates the panel for the navigation buttons.
     */
    private JPanel createLeftPanel() {
        SetupDialog dlg = this;
        Image im;
        im = Toolkit.getDefaultToolkit().createImage(dlg.getClass().getResource("/res/pics/setup/bg_leftPanel.png"));
        JPanel panel;
        (panel = new BackgroundPanel(this, im)).setOpaque(true);
        // The first row (90 pixels) is left empty above the buttons. Rows 1 to 9 hold the nine
        // navigation buttons at 30 pixels each, and a FILL row absorbs the remaining height.
        double size[][] = {{TableLayout.FILL}, {90, 30, 30, 30, 30, 30, 30, 30, 30, 30, TableLayout.FILL}};
        panel.setLayout(new TableLayout(size));
        //wait until the image has loaded
        MediaTracker tracker = new MediaTracker(panel);
        // The image is loaded asynchronously. Waiting here means the background is complete before
        // the panel is first painted.
        tracker.addImage(im, 0);
        try {
            // If the wait is interrupted, it is only logged. The panel is still built, and the
            // image may paint late.
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }
        // The preferred width of 145 matches the first column of the content layout.
        panel.setPreferredSize(new Dimension(145, 457));
        //set up the buttons
        ButtonGroup group = new ButtonGroup();
        // Every navigation button is in one ButtonGroup, so only one card button is selected at a
        // time. All of them report to this dialog's actionPerformed.
        dlg.guiButton = new NavigationButton(dlg.factory.getText("setup/navigation/button[@id='userinterface']/text"), "guiOptions");
        dlg.guiButton.addActionListener(this);
        panel.add(dlg.guiButton, "0, 1");
        group.add(dlg.guiButton);
        dlg.audioButton = new NavigationButton(dlg.factory.getText("setup/navigation/button[@id='audio']/text"), "audioOptions");
        dlg.audioButton.addActionListener(this);
        panel.add(dlg.audioButton, "0, 2");
        group.add(dlg.audioButton);
        dlg.mixingButton = new NavigationButton(dlg.factory.getText("setup/navigation/button[@id='mixing']/text"), "mixingOptions");
        dlg.mixingButton.addActionListener(this);
        panel.add(dlg.mixingButton, "0, 3");
        group.add(dlg.mixingButton);
        dlg.skinningButton = new NavigationButton(dlg.factory.getText("setup/navigation/button[@id='skinning']/text"), "skinningOptions");
        dlg.skinningButton.addActionListener(this);
        panel.add(dlg.skinningButton, "0, 4");
        group.add(dlg.skinningButton);
        dlg.talkOverButton = new NavigationButton(dlg.factory.getText("setup/navigation/button[@id='talkover']/text"), "talkOverOptionsPanel");
        dlg.talkOverButton.addActionListener(this);
        panel.add(dlg.talkOverButton, "0, 5");
        group.add(dlg.talkOverButton);
        dlg.keymapButton = new NavigationButton(dlg.factory.getText("setup/navigation/button[@id='keymap']/text"), "card.keymapOptions");
        dlg.keymapButton.addActionListener(this);
        panel.add(dlg.keymapButton, "0, 6");
        group.add(dlg.keymapButton);
        dlg.midiButton = new NavigationButton(dlg.factory.getText("setup/navigation/button[@id='midicontroller']/text"), "midiOptionsPanel");
        dlg.midiButton.addActionListener(this);
        panel.add(dlg.midiButton, "0, 7");
        group.add(dlg.midiButton);
        dlg.lightButton = new NavigationButton(dlg.factory.getText("setup/navigation/button[@id='lightcontroller']/text"), "lightOptionsPanel");
        dlg.lightButton.addActionListener(this);
        panel.add(dlg.lightButton, "0, 8");
        group.add(dlg.lightButton);
        dlg.extrasButton = new NavigationButton(dlg.factory.getText("setup/navigation/button[@id='extras']/text"), "extraOptions");
        dlg.extrasButton.addActionListener(this);
        panel.add(dlg.extrasButton, "0, 9");
        group.add(dlg.extrasButton);
        return panel;
    }

    /**
     * Switches the card in the card layout and creates the options panel if
     * necessary.
     */
    public final void actionPerformed(ActionEvent e) {
        // This cast assumes only NavigationButtons are registered with this listener;
        // createLeftPanel registers only those.
        NavigationButton eventButton = (NavigationButton) e.getSource();
        // The card is remembered before it is built, so it is reopened next time even if building
        // the panel fails.
        SystemPreferences.getInstance().setSetupCard(eventButton.getName());

        if (skinningButton.equals(eventButton)) {
            SetupDialog dlg = this;
            // A panel is created and added as a card only on its first visit. Later visits call
            // reload so the panel reflects the current settings.
            if (dlg.skinningPanel == null) {

                // The skinning card uses a different panel class depending on isUM25. Both are
                // stored in the OptionsPanel-typed field.
                if (SystemPreferences.getInstance().isUM25()) {
                    dlg.skinningPanel = new SkinningOptionsUM25Panel();
                } else {
                    dlg.skinningPanel = new SkinningOptionsPanel();
                }
                dlg.cardPanel.add(new DefaultDropScrollPane(dlg.skinningPanel), "skinningOptions");
            } else {
                dlg.skinningPanel.reload();
            }
            ((CardLayout) dlg.cardPanel.getLayout()).show(dlg.cardPanel, "skinningOptions");
        } else if (audioButton.equals(eventButton)) {
            SetupDialog dlg = this;
            if (dlg.audioPanel == null) {
                dlg.audioPanel = new AudioOptionsPanel();
                dlg.cardPanel.add(new DefaultDropScrollPane(dlg.audioPanel), "audioOptions");
            } else {
                dlg.audioPanel.reload();
            }
            ((CardLayout) dlg.cardPanel.getLayout()).show(dlg.cardPanel, "audioOptions");
        } else if (mixingButton.equals(eventButton)) {
            SetupDialog dlg = this;
            if (dlg.mixingPanel == null) {
                dlg.mixingPanel = new MixingOptionsPanel();
                dlg.cardPanel.add(new DefaultDropScrollPane(dlg.mixingPanel), "mixingOptions");
            } else {
                dlg.mixingPanel.reload();
            }
            ((CardLayout) dlg.cardPanel.getLayout()).show(dlg.cardPanel, "mixingOptions");
        } else if (talkOverButton.equals(eventButton)) {
            SetupDialog dlg = this;
            if (dlg.talkOverPanel == null) {
                dlg.talkOverPanel = new TalkOverOptionsPanel();
                dlg.cardPanel.add(new DefaultDropScrollPane(dlg.talkOverPanel), "talkOverOptionsPanel");
            } else {
                dlg.talkOverPanel.reload();
            }
            ((CardLayout) dlg.cardPanel.getLayout()).show(dlg.cardPanel, "talkOverOptionsPanel");
        } else if (guiButton.equals(eventButton)) {
            SetupDialog dlg = this;
            if (dlg.guiPanel == null) {
                dlg.guiPanel = new GuiOptionsPanel();
                dlg.cardPanel.add(new DefaultDropScrollPane(dlg.guiPanel), "guiOptions");
            } else {
                dlg.guiPanel.reload();
            }
            ((CardLayout) dlg.cardPanel.getLayout()).show(dlg.cardPanel, "guiOptions");
        } else if (keymapButton.equals(eventButton)) {
            SetupDialog dlg = this;
            if (dlg.keymapPanel == null) {
                dlg.keymapPanel = new KeymapOptionsPanel();
                // The card names are arbitrary, but each one must be used identically in both add
                // and show. Otherwise show silently does nothing.
                dlg.cardPanel.add(new DefaultDropScrollPane(dlg.keymapPanel), "card.keymapOptions");
            } else {
                dlg.keymapPanel.reload();
            }
            ((CardLayout) dlg.cardPanel.getLayout()).show(dlg.cardPanel, "card.keymapOptions");
        } else if (midiButton.equals(eventButton)) {
            SetupDialog dlg = this;
            if (dlg.midiPanel == null) {
                dlg.midiPanel = new MidiOptionsPanel();
                dlg.cardPanel.add(new DefaultDropScrollPane(dlg.midiPanel), "midiOptionsPanel");
            } else {
                dlg.midiPanel.reload();
            }
            ((CardLayout) dlg.cardPanel.getLayout()).show(dlg.cardPanel, "midiOptionsPanel");
        } else if (lightButton.equals(eventButton)) {
            SetupDialog dlg = this;
            if (dlg.lightPanel == null) {
                dlg.lightPanel = new LightOptionsPanel();
                dlg.cardPanel.add(new DefaultDropScrollPane(dlg.lightPanel), "lightOptionsPanel");
            } else {
                dlg.lightPanel.reload();
            }
            ((CardLayout) dlg.cardPanel.getLayout()).show(dlg.cardPanel, "lightOptionsPanel");
        } else if (extrasButton.equals(eventButton)) {
            SetupDialog dlg = this;
            if (dlg.extrasPanel == null) {
                dlg.extrasPanel = new ExtrasOptionsPanel();
                dlg.cardPanel.add(new DefaultDropScrollPane(dlg.extrasPanel), "extraOptions");
            } else {
                dlg.extrasPanel.reload();
            }
            ((CardLayout) dlg.cardPanel.getLayout()).show(dlg.cardPanel, "extraOptions");
        }
    }

    /**
     * Exposes the MIDI navigation button, for example so that code outside the dialog can call
     * doClick on it.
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
        SetupDialog owner = dialog;
        if (dialog.audioPanel != null) {
            owner.audioPanel.cancelChanges();
        }
        if (owner.guiPanel != null) {
            owner.guiPanel.cancelChanges();
        }
        if (owner.mixingPanel != null) {
            owner.mixingPanel.cancelChanges();
        }
        if (owner.keymapPanel != null) {
            owner.keymapPanel.cancelChanges();
        }
        if (owner.midiPanel != null) {
            owner.midiPanel.cancelChanges();
        }
        if (owner.talkOverPanel != null) {
            owner.talkOverPanel.cancelChanges();
        }
        if (owner.skinningPanel != null) {
            owner.skinningPanel.cancelChanges();
        }
        if (owner.lightPanel != null) {
            owner.lightPanel.cancelChanges();
        }
        if (owner.extrasPanel != null) {
            owner.extrasPanel.cancelChanges();
        }
        if (dispose) {
            // Disposing releases the window, but the instance field still refers to this dialog.
            // getInstance therefore returns the same object again, with its panels kept.
            owner.dispose();
        }
    }

    /**
     * Applies the changes of all created options panels and closes the dialog
     * if requested.
     */
    static void apply(SetupDialog dialog, boolean close) {
        boolean closeDialog = close;
        SetupDialog owner = dialog;
        if (dialog.audioPanel != null) {
            owner.audioPanel.applyChanges();
        }
        if (owner.guiPanel != null) {
            owner.guiPanel.applyChanges();
        }
        if (owner.mixingPanel != null) {
            owner.mixingPanel.applyChanges();
        }
        if (owner.keymapPanel != null) {
            owner.keymapPanel.applyChanges();
        }
        if (owner.midiPanel != null) {
            owner.midiPanel.applyChanges();
        }
        if (owner.talkOverPanel != null) {
            owner.talkOverPanel.applyChanges();
        }
        if (owner.skinningPanel != null) {
            owner.skinningPanel.applyChanges();
        }
        if (owner.lightPanel != null) {
            owner.lightPanel.applyChanges();
        }
        if (owner.extrasPanel != null) {
            owner.extrasPanel.applyChanges();
        }
        if (closeDialog) {
            owner.dispose();
        }
    }

    /**
     * Singleton pattern for the setupDialog.
     */
    public static SetupDialog getInstance() {
        // The instance is created lazily on first use, so it is only safe to call from the event
        // dispatch thread.
        if (SetupDialog.instance == null) {
            SetupDialog.instance = new SetupDialog();
        }
        return SetupDialog.instance;
    }
}
