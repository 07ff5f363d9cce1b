/*
 * Builds and switches the main screen. The player pair sits at the top and a tool switch bar at
 * the bottom. A card area in the centre holds the mixer, optional master effects, file archive and
 * a lazily created file explorer. buildUI must run once before any show method, because those use
 * cards and toolSwitchPanel. The file archive can be undocked into its own frame and is re-docked
 * by FileArchiveWindowListener; the chosen view is saved to preferences and restored on start.
 * saveMappings persists key mappings, mixer settings and master effects state.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.ListIterator;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

public final class MainPanel extends JPanel {
    private transient CoreContext dualSoundPlayer;
    public transient PlaylistManager fileArchive;
	private transient ToolSwitchPanel toolSwitchPanel;
	private transient AppContext mixerPanel;
	private transient MasterEffectsPanel masterEffectsPanel;
	/**
	 * Holds the views under the names "mixer", "master_effects", "filearchive" and "fileexplorer";
	 * the show methods switch by these names.
	 */
	transient JPanel cards;
	private transient Logger logger;
	/**
	 * When false, showFileArchive moves the archive into undockedFrame instead of showing its
	 * card.
	 */
	private boolean docked=true;
	/**
	 * Non-null only while the archive is undocked; FileArchiveWindowListener disposes it and sets
	 * it back to null.
	 */
	AppFrame undockedFrame;
	private FileExplorerPanel fileExplorer;
    
    public MainPanel() {	logger = Logger.getLogger(this.getClass().getName());    }
    
	public final CoreContext getDualSoundPlayer() { return dualSoundPlayer; }
	public final PlaylistManager getFileArchive() { return fileArchive; }

	/**
	 * Creates each part in order, advancing the splash progress from 75 to 90. The players are
	 * handed to AudioEngine before its init call.
	 */
	public final void buildUI() {
		setBackground(Theme.panelBackground);
		setLayout(new BorderLayout());
		this.cards = new JPanel();
		this.cards.setLayout(new CardLayout());
		this.cards.setOpaque(false);
		this.add(this.cards, BorderLayout.CENTER);
	
		final Utils timer = new Utils();		timer.start();

		SplashScreen splash = SplashScreen.getInstance();

		// create DualSoundPlayer
		logger.finer("Create DualSoundPlayer...");
		splash.setProgress(75, "Creating SoundPlayers...");
		dualSoundPlayer = CoreContext.getInstance();
		((BorderLayout)getLayout()).setVgap(0);
		this.add(dualSoundPlayer, BorderLayout.NORTH);
		AudioEngine.getInstance().setPlayers(dualSoundPlayer.firstPlayer.soundPlayer,	dualSoundPlayer.secondPlayer.soundPlayer);

		logger.finer(new StringBuilder("Finished Creating DualSoundPlayer: ").append(timer.elapsed()).toString());

		AudioEngine.getInstance().init();
		timer.start();

		// create Mixer Panel
		splash.setProgress(80, "Creating Mixer...");
		mixerPanel = AppContext.getInstance();
		this.cards.add(mixerPanel, "mixer");
		logger.info(new StringBuilder("Creating Mixer - Finished. ").append(timer.elapsed()).toString());

		// The master effects card exists only when native feature 9 is available; otherwise
		// masterEffectsPanel stays null, and saveMappings skips its state.
		if(NativePlayer.isFeatureAvailable(9)) {
			timer.start();
			splash.setProgress(82, "Creating Master Effects...");
			
			if(NativePlayer.isFeatureAvailable(9)) {
				masterEffectsPanel = MasterEffectsPanel.getInstance();
				this.cards.add(masterEffectsPanel, "master_effects");
			}
			
			logger.info(new StringBuilder("Creating Master Effects - Finished. ").append(timer.elapsed()).toString());
		}

		timer.start();
		splash.setProgress(85, "Creating FileArchive...");
		fileArchive = PlaylistManager.getInstance();
		
		this.cards.add(fileArchive, "filearchive");
		logger.info(new StringBuilder("Creating FileArchive - Finished. ").append(timer.elapsed()).toString());

		logger.info("Creating ToolSwitchPanel...");
		// Created before the saved tool is restored below, because every show method updates
		// toolSwitchPanel.
		this.toolSwitchPanel = ToolSwitchPanel.create(this);
		this.add(this.toolSwitchPanel, BorderLayout.SOUTH);
		
		// An unrecognised value switches nothing, leaving CardLayout on its first added card, the
		// mixer.
		final String string = SystemPreferences.getInstance().getSwitchTool();
		
		if (string.equals("mixer")) showMixer();
		else if (string.equals("filearchive")) showFileArchive();
		else if (string.equals("master_effects")) showMasterEffects();

		// create InputMap and ActionMap
		splash.setProgress(90, "Loading Keyboard Mapping...");
		logger.finer("Create InputMap and ActionMap...");
		final ShortcutRegistry shortcutRegistry = ShortcutRegistry.getInstance();
		// Set before the action maps bind to it, since both bind to this root component.
		shortcutRegistry.rootComponent = this;
		final DeckActionMap actionMap = new DeckActionMap(1);
		actionMap.bindTo(shortcutRegistry.rootComponent);
		final DeckActionMap rightActionMap = new DeckActionMap(2);
		// With deck 1's map as parent, a key with no deck 2 action falls back to deck 1's action.
		rightActionMap.actionMap.setParent(actionMap.actionMap);
		rightActionMap.bindTo(shortcutRegistry.rootComponent);

		ShortcutRegistry.getInstance().activate();
	}

	@Override
	public final void updateUI() { super.updateUI(); }

	/**
	 * Assumes every unit from AudioEngine is a Player; any other type throws
	 * ClassCastException.
	 */
	public static boolean isAnyUnitActive() {
		// Stops at the first active player; an empty list gives false.
		final ListIterator iterator = AudioEngine.getInstance().getPlayers().listIterator();
		
		while (iterator.hasNext()) {
			if (((Player)iterator.next()).isActive()) return true;
		}
		
		return false;
	}

	/**
	 * If no mapping file is set yet, the last one from preferences is used and remembered. Master
	 * effects state is saved only when that panel was built.
	 */
	public final void saveMappings() {
		final ShortcutRegistry shortcutRegistry = ShortcutRegistry.getInstance();
		if (shortcutRegistry.mappingFile == null) shortcutRegistry.mappingFile = shortcutRegistry.preferences.getLastKeyMapping();
		final File file = shortcutRegistry.mappingFile;
		shortcutRegistry.saveMapping(shortcutRegistry.keyMapping, file);

		mixerPanel.saveSettings();

		if(this.masterEffectsPanel == null) return;
		else {
			final ModulePair modulePair;
			(modulePair = this.masterEffectsPanel.modules).second.saveState();
			modulePair.first.saveState();
			final EqualizerPanel equalizerPanel;
			// One value per band slider, index i matching slider i; for example, ten sliders give
			// a ten-element array stored as the master EQ fader values.
			final int[] equalizerValues = new int[(equalizerPanel = this.masterEffectsPanel.equalizerPanel).bandSliders.size()];
		
			for(int i = 0; i < equalizerPanel.bandSliders.size(); i++)	equalizerValues[i] = ((EqualizerSlider)equalizerPanel.bandSliders.get(i)).getValue();
			SystemPreferences.getInstance().master_setMasterEQFaderValues(equalizerValues);
			equalizerPanel.enableToggle.saveState();
		}
	}


	/**
	 * Adds the explorer card on first use only. The tool switch then shows the file archive as
	 * selected, and the saved tool preference is left unchanged.
	 */
	public final void showFileExplorer() {
		if(fileExplorer==null) {
			fileExplorer = new FileExplorerPanel();
			this.cards.add(fileExplorer, "fileexplorer");			
		}
		
		((CardLayout)this.cards.getLayout()).show(this.cards, "fileexplorer");
		this.toolSwitchPanel.selectFileArchive();
	}

    /**
     * Docked, this shows the archive card. Undocked, the first call builds the frame and later
     * calls only bring it to front. Either way, "filearchive" is saved as the selected tool.
     */
    public final void showFileArchive() {
    	if(docked) {
    		((CardLayout)this.cards.getLayout()).show(this.cards, "filearchive");
    		this.toolSwitchPanel.selectFileArchive();
    	}
    	else {
    		if (undockedFrame == null) {    			
    			((CardLayout)this.cards.getLayout()).removeLayoutComponent(fileArchive);
    			this.cards.remove(fileArchive);
				undockedFrame = new AppFrame();
    	    	this.undockedFrame.setTitle(new StringBuilder("SolvaTo :: ").append(LocalizedStrings.getInstance().getText("filearchive/jframe[@id='undocked']/label")).toString());
    	    	this.undockedFrame.setName("faFrame");
    	        // Closing is left to FileArchiveWindowListener, which re-docks the archive before
    	        // disposing of the frame.
    	        this.undockedFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    	    	this.undockedFrame.setResizable(true);
    	    	
    	    	this.undockedFrame.addWindowListener(new FileArchiveWindowListener(this));
    			this.undockedFrame.setSize(800, 600);
    			final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    			// Centres the 800×600 frame on the screen.
    			undockedFrame.setLocation(Utils.centered(screenSize.width, screenSize.height, undockedFrame.getWidth(), undockedFrame.getHeight()));
    			// Paired with unregisterWindow in FileArchiveWindowListener when the frame closes.
    			PresetLoader.getInstance().registerWindow(undockedFrame);
    			this.undockedFrame.add(this.fileArchive);
    			this.fileArchive.setVisible(true);
    			this.undockedFrame.setVisible(true);
    		}
    		this.undockedFrame.toFront();
    		// The tool switch marks the mixer while the archive lives in its own window.
    		this.toolSwitchPanel.selectMixer();
    	}

    	SystemPreferences.getInstance().setSwitchTool("filearchive");
    }
    
    /**
     * The new mode is applied at once through showFileArchive. Before re-docking, callers must put
     * fileArchive back into cards, as FileArchiveWindowListener does, or the "filearchive" card
     * will not be there to show.
     */
    public final void setDocked(boolean b) {
		docked=b;
		showFileArchive();
	}

	public final void showMasterEffects() { 
		// Does nothing without feature 9, because the master effects card was then never added.
		if(NativePlayer.isFeatureAvailable(9))	{
	    	((CardLayout)this.cards.getLayout()).show(this.cards, "master_effects");
			this.toolSwitchPanel.selectMasterEffects();
			SystemPreferences.getInstance().setSwitchTool("master_effects");
		}
	}

	public final void showMixer() {
		((CardLayout)this.cards.getLayout()).show(this.cards, "mixer");
	    this.toolSwitchPanel.selectMixer();
	    SystemPreferences.getInstance().setSwitchTool("mixer");
	}
}
