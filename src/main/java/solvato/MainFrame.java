package solvato;

import com.l2fprod.gui.plaf.skin.SkinTitlePane;
import com.l2fprod.gui.plaf.skin.SkinTitlePane.IconifyAction;
import com.l2fprod.gui.plaf.skin.SkinTitlePane.SystemMenuBar;
import com.l2fprod.gui.plaf.skin.SkinWindowButton;
import com.l2fprod.util.OS;
import com.solvato.macfilechooser.NativeFileChooserMac;
import com.solvato.preferences.SystemPreferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.FocusManager;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * The main application window. It holds the main panel and handles the skin
 * size, full screen mode, the Mac dock and the shutdown sequence.
 */
public class MainFrame extends AppFrame
{
	/**
	 * Lazily created by getInstance(); the constructor is private so every caller shares this one
	 * frame.
	 */
	private static MainFrame instance;

	public Dimension skinSize;
	MainPanel mainPanel;

	private String resourcePath = "/res/pics/";
	private Vector id3SavingQueue;
	Logger logger = Logger.getLogger(getClass().getName());
	private MainDialog mainDialog;

	private DisplayMode originalDisplayMode;
	private GraphicsDevice screenDevice;
	private DisplayMode requestedDisplayMode;
	private boolean fullScreen = false;
	private Observable observable = new Observable();

	private Point savedLocation;
	private SkinManager skinManager;
	public static boolean dockHidden = false;
	private MainFrameListener windowListener;

	
	/**
	 * Synchronized so two threads asking at once cannot both build a frame.
	 */
	public static synchronized MainFrame getInstance()
	{
		if (instance == null)
		{
			instance = new MainFrame();
		}
		return instance;
	}
	
	private MainFrame()
	{
		super();

		if (OS.isMacintosh())
		{
			try
			{
				// Loaded by name so the Mac integration is only needed at run time on a Mac; any
				// failure is logged and the frame is still built.
				Class c = Class.forName("com.solvato.main.view.MacIntegration");
				if (c != null)
				{
					Constructor constructor = c.getConstructor(MainFrame.class);
					if (constructor != null)
					{
						constructor.newInstance(this);
					}
				}
			} catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}

		this.updateTitle();

		// Turns the classpath folder into a file path; the resource must exist, otherwise
		// getResource returns null and the constructor throws.
		this.resourcePath = this.getClass().getResource(this.resourcePath)
				.getFile();
		this.id3SavingQueue = new Vector(2);

		// Closing the window does nothing by itself, so quitting can go through the confirmation
		// and shutdown in requestShutdown.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		skinManager = SkinManager.getInstance();
		if (skinManager == null)
		{
			logger.warning("No skin loaded!");
		} else
		{
			logger.info("Creating Main GUI Skin...");
			try
			{
				// The skin fixes the frame size: size, minimum and maximum are all the same, so
				// the user cannot resize it.
				skinSize = skinManager.getSkinSize();
				setSize(skinSize);
				setMinimumSize(skinSize);
				setMaximumSize(skinSize);
			} catch (Exception e)
			{
				logger.log(Level.WARNING,
						"Skin is corrupt! Couldn't read all settings", e);
			}
		}

		this.mainPanel = new MainPanel();

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		this.setResizable(true);
		// If no skin was loaded, skinSize is still null here and the frame keeps its size.
		if (skinSize != null)
		{
			this.setSkinSize(skinSize);
		}
		this.windowListener = new MainFrameListener(this);
		this.addWindowListener(windowListener);
		this.addComponentListener(windowListener);
		this.addWindowStateListener(windowListener);
		setLocationRelativeTo(null);
		WindowStateManager.getInstance().register(this);

		// Read after centring so leaving full screen returns the frame to the centred spot if it
		// was never moved.
		this.savedLocation = getLocation();
		this.setGlassPane(new MainGlassPane(this.mainPanel));
	}

	/**
	 * True when the screen's first-seen display mode equals the skin size exactly, e.g. a 1024x768
	 * skin on a 1024x768 screen. The mode is read once and cached.
	 */
	public final boolean isNativeResolution()
	{
		Dimension skinSize = skinManager == null ? null : skinManager.getSkinSize();
		if (originalDisplayMode == null)
		{
			GraphicsEnvironment environment = null;
			if ((environment = GraphicsEnvironment.getLocalGraphicsEnvironment()) == null)
			{
				logger.info("!graphics environment is null");
			} else
			{
				this.screenDevice = environment.getDefaultScreenDevice();
				if (screenDevice == null)
				{
					logger.info("!defaultScreenDevice is null!");
				} else
				{
					this.originalDisplayMode = screenDevice.getDisplayMode();
				}
			}
		}
		DisplayMode mode = this.originalDisplayMode;
		// A missing skin size or display mode counts as not native.
		if (skinSize != null && mode != null && mode.getWidth() == skinSize.width && mode.getHeight() == skinSize.height)
		{
			return true;
		}
		return false;
	}

	public static void setDockHidden(boolean dockHidden)
	{
		// The argument is negated before it reaches HideDock, so setDockHidden(true) passes false.
		NativeFileChooserMac.HideDock(!dockHidden);
	}

	public final void updateTitle()
	{
		String version = SystemPreferences.getInstance().getSolvaToVersion();
		setTitle(NativePlayer.getProductName() + " - V." + version);
	}

	/**
	 * Update frame size, minimum size and maximum size.
	 * 
	 * @param skinSize
	 */
	public final void setSkinSize(Dimension skinSize)
	{
		this.skinSize = skinSize;
		Dimension size = new Dimension(skinSize.width, skinSize.height);

		Rectangle mainFrameRect = new Rectangle(skinSize.width,
				skinSize.height);
		setMaximizedBounds(mainFrameRect);
		setMaximumSize(size);
		setMinimumSize(size);
		setSize(size);
	}


	/**
	 * For access from outside.
	 * 
	 * @return the main panel
	 */
	public final MainPanel getMainPanel()
	{
		return this.mainPanel;
	}


	public final void addObserver(Observer obs)
	{
		this.observable.addObserver(obs);
	}

	/**
	 * A track is queued at most once; contains uses the track's equals.
	 */
	public final void addToId3Queue(Track file)
	{
		if (!id3SavingQueue.contains(file))
		{
			id3SavingQueue.add(file);
		}
	}
	
	/**
	 * Writes each queued tag and removes only the tracks that were written; failed tracks stay
	 * queued.
	 */
	public final void processId3SavingQueue()
	{
		Id3TagWriter handler = Id3TagWriter.getInstance();
		for (int i = 0; i < id3SavingQueue.size(); i++)
		{
			Track file = (Track) id3SavingQueue.get(i);
			if (handler.write(file, false))
			{
				Track removed = (Track) id3SavingQueue.remove(i);
				if (removed == null || !removed.equals(file))
				{
					logger.warning("Failed removing file from id3SavingQueue. File="
							+ file);
				}
				logger.info("ID3 tag for " + file
						+ " successfully updated and removed from IDSavingQueue.");
				// the following entry has moved to index i
				i--;
			}
		}
	}
	
	public final CoreContext getLibrary()
	{
		return mainPanel.getDualSoundPlayer();
	}
	
	public final MainGlassPane getMainGlassPane()
	{
		Component glassPane = this.getGlassPane();
		if (glassPane instanceof MainGlassPane)
		{
			return (MainGlassPane) glassPane;
		}
		return null;
	}
	
	/**
	 * Both sizes return the skin size, which may be null if no skin was loaded.
	 */
	@Override
	public Dimension getMinimumSize()
	{
		return skinSize;
	}

	@Override
	public Dimension getPreferredSize()
	{
		return skinSize;
	}

	public final void initialize()
	{
		this.mainPanel.buildUI();
		MixerFocusPolicy policy = MixerFocusPolicy.getInstance();
		FocusManager.getCurrentKeyboardFocusManager()
				.setDefaultFocusTraversalPolicy(policy);
		setFocusTraversalPolicy(policy);
		setFocusTraversalPolicyProvider(true);
		// Must come after buildUI so the state is applied to the finished window.
		maximizeOrRestore();
		
		PlayerControl handler = PlayerControl.getInstance();
		handler.activate();
	}

	/**
	 * Either maximize app or restore app to its prefered size and position.
	 */
	public final void maximizeOrRestore()
	{
		// At native resolution the frame fills the screen: other systems maximize it, while on a
		// Mac the dock call is used instead.
		if (isNativeResolution())
		{
			if (!OS.isMacintosh())
			{
				setExtendedState(MAXIMIZED_BOTH);
			}
			else
			{
				MainFrame.setDockHidden(false);
			}
		} else
		{
			setExtendedState(NORMAL);
			if (OS.isMacintosh())
			{
				MainFrame.setDockHidden(true);
			}
		}
	}
	
	/**
	 * Tells if SolvaTo runs in full screen mode.
	 * @return True if SolvaTo is in full screen mode. False otherwise.
	 */
	public final boolean isFullScreen()
	{
		return fullScreen;
	}
	
	/** 
	 * Shows the main dialog, creating it on first use.
	 */
	public final void showDialog()
	{
		if (mainDialog == null)
		{
			mainDialog = new MainDialog();
		}
		mainDialog.setShown(true);
	}

	/**
	 * Ask user if he really wants to quit. If yes, close all modules and save
	 * the current states to disk while a progress monitor shows what is
	 * currently done.
	 * 
	 * @param bypassConfirmation
	 *            true to shut down without asking the user
	 * @return true if the shutdown has been started. false if the program is
	 *         continued.
	 */
	public final boolean requestShutdown(boolean bypassConfirmation)
	{
		// ask unless no unit is active and the confirmation is switched off,
		// or the confirmation is bypassed
		if ((!MainPanel.isAnyUnitActive() && !SystemPreferences.getInstance().isShowConfirmationOnQuit())
				|| bypassConfirmation
				|| MessageBox.showOptions(this, LocalizedStrings.getInstance().getString("main/quit_confirmation/message"),
						LocalizedStrings.getInstance().getString("main/quit_confirmation/title"),
						JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION)
		{
			// bypassed or decided to quit
			String message = LocalizedStrings.getDefaultInstance().getString("main/shutdown_dialog/label[@id='shutdown_solvato']");
			ProgressMonitor monitor = new ShutdownProgressMonitor(this,
					MainFrame.getInstance(),
					message,
					"", 0, 100);
			// Zero delays make the monitor appear at once instead of waiting to judge how long the
			// work takes.
			monitor.setMillisToDecideToPopup(0);
			monitor.setMillisToPopup(0);
			ShutdownWorker worker = new ShutdownWorker(this, monitor);
			worker.addPropertyChangeListener(new ProgressListener(this, monitor));
			
			// disable app, as we shut down.
			this.setEnabled(false);
			
			// start shutdown.
			worker.execute();
			
			return true;
		}
		return false;
	}
	
	public final void restoreFromFullScreen()
	{
		// Only acts after a display mode was requested and full screen is on.
		if (this.requestedDisplayMode != null)
		{
			if (fullScreen)
			{
				this.setExtendedState(NORMAL);
				this.switchDisplayMode(false);
			}
		}
	}

	/**
	 * Execute all tasks that should run after SolvaTo has been initialized.
	 * 
	 * Specifically:
	 * - Update check will run, if enabled.
	 * - Search for blacklisted keys will run.
	 * - Title bar buttons are patched.
	 */
	public final void runStartupTasks()
	{
		// check for updates in a dedicated thread
		if (SystemPreferences.getInstance().isCheckForUpdatesOnStartup())
		{
			Thread updateThread = new Thread(new UpdateCheckRunnable(this));
			updateThread.start();
		}
		
		// check key blacklist in swing worker
		KeyBlacklistWorker worker = new KeyBlacklistWorker();
		worker.execute();

		// patch title bar buttons
		patchTitleBarButtons();
	}

	/**
	 * Hides the main frame and shows the startup window.
	 */
	public static void showStartupWindow()
	{
		// Creates the main frame if it does not exist yet, only so it can be hidden.
		MainFrame window = MainFrame.getInstance();
		window.setVisible(false);
		StartupWindow startupWindow = new StartupWindow();
		startupWindow.setVisible(true);
	}
	
	public static void toggleDock()
	{
		NativeFileChooserMac.HideDock(!NativeFileChooserMac.isDockHidden());
	}
	
	public final void setFullScreen(boolean activate)
	{
		if (activate)
		{
			// Saved so turning full screen off can put the frame back where it was.
			this.savedLocation = getLocation();
			switchDisplayMode(true);
			setExtendedState(MAXIMIZED_BOTH);
			String message = LocalizedStrings.getInstance()
				.getString("errors/jdialog[@id='switch_fullscreen_confirmation']/message");
			String caption = LocalizedStrings.getInstance()
				.getString("errors/jdialog[@id='switch_fullscreen_confirmation']/title");
			// One-slot array so the dialog can hand its instance to the timer listener, which
			// disposes it on timeout.
			JDialog [] dialogs = new JDialog[1];
			// If the user does not answer within 5 s, full screen is turned off again.
			Timer timer = new Timer(5000, new FullScreenTimeoutListener(this, dialogs));
			timer.setRepeats(false);
			timer.start();
			int result = MessageBox.showTrackedDialog(
					this,
					dialogs, 
					message, 
					caption,
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.QUESTION_MESSAGE);
			timer.stop();
			// Any answer except the first option reverts to windowed mode.
			if (result != JOptionPane.YES_OPTION)
			{
				setFullScreen(false);
			}
		} else
		{
			switchDisplayMode(false);
			this.setExtendedState(NORMAL);
			this.setLocation(this.savedLocation);
		}
	}

	/**
	 * Attempt to set maximal favorable resolution for the full screen window.
	 * 
	 * @return default is false. True is only passed back if GUI could be
	 *         switched.
	 */
	private boolean switchDisplayMode(boolean activate)
	{
		// The requested mode uses the skin size with the original mode's bit depth and refresh
		// rate.
		Dimension frameSize = SkinManager.getInstance().getSkinSize();
		// original size is only saved once, at the first switch
		if (this.originalDisplayMode == null)
		{
			this.screenDevice = GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getDefaultScreenDevice();
			this.originalDisplayMode = this.screenDevice.getDisplayMode();
		}

		this.requestedDisplayMode = new DisplayMode(frameSize.width, frameSize.height,
				this.originalDisplayMode.getBitDepth(), this.originalDisplayMode.getRefreshRate());

		if (activate)
		{
			// No change is made when the screen already has the skin size; the method then returns
			// false and fullScreen stays false.
			if (this.originalDisplayMode.getWidth() != frameSize.width || this.originalDisplayMode.getHeight() != frameSize.height)
			{
				if (PlatformUtil.setDisplayMode(this.requestedDisplayMode,
						true))
				{
					this.fullScreen = true;
					return true;
				}
				this.logger.warning("Couldn't change DisplayMode to "
						+ this.requestedDisplayMode.getWidth() + " "
						+ this.requestedDisplayMode.getHeight() + " "
						+ this.requestedDisplayMode.getBitDepth() + " "
						+ this.requestedDisplayMode.getRefreshRate());
			}
		} else
		{
			// Switching back always restores the mode saved at the first switch.
			if (PlatformUtil.setDisplayMode(this.originalDisplayMode, false))
			{
				this.fullScreen = false;
				return true;
			} else
			{
				this.logger.warning("Couldn't change DisplayMode to "
						+ this.requestedDisplayMode.getWidth() + " "
						+ this.requestedDisplayMode.getHeight() + " "
						+ this.requestedDisplayMode.getBitDepth() + " "
						+ this.requestedDisplayMode.getRefreshRate());
			}
		}
		return false;
	}

	public final void showSetupWindow()
	{
		Runnable runnable = new ShowSetupRunnable(this);
		Thread setupThread = new Thread(runnable);
		SwingUtilities.invokeLater(setupThread);
	}

	public final void checkForUpdates()
	{
		UpdateCheckWorker worker = new UpdateCheckWorker(this);
		MessageProgressDialog dialog = new MessageProgressDialog(worker, "Updates", "Checking for updates");
		dialog.open();
		
		KeyBlacklistWorker blacklistWorker = new KeyBlacklistWorker();
		blacklistWorker.execute();
	}

	/**
	 * on OSX we have to reassign the actions for the buttons
	 */
	public final void patchTitleBarButtons()
	{
		if (OsDetector.isMac())
		{
			try
			{
				// The title pane is expected at layered pane index 1; a different layout is caught
				// by the catch block below.
				int count = getLayeredPane().getComponentCount();
				if (count < 0)
				{
					return;
				}
				Component c = getLayeredPane().getComponent(1);
				if (c instanceof SkinTitlePane)
				{
					SkinTitlePane skinTitlePane = (SkinTitlePane) c;
					Component component = null;
					SkinWindowButton button = null;
					SkinTitlePane.SystemMenuBar menuBar = null;
					JMenu menu = null;
					Component menuComponent = null;
					JMenuItem menuItem = null;
					Action action = null;
					int componentCount = skinTitlePane.getComponentCount();
					for (int i = 0; i < componentCount; i++)
					{
						if ((component = skinTitlePane.getComponent(i)) instanceof SkinWindowButton)
						{
							if ((button = (SkinWindowButton) component)
									.getActionCommand() != null)
							{
								if (button.getActionCommand().equals("Minimize"))
								{
									if ((action = button.getAction()) != null)
									{
										action.setEnabled(true);
									}
									// The skin's minimize button and the system menu's iconify
									// item are replaced with actions that also handle the Mac
									// dock.
									button.setAction(new MinimizeAction(this));
								}
							}
						} else if (component instanceof SkinTitlePane.SystemMenuBar)
						{
							menuBar = (SkinTitlePane.SystemMenuBar) component;
							menu = (JMenu) menuBar.getComponent(0);
							for (int j = 0; j < menu.getMenuComponentCount(); j++)
							{
								if ((menuComponent = menu.getMenuComponent(j)) instanceof JMenuItem)
								{
									if ((menuItem = (JMenuItem) menuComponent)
											.getAction() instanceof SkinTitlePane.IconifyAction)
									{
										menuItem.setAction(new MinimizeMenuAction(this,
												menuItem.getText()));
									}
								}
							}
						}
					}
				}
			} catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
	}

}
