/*
 * Shows an undecorated splash window while it drives the application's start-up, and runs the
 * licence, platform and version checks that decide whether the application keeps running. The
 * class is a lazily created singleton. Callers must run initLayout before startUp, because
 * initLayout creates the progress bar that every setProgress call uses. startUp sets up logging,
 * directories, the single-instance lock and the key file, then hands over to checkLicense.
 * checkLicense loads the skin, model, archive and main window while setProgress moves the bar, and
 * paint draws the progress and version text over the image that setBackgroundImage loads. A failed
 * check opens a dialog that either calls checkLicense again or calls shutdown, which ends the JVM.
 */
package solvato;

import com.l2fprod.util.OS;
import com.solvato.main.view.Start;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import model.PlayerNative;

import net.roydesign.mac.MRJAdapter;

import org.JLock.JLock;
import org.JLock.JLockMessage;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;

public final class SplashScreen extends JXPanel {
    /**
     * Set on the first getInstance call and never replaced afterwards.
     */
    private static SplashScreen instance = null;
    /**
     * Taken at the end of the constructor; startupDuration is measured from this moment.
     */
    private static long initStartTime;

    /**
     * Drawn centred in the left column by paint; initLayout replaces it with the real version
     * string.
     */
    private String versionText = "corrupt";
    private String javaVersionText = "Java: " + System.getProperty("java.version"); //$NON-NLS-1$
    private String audioEngineText = "";
    private String versionLine = "Version: unknown";
    private String registeredLine = "Registered to: unregistered";
    private String orderNumberLine = "";
    /**
     * Set in checkLicense from NativePlayer.isProfessionalDemo and read by paint.
     */
    private boolean demoEdition = false;
    private LocalizedStrings xmlStrings;
    /**
     * Assigned in checkLicense once the licence and engine checks have passed.
     */
    MainFrame mainWindow;

    /**
     * Set by setProgress and drawn by paint only while progressHidden is 0.
     */
    private String progressText = "";

    /**
     * Anchor shared by the progress text baseline and the progress bar, both set in initLayout.
     */
    private int textX;
    private int textY;

    Logger logger;

    private Font titleFont;
    private Font smallFont;
    private Font progressFont;
    
    /**
     * Set to the wall-clock time just before the splash frame is disposed in checkLicense.
     */
    public static long launchTime = 0;
    /**
     * Milliseconds from initStartTime to the end of initialization, as shown in the final progress
     * text.
     */
    public static long startupDuration;
    
    Rectangle progressBounds = new Rectangle(350, 383, 155, 57);

    private JProgressBar progressBar;

	/**
	 * 0 means paint draws the progress text; showFrame sets it to 1 to hide the progress display.
	 */
	int progressHidden = 0;

	/**
	 * Registered with the runtime in startUp; shutdown(false) removes it again.
	 */
	private Thread shutdownHook;

    private static final Color textColor = Color.black;
    private static final Color highlightColor = new Color(0xAB0303);
    private static final Color backgroundColor = new Color(0xD0A358);

    private AppFrame frame;

    /**
     * True only when the customer ID read in checkLicense matches the fixed literal.
     */
    boolean licensed = false;

    /**
     * Taken from the first command-line argument in checkLicense; when set, it opens an
     * ActivationDialog for that path.
     */
    File startFile = null;

	/**
	 * Created by the first setBackgroundImage call and reused afterwards, so later calls only swap
	 * the image.
	 */
	private ImagePainter backgroundPainter;

    /**
     * returns the Singleton instance of the SplashScreen
     *
     * @return SplashScreen
     */
    public static synchronized SplashScreen getInstance() {
        // The method is synchronized, so concurrent first calls still construct only one instance.
        if (instance == null) {
            instance = new SplashScreen();
        }
        return instance;
    }

    private SplashScreen() {
    	frame = new AppFrame();
        frame.setTitle(SystemPreferences.getAppName());
        // The frame has no title bar, so the Click and Drag handlers added in initLayout are what
        // the user interacts with.
        frame.setUndecorated(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(this);

        //create the user directory if it doesn't exist yet
        File f = new File(SystemPreferences.getUMUserDirectory());
        // b is true when the user directory already existed or mkdir created it. mkdir creates
        // only the last path segment, so a missing parent leaves b false.
        boolean b;
        if (f.exists()) {
            b = true;
        } else {
            b = f.mkdir();
        }

        // stderr is redirected to the error log only when the user directory is available.
        if (b) {
            try {
                System.setErr(new ErrorPrintStream(LogSetup.getErrorLogFile()));
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        // Set last, so the reported start-up time includes construction of the frame.
        initStartTime = System.currentTimeMillis();
    }

    /**
     * Must run before startUp: it creates progressBar, which setProgress dereferences.
     */
    public final void initLayout() {
    	setBackground(backgroundColor);
	    setOpaque(true);
        // A null layout lets the progress bar be placed at absolute coordinates below.
        setLayout(null);

        this.titleFont = Theme.getInstance().titleFont;
        this.smallFont = Theme.getInstance().textFont;
        this.progressFont = Theme.getInstance().titleFont;

        // setBackgroundImage sizes the frame to the image, so the centring call that follows uses
        // the final size.
        setBackgroundImage(getClass().getResource("/res/pics/main/splash_start.png")); //$NON-NLS-1$
        frame.setLocationRelativeTo(null);
        
        this.textX = 23;
        // Depends on the frame height just set from the image; for example a 500 px tall image
        // gives textY 366 and a bar top at 370.
        this.textY = frame.getHeight() - 134;
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
        progressBar.setOpaque(true);
        // The bar sits 1 px right of the progress text and 4 px below its baseline, 451 by 11 px.
        progressBar.setLocation(textX + 1, textY + 4);
        progressBar.setSize(451, 11);
        add(progressBar);
        
        // If the skinned UI or its images fail to load, the warning is logged and updateUI
        // restores the look-and-feel's default bar UI.
        try {
        	SkinnedProgressBarUI u = new SkinnedProgressBarUI();
        	u.setInactiveImage(this.getClass().getResource("/res/pics/stuff/start_progressbar_inactive.png")); //$NON-NLS-1$
        	u.setActiveImage(this.getClass().getResource("/res/pics/stuff/start_progressbar_active.png")); //$NON-NLS-1$
        	progressBar.setUI(u);
        } catch (Exception e) {
        	// startUp has not yet set the logger field
        	Logger.getLogger(getClass().getName()).log(Level.WARNING, "", e); //$NON-NLS-1$
        	progressBar.updateUI();
        }

        // Both handlers receive this panel, because the undecorated frame has no system title bar.
        addMouseListener(new ClickHandler(this));
        addMouseMotionListener(new DragHandler(this));

        this.versionText = "V. ".concat(SystemPreferences.getInstance().getSolvaToVersion());
        AudioEngine.getInstance();
        this.audioEngineText = "AudioEngine: ".concat(AudioEngine.getAudioEngineVersion());
                
        // Repaints so the version and engine texts just set become visible.
        repaint();
    }

    public final void startUp() {
    	// The frame is shown first so that every following progress step is visible.
    	frame.setVisible(true);
    	
    	setProgress(1, "Init Logging..."); //$NON-NLS-1$
    	
        LogSetup logSetup = LogSetup.getInstance();
        String defaultConfig = "loggerconf_default.ini"; //$NON-NLS-1$
        String configName = System.getProperty("solvato.logging.config.file"); //$NON-NLS-1$
        if (configName == null) {
            configName = defaultConfig;
        }
        InputStream configStream = logSetup.getClass().getResourceAsStream("/res/system/" + configName); //$NON-NLS-1$
        // Any exception while reading the configuration is only printed, and start-up continues
        // with whatever configuration is in place.
        try {
            LogManager.getLogManager().readConfiguration(configStream);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Obtained after readConfiguration, so this logger picks up the configured levels and
        // handlers.
        LogSetup.logger = Logger.getLogger(logSetup.getClass().getName());

        //separate log file for the tagging library
        Logger tagLogger = Logger.getLogger("org.jaudiotagger"); //$NON-NLS-1$
        // Only WARNING and above from the tagging library get through.
        tagLogger.setLevel(Level.WARNING);
        FileHandler handler = null;
        try {
            // %h expands to the user's home directory. With a limit of 1,000,000 bytes and a count
            // of 1, a single file is kept and restarted when full.
            handler = new FileHandler("%h/.solvato/id3tagginglog.txt", 1000000, 1); //$NON-NLS-1$
            handler.setLevel(Level.WARNING);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // If the file handler could not be created, the tag logger still logs through its parent
        // handlers.
        if (handler != null) {
            tagLogger.addHandler(handler);
        }

        SystemInfo info = new SystemInfo();
        LogSetup.logger.info("--------System Data----------"); //$NON-NLS-1$
        // All system data goes into one multi-line info record, so it stays together in the log.
        StringBuffer buffer = new StringBuffer();
        buffer.append("userOS=").append(info.os).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("pn=").append(info.processName).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("cpua=").append(info.cpuArch).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("osa=").append(info.osArch).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("javaVM=").append(info.javaVm).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("locale=").append(info.locale).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("runtime=").append(info.getRuntime()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("startuptime=").append(info.startupTime).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("uml=").append(info.language).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("umv=").append(info.version).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("TotalMem=").append(info.totalMem).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("MaxMem=").append(info.maxMem).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        buffer.append("FreeMem=").append(info.freeMem); //$NON-NLS-1$
        LogSetup.logger.info(buffer.toString());
        LogSetup.logger.info("-----------------------------"); //$NON-NLS-1$

        // Assigned only here, after logging is configured. Code that runs earlier uses
        // Logger.getLogger directly, as the comment in initLayout notes.
        logger = Logger.getLogger(this.getClass().getName());

//----------------------------------------------------------------------------------//
        
        this.xmlStrings = LocalizedStrings.getInstance();

        // ShutdownTask receives this instance and runs when the JVM shuts down, including through
        // the System.exit in shutdown.
        this.shutdownHook = new Thread(new ShutdownTask(this));
        Runtime.getRuntime().addShutdownHook(this.shutdownHook);

//----------------------------------------------------------------------------------//
        
        setProgress(10, "Prepare Directories..."); //$NON-NLS-1$
        
        //check if all directories exist
        boolean b;
        File f2 = SystemPreferences.getInstance().getUMDataDirectory();

        // mkdirs results are only logged at FINEST; start-up continues even when creation fails.
        if (!f2.exists()) {
            b = f2.mkdirs();
            logger.finest("Create dirData /data: " + b); //$NON-NLS-1$
        }
        
        f2 = SystemPreferences.getInstance().getCurrentFileArchiveDirectory();

        if (!f2.exists()) {
            b = f2.mkdirs();
            logger.finest("Create dirData /data/filearchive: " + b); //$NON-NLS-1$
        }
              
        setProgress(20, "Initializing Look and Feel..."); //$NON-NLS-1$

        // Installed before any of the licence dialogs below are created.
        Theme.getInstance().initLookAndFeel();

//----------------------------------------------------------------------------------//
            
        setProgress(25, "Loading Presets..."); //$NON-NLS-1$
        PresetLoader.loadPresets( SystemPreferences.getInstance().getUMDataDirectory() );

        // The handler receives this instance so it can act on documents that the operating system
        // asks the application to open.
        MRJAdapter.addOpenDocumentListener(new OpenDocumentHandler(this));
            
//----------------------------------------------------------------------------------//

        final JLock lock = new JLock(frame);

        // set the messages to use for the default strings
        final JLockMessage msg = new JLockMessage();
        msg.setFrame(frame);
        msg.setMsg(LocalizedStrings.getInstance().getText("general/dialogs/jdialog[@id='second_instance_lock']/message")); //$NON-NLS-1$
        final JLockMessage errMsg = new JLockMessage();
        errMsg.setFrame(frame);
        errMsg.setMsg(LocalizedStrings.getInstance().getText("general/dialogs/jdialog[@id='second_instance_error']/message")); //$NON-NLS-1$
        lock.setLockMessage(msg);
        lock.setErrorMsg(errMsg);

        lock.test();

//----------------------------------------------------------------------------------//
            
        setProgress(30, "Initializing AudioEngine..."); //$NON-NLS-1$

        ActivationKeys.getInstance();

        // Without write access to the key directory, an error naming the directory is shown and
        // shutdown exits the JVM, so nothing below runs.
        if (!ActivationKeys.getKeyDirectory().canWrite()) {
            final String title = this.xmlStrings
                    .getText("errors/jdialog[@id='no_write_rights']/title"); //$NON-NLS-1$
            MessageBox
                    .showError(
                            this,
                            this.xmlStrings
                                    .getText("errors/jdialog[@id='no_write_rights']/message") + " \"" + ActivationKeys.getKeyDirectory() + "\"", title); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            shutdown(true);
        }

        // A missing key file is replaced by the default one. createUDKFile exits the application
        // if the file cannot be written.
        if (!ActivationKeys.getInstance().getUdkFile().exists()) {
        	createUDKFile();
        }

        //check for manipulated version data
        if (ActivationKeys.isVersionManipulated()) {
            MessageBox
                    .showMessage(
                            this,
                            this.xmlStrings
                                    .getText("activation/messages/message[@id='version_manipulated']")); //$NON-NLS-1$
            shutdown(true);
        }

        checkLicense();
    }

    /**
     * checks if all licensing, etc.
     */
    private void checkLicense() {
    	// On Linux the licence key is verified; on every other OS the trial key is verified. Both
    	// use the stored purchase ID.
    	int res = 0;
    	if(OsDetector.isLinux()) {
            ActivationKeys.getInstance();
            res = NativePlayer.verifyLicenseKey(ActivationKeys.getKeyPath(), SystemPreferences.getInstance().getPurchaseID());
    	} else {
            ActivationKeys.getInstance();
    		res = NativePlayer.verifyTrialKey(ActivationKeys.getKeyPath(), SystemPreferences.getInstance().getPurchaseID());
    	}
        // A result of 1 means the key was accepted. Every other code goes to the invalid-key
        // branch at the end of this method, which exits unless a key is activated there.
        if (res == 1 && NativePlayer.isAudioReady()) {
            // For a demo edition, paint uses its demo branch when drawing the version line.
            this.demoEdition = NativePlayer.isProfessionalDemo();

            logger.info("--------------------------------------"); //$NON-NLS-1$
            logger.info("uml=" + NativePlayer.getProductName()); //$NON-NLS-1$
            logger.info("--------------------------------------"); //$NON-NLS-1$

            // The demo edition opens the StartupDialog. The other editions re-verify as a licence
            // key, and on failure they take the invalid-key dialog and a recursive retry.
            if (NativePlayer.isProfessionalDemo()) {
            	//Demo version
            	StartupDialog d = StartupDialog.create(this);
            	d.open(true);
            } else {
            	//pro, basic or home - check license
            	ActivationKeys.getInstance();
            	int res2 = NativePlayer.verifyLicenseKey(ActivationKeys.getKeyPath(), SystemPreferences.getInstance().getPurchaseID());
	            if (res2 != 1) {
	            	logger.warning("Couldn't initialize skf. error-code=" + res2);
	            	showInvalidKeyDialog();
	            	// Returns only after a successful activation: check again with the new key.
	            	checkLicense();
	            	return;
	            }
            }

            // A null customer ID leaves licensed false. Otherwise it must equal the fixed literal
            // exactly.
            String custId = ActivationKeys.getInstance().getCustomerId(true);
            this.licensed = custId != null && custId.equals("fs3q5dfgoe!4do&"); //$NON-NLS-1$
            // For a licensed install, each of the four audio buffer settings is written back from
            // its getter called with true.
            if (this.licensed) {
	            SystemPreferences sp = SystemPreferences.getInstance();
	            sp.setAudioBufferSize( sp.getAudioBufferSize(true));
	            sp.setAudioStreamBufferSize( sp.getAudioStreamBufferSize(true));
	            sp.setAudioDSPBufferSize( sp.getAudioDSPBufferSize(true));
	            sp.setAudioDSPBufferCount( sp.getAudioDSPBufferCount(true));
            }
            
            //checks for a start-file in the command line parameters
            if (Start.args != null && Start.args.length > 0) {
                this.startFile = new File(Start.args[0]);
            }

            if (startFile != null) {
                // getInstance() returns this same singleton, so the dialog is owned by the splash
                // frame.
                final ActivationDialog d = ActivationDialog
                        .createForFile(getInstance().frame,
                                this.startFile.getAbsolutePath());
                d.setVisible(true);
            }

            // Any edition that is not Pro, Basic or Home is treated as the free edition,
            // and an AutoExitTimer is created for it.
            if (!NativePlayer.isProfessional() && !NativePlayer.isBasic() && !NativePlayer.isHome()) {

                // free-edition
                this.demoEdition = NativePlayer.isProfessionalDemo();
                // The free edition sends this fixed query to the native player, and paid editions
                // send their own query in the else branch.
                NativePlayer.queryDdn("fgj4i94p05"); //$NON-NLS-1$
                new AutoExitTimer();
            } else {

                // paid edition
                NativePlayer.queryDfn("rgjkh454dsg"); //$NON-NLS-1$

                // Only a licensed Basic edition gets the activation choice. Choice 1 switches to
                // the default key and re-checks, choice 2 continues, and any other value exits.
                if (this.licensed && NativePlayer.isBasic()) {
                    final ActivationChoiceDialog dia = ActivationChoiceDialog.create(this);
                    dia.open(true);

                    final int choice = dia.getChoice();

                    switch (choice) {
                    case 1:
                        File key = SystemPreferences.getInstance().getCurrentUserKey();
                        // The backup name replaces every ".uky" in the absolute path. For example,
                        // /home/u/key.uky becomes /home/u/key_backup.uky.
                        String backup = key.getAbsolutePath().replace(".uky", "_backup.uky"); //$NON-NLS-1$ //$NON-NLS-2$

                        if (key.exists()) {
                            // The result of renameTo is not checked. If the rename fails, the key
                            // stays in place and createUDKFile overwrites the key file path.
                            key.renameTo(new File(backup));
                        }

                        SystemPreferences sp = SystemPreferences.getInstance();

                        createUDKFile();

                        sp.setSkin(new File(SystemPreferences.getInstance().getDefaultSkin().getFile()));
                        
                        ActivationKeys.getInstance();
                        // Keys are reloaded so that the recursive checkLicense call sees the new
                        // default key; the return then stops this pass.
                        ActivationKeys.reload();

                        if (this.licensed) {
                        	sp.setSkin( SystemPreferences.getInstance().getDefaultSkinAsFile() );
                        }
                        checkLicense();
                        return;
                    case 2:
                        break;
                    default:
                        shutdown(true);
                        break;
                    }
                }
            }

            // A licensed install always ends up on the default skin.
            if (this.licensed) {
                SystemPreferences sp = SystemPreferences.getInstance();
                sp.setSkin( SystemPreferences.getInstance().getDefaultSkinAsFile() );
            }

            ActivationKeys.getInstance();
            // Keys are reloaded after any key file changes above, before native properties are
            // compared.
            ActivationKeys.reload();

            requestFocus();

            // The OS check passes when the native property named by the first decrypted key equals
            // either the second decrypted value or PlatformUtil.getOsName().
            boolean check = false;
            check = NativePlayer.loadNativeProperties()
                    .getProperty(ActivationKeys.getInstance().decrypt("BRwxoDWB6io=")) //$NON-NLS-1$
                    .equals(ActivationKeys.getInstance().decrypt("bhVPicrpKTp2K/SQvmSqgQ==")); //$NON-NLS-1$
            if (!check) {
                check = NativePlayer.loadNativeProperties()
                        .getProperty(ActivationKeys.getInstance().decrypt("BRwxoDWB6io=")) //$NON-NLS-1$
                        .equals(PlatformUtil.getOsName());
            }
            if (!check) {
                // wrong OS
                MessageBox
                        .showMessage(this,
                                this.xmlStrings
                                        .getText("activation/messages/message[@id='wrong_os']")); //$NON-NLS-1$
                // On the wrong OS, activation is the only way on: shutdown exits the application
                // unless the dialog reports success.
                final ActivationDialog d = ActivationDialog.create(this.frame);
                d.setVisible(true);

                if (!d.isActivated()) {
                    shutdown(true);
                } //else activation done

            } else {
                // right os

                check = PlatformUtil.isVersionCompatible(NativePlayer.loadNativeProperties().getProperty(
                        ActivationKeys.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA==")), //$NON-NLS-1$
                        SystemPreferences.getInstance().getSolvaToVersion());

                if (!check) {
                    showWrongVersionDialog();
                } else {
                	
                	//Engine Initialization
                    long result = NativePlayer.initAudio();

                    // Only 1, -10 and 0 are handled: -10 exits, and 0 shows an error and logs a
                    // warning. Any other code passes silently and start-up continues.
                    if (result == 1l) {
                        // all OK engine started successfully

                    } else if (result == -10) {
                        MessageBox
                                .showMessage(
                                        this,
                                        this.xmlStrings
                                                .getText("activation/messages/message[@id='version_manipulated']")); //$NON-NLS-1$
                        shutdown(true);
                    } else if (result == 0) {
                        final String title = this.xmlStrings
                                .getText("errors/jdialog[@id='unspecified_audio_engine_error']/title"); //$NON-NLS-1$
                        MessageBox
                        .showError(
                                this,
                                this.xmlStrings
                                        .getText("errors/jdialog[@id='unspecified_audio_engine_error']/message"), //$NON-NLS-1$
                                title);

                        logger
                                .warning("Unspecified error while initializing audioengine..."); //$NON-NLS-1$
                    }
                }
            }

            check = false;

            // These texts replace the placeholders painted so far. A missing native property shows
            // up as the text "null" through string concatenation.
            this.versionLine = "Version: " + NativePlayer.getProductName(); //$NON-NLS-1$
            this.registeredLine = "Registered to: " //$NON-NLS-1$
                    + NativePlayer
                            .loadNativeProperties()
                            .getProperty(
                                    ActivationKeys
                                            .getInstance()
                                            .decrypt("/Cs4Va5018a0fLlnQUwBTg==")); //$NON-NLS-1$
            this.orderNumberLine = "Order number: " //$NON-NLS-1$
                    + NativePlayer
                            .loadNativeProperties()
                            .getProperty(
                                    ActivationKeys
                                            .getInstance()
                                            .decrypt("LHl1xhBHVHK0DbLrQ0558A==")); //$NON-NLS-1$
            
            
            // The image is chosen first by OS and then by edition, testing Pro, Pro demo, Basic
            // and Home in that order, with free as the fallback. For example, a Linux Basic
            // edition gets /res/pics/main/splash_start_linux_basic.png, and any other OS gets the
            // generic splash_start.png.
            String path = "/res/pics/main/"; //$NON-NLS-1$
            
            if(OS.isWindows()) {
            	if(NativePlayer.isProfessional())
            		path += "splash_start_win_pro.png"; //$NON-NLS-1$
            	else if(NativePlayer.isProfessionalDemo())
            		path += "splash_start_win_pro_demo.png"; //$NON-NLS-1$
            	else if(NativePlayer.isBasic())
            		path += "splash_start_win_basic.png"; //$NON-NLS-1$
            	else if(NativePlayer.isHome())
            		path += "splash_start_win_home.png"; //$NON-NLS-1$
            	else
            		path += "splash_start_win_free.png"; //$NON-NLS-1$
            } else if(OS.isLinux()) {
            	if(NativePlayer.isProfessional())
            		path += "splash_start_linux_pro.png"; //$NON-NLS-1$
            	else if(NativePlayer.isProfessionalDemo())
            		path += "splash_start_linux_pro_demo.png"; //$NON-NLS-1$
            	else if(NativePlayer.isBasic())
            		path += "splash_start_linux_basic.png"; //$NON-NLS-1$
            	else if(NativePlayer.isHome())
            		path += "splash_start_linux_home.png"; //$NON-NLS-1$
            	else
            		path += "splash_start_linux_free.png"; //$NON-NLS-1$
            } else if(OS.isMacintosh()) {
            	if(NativePlayer.isProfessional())
            		path += "splash_start_mac_pro.png"; //$NON-NLS-1$
            	else if(NativePlayer.isProfessionalDemo())
            		path += "splash_start_mac_pro_demo.png"; //$NON-NLS-1$
            	else if(NativePlayer.isBasic())
            		path += "splash_start_mac_basic.png"; //$NON-NLS-1$
            	else if(NativePlayer.isHome())
            		path += "splash_start_mac_home.png"; //$NON-NLS-1$
            	else
            		path += "splash_start_mac_free.png"; //$NON-NLS-1$
            } else {
            	path += "splash_start.png"; //$NON-NLS-1$
            }
            
            // Swaps the image and resizes the frame to it; paint's fixed text positions do not
            // move.
            setBackgroundImage(getClass().getResource(path));

//----------------------------------------------------------------------------------//
            setProgress(35, "Init Skinning..."); //$NON-NLS-1$
            
            // b only times the skin initialization, and printDuration reports the elapsed time
            // with the given text.
            Utils b = new Utils(true);
            b.start();
            Theme.getInstance().initSkin();

            b.printDuration("Skinning initialied. "); //$NON-NLS-1$

//----------------------------------------------------------------------------------//
            setProgress(50, "Init Model..."); //$NON-NLS-1$
            AudioEngine.getInstance();
            AudioEngine.initModel();

//----------------------------------------------------------------------------------//
            setProgress(65, "Loading FileArchive Database..."); //$NON-NLS-1$
            ArchiveManager.getInstance();
            // Step 70 is shown only when the consistency check is enabled; otherwise the bar jumps
            // from 65 to 85.
            if(SystemPreferences.getInstance().isCheckFAConsistencyEnabled()) {
                setProgress(70, "Checking Consistency of FileArchive..."); //$NON-NLS-1$
                ArchiveManager.getInstance().checkConsistency();
            }
            
            setProgress(85, "Creating User Interface..."); //$NON-NLS-1$
            // updateTitle runs before initialize, and modules are initialized after the main
            // window.
            mainWindow = MainFrame.getInstance();
            mainWindow.updateTitle();
            setProgress(90, "Initializing User Interface..."); //$NON-NLS-1$
            mainWindow.initialize();
                        
            //making sure the modules are initialized.
    	    AppContext.getInstance().moduleManager.modules.initAll();
            
            setProgress(95, "Initialization ready."); //$NON-NLS-1$
          
            // For example, 4250 ms shows as "StartUp-Time: 4.25s".
            startupDuration = (System.currentTimeMillis() - initStartTime);
            setProgress(100, "StartUp-Time: " + (startupDuration / 1000.00) + "s"); //$NON-NLS-1$ //$NON-NLS-2$
            logger.info("----StartUp-time: " + (startupDuration / 1000.00) + "s"); //$NON-NLS-1$ //$NON-NLS-2$
            
            // The current process ID is stored in the preferences.
            SystemPreferences.getInstance().setPID(Utils.getProcessId());
            
//----------------------------------------------------------------------------------//
            //Freshly started application
        	CoreContext cc = mainWindow.getLibrary();
        	
        	// Playlist and song pool are reset for a fresh start. Then either the sample and layer
        	// trays or the FX tray are prepared, depending on isUM25.
        	cc.playList.reset();
        	cc.songPool.reset();
        	
        	if(SystemPreferences.getInstance().isUM25()) {
        		cc.sampleTray.initialize();
        		cc.sampleSelection.prepare();
            	cc.layerTray.prepare();
            } else {
            	cc.fxTray.prepare();
            }

        	// The main window is made visible before the splash frame is hidden below.
        	mainWindow.toFront();
            mainWindow.setVisible(true);
            MainFrame.dockHidden = true;

//----------------------------------------------------------------------------------//
            
            frame.setVisible(false);

            // MIDI control starts only when feature 4 is available; shutdown uses the same
            // condition when stopping it.
            if (NativePlayer.isFeatureAvailable(4)) {
                MidiControllerManager.getInstance().start();
            }
            
            
            if (NativePlayer.isFeatureAvailable(9)) {
            	MasterEffectsPanel ml = MasterEffectsPanel.getInstance();
            	ml.modules.first.activate();
            	ml.modules.second.activate();
            }
            
            launchTime = System.currentTimeMillis();

            // The splash frame is released here; showFrame can make it visible again later.
            frame.dispose();
            
            Runnable o = new ReadyAction(this);
            // With feature 6, ReadyAction goes to the background task queue. Otherwise it runs at
            // once on the current thread.
            if(NativePlayer.isFeatureAvailable(6)) {
	            BackgroundTaskQueue theQueue = BackgroundTaskQueue.getInstance();
	            theQueue.enqueue(o);
	            PlayerNative.DFN("rgjkh454dsg");
            } else {
            	o.run();
            }
            
        } else {
            // Also reached when the key was accepted but isAudioReady returned false. Each retry
            // adds one level of recursion until a check passes or shutdown exits.
            logger.warning("Couldn't initialize skf. error-code=" + res); //$NON-NLS-1$

            showInvalidKeyDialog();
            checkLicense();
        }
    }

    /**
     * Returns normally only when the user activates a key in the ActivationDialog. Every other
     * outcome, including picking the demo edition or closing the dialog without a choice, ends in
     * shutdown.
     */
    private void showInvalidKeyDialog() {
        logger.info("--------------------------------------"); //$NON-NLS-1$
        logger.info("#in....k..."); //$NON-NLS-1$
        logger.info("uml=" + NativePlayer.getProductName()); //$NON-NLS-1$
        logger.info("--------------------------------------"); //$NON-NLS-1$
        String title;
        String message;
        final JButton demoButton;
        final JButton activateButton;
        final JButton closeButton;

        title = this.xmlStrings
                .getText("activation/jdialog[@id='invalid_licence_key']/title"); //$NON-NLS-1$
        message = this.xmlStrings
                .getText("activation/jdialog[@id='invalid_licence_key']/message"); //$NON-NLS-1$

        // A one-element array lets the button listeners report the choice back to this method. It
        // stays -1 if the dialog closes without a button.
        final int[] result = { -1 };

        demoButton = new RepeatButton(
                this.xmlStrings
                        .getText("activation/jdialog[@id='invalid_licence_key']/jbutton[@id='use_demo_edition']/text")); //$NON-NLS-1$
        demoButton
                .addActionListener(new InvalidKeyDemoAction(this, result, demoButton));

        activateButton = new RepeatButton(
                this.xmlStrings
                        .getText("activation/jdialog[@id='activation']/jbutton[@id='activate_um']/text")); //$NON-NLS-1$
        activateButton
                .addActionListener(new InvalidKeyActivateAction(this, result, activateButton));

        closeButton = new RepeatButton(
                this.xmlStrings
                        .getText("activation/jdialog[@id='activation']/jbutton[@id='close_um']/text")); //$NON-NLS-1$
        closeButton.addActionListener(new CloseAction(this, result, closeButton));

        final JButton[] buttons = { demoButton, activateButton, closeButton };

        // The return value is ignored; the choice is read from result[0] after the dialog closes.
        JOptionPane.showOptionDialog(this, message, title,
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                buttons, demoButton);

        switch (result[0]) {
        case 1:
            // Choice 1 installs the default demo key and asks for a restart; the break then leads
            // to shutdown.
            createUDKFile();

            MessageBox
                    .showMessage(this,
                            this.xmlStrings
                                    .getText("activation/messages/message[@id='restart_to_use_demo_edition']")); //$NON-NLS-1$
            break;
        case 2:
            final ActivationDialog d = ActivationDialog.create(this.frame);
            d.setVisible(true);
            final boolean b = d.isActivated();
            if (b) {
                return;
            }

            break;
        }

        shutdown(true);

    }

    /**
     * Uses the same pattern as showInvalidKeyDialog. It returns only after a successful activation
     * and otherwise shuts the application down.
     */
    private void showWrongVersionDialog() {
        String title;
        String message;
        final JButton demoButton;
        final JButton activateButton;
        final JButton closeButton;

        title = this.xmlStrings
                .getText("activation/jdialog[@id='wrong_version_number']/title"); //$NON-NLS-1$
        message = this.xmlStrings
                .getText("activation/jdialog[@id='wrong_version_number']/message"); //$NON-NLS-1$

        try {
            // The stored version fills the {version} placeholder, and a missing property shows as
            // "?". Any exception here is logged and the JVM exits with -1.
            String oldVersion = NativePlayer.loadNativeProperties().getProperty(
                    ActivationKeys.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA==")); //$NON-NLS-1$

            if (oldVersion == null) {
                oldVersion = "?"; //$NON-NLS-1$
            }

            message = message.replaceAll("\\{version\\}", oldVersion); //$NON-NLS-1$
        } catch (final Exception e) {
            logger.log(Level.WARNING, "", e); //$NON-NLS-1$
            System.exit(-1);
        }

        final int[] result = { -1 };

        demoButton = new RepeatButton(
                this.xmlStrings
                        .getText("activation/jdialog[@id='wrong_version_number']/jbutton[@id='use_demo_edition']/text")); //$NON-NLS-1$
        demoButton
                .addActionListener(new WrongVersionDemoAction(this, result, demoButton));

        activateButton = new RepeatButton(
                this.xmlStrings
                        .getText("activation/jdialog[@id='activation']/jbutton[@id='activate_um']/text")); //$NON-NLS-1$
        activateButton
                .addActionListener(new WrongVersionActivateAction(this, result, activateButton));

        closeButton = new RepeatButton(
                this.xmlStrings
                        .getText("activation/jdialog[@id='activation']/jbutton[@id='close_um']/text")); //$NON-NLS-1$
        closeButton.addActionListener(new WrongVersionCloseAction(this, result, closeButton));

        final JButton[] buttons = { demoButton, activateButton, closeButton };

        JOptionPane.showOptionDialog(this, message, title,
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                buttons, demoButton);

        switch (result[0]) {
        case 1:
            // just set the UDK file to demo version...
            createUDKFile();

            // The option dialog that holds the demo button is closed before the restart message
            // appears.
            SwingUtilities.getWindowAncestor(demoButton).dispose();

            MessageBox
                    .showMessage(this,
                            this.xmlStrings
                                    .getText("activation/messages/message[@id='restart_to_use_demo_edition']")); //$NON-NLS-1$

            break;
        case 2:
            final ActivationDialog d = ActivationDialog.create(this.frame);
            d.setVisible(true);

            boolean success = d.isActivated();

            if (success) {
                return;
            }
            break;
        }

        shutdown(true);
    }

    /**
     * sets the image displayed by the SplashScreen
     *
     * @param fileName
     *            the URL of the image to display
     */
    private void setBackgroundImage(URL fileName) {
		// The first call creates the painter from the URL. Later calls replace only its image, and
		// a null URL keeps the current image.
		if(this.backgroundPainter == null) {
			try {
				this.backgroundPainter = new ImagePainter(fileName);
				setBackgroundPainter(this.backgroundPainter);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e); //$NON-NLS-1$
			}
		} else {
			try {
				if(fileName != null) {
					this.backgroundPainter.setImage(ImageIO.read(fileName));
				}
				setBackgroundPainter(this.backgroundPainter);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e); //$NON-NLS-1$
			}
		}

		// Waits until the image is fully loaded, so the width and height read below are final.
		MediaTracker m = new MediaTracker(this);
	    m.addImage(this.backgroundPainter.getImage(), 0);

	    try {
			m.waitForAll();
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e); //$NON-NLS-1$
		}

	    int width = this.backgroundPainter.getImage().getWidth();
	    int height = this.backgroundPainter.getImage().getHeight();

	    // The frame takes the image size, for example 600 by 450 px for a 600 by 450 image.
	    frame.setSize(width, height);
    	repaint();
    }
    
    public final JFrame getFrame() {
    	return frame;
    }

    /**
     * Extracts the default key file for the current platform and loads it.
     * Exits the application if the file can't be written.
     *
     * @return <code>true</code> if the key was loaded successfully
     */
    public static boolean createUDKFile() {
        // The default key resource is chosen per OS and extracted from lib/res.jar, relative to
        // the working directory, onto the UDK file path.
        String resPath = "";
        if(OS.isWindows()) resPath = "res/system/udk_w";
        else if(OS.isLinux()) resPath = "res/system/udk_l";
        else if(OS.isMacintosh()) resPath = "res/system/udk_m";

        if (FileUtils2.extractJarEntry(new File("lib/res.jar"), resPath, ActivationKeys.getInstance().getUdkFile())) {

            ActivationKeys.getInstance();
            // The extracted key is verified with purchase ID "0", and "0" is stored only if
            // verification returns 1. A failed verification returns false without exiting.
            int res = NativePlayer.verifyLicenseKey(ActivationKeys.getKeyPath(), "0"); //$NON-NLS-1$
            
            if (res == 1) {
            	//all good
                SystemPreferences.getInstance().setPurchaseID("0"); //$NON-NLS-1$
                return true;
            }
        } else {
            final String title = LocalizedStrings
                    .getInstance()
                    .getText("errors/jdialog[@id='no_write_rights2']/title"); //$NON-NLS-1$

            String message = LocalizedStrings
                    .getInstance()
                    .getText("errors/jdialog[@id='no_write_rights2']/message"); //$NON-NLS-1$
            // $dir is replaced by the quoted key directory path before the error is shown and the
            // application exits with status 0.
            message = message.replace("$dir", "\""
                    + ActivationKeys.getInstance().getUdkFile().getParentFile().getAbsolutePath() + "\""); //$NON-NLS-1$ //$NON-NLS-2$

            MessageBox.showError(null, message, title);

            System.exit(0);
        }

        return false;
    }

    /**
     * Extracts the free-edition key file for the current platform and loads it.
     * Exits the application if the file can't be written.
     *
     * @return <code>true</code> if the key was loaded successfully
     */
    public static boolean createUFKFile() {
        // Unlike createUDKFile, each OS also has its own purchase key, which is passed to
        // verification and stored on success. The extracted file goes to the same UDK file path.
        String resPath = "";
        String key = "";
        if(OS.isWindows()) {
        	resPath = "res/system/ufk_w";
        	key = "UMF750305";
        } else if(OS.isLinux()) {
        	resPath = "res/system/ufk_l";
        	key = "UMF750306";
        } else if(OS.isMacintosh()) {
        	resPath = "res/system/ufk_m";
        	key = "UMF750305";
        }

        if (FileUtils2.extractJarEntry(new File("lib/res.jar"), resPath, ActivationKeys.getInstance().getUdkFile())) {

            ActivationKeys.getInstance();
            int res = NativePlayer.verifyLicenseKey(ActivationKeys.getKeyPath(), key);

            if (res == 1) {
                SystemPreferences.getInstance().setPurchaseID(key);

                return true;
            }
        } else {
            final String title = LocalizedStrings
                    .getInstance()
                    .getText("errors/jdialog[@id='no_write_rights2']/title"); //$NON-NLS-1$

            String message = LocalizedStrings
                    .getInstance()
                    .getText("errors/jdialog[@id='no_write_rights2']/message"); //$NON-NLS-1$
            message = message.replace("$dir", "\""
                    + ActivationKeys.getInstance().getUdkFile().getParentFile().getAbsolutePath() + "\""); //$NON-NLS-1$ //$NON-NLS-2$

            MessageBox.showError(null, message, title);

            System.exit(0);
        }

        return false;
    }

    public final void setProgress(int progress, String text) {
       // The bar range is 0 to 100, set in initLayout. The default bounded range model clamps
       // values outside it.
       this.progressBar.setValue(progress);
       this.progressText  = text;
       repaint();
       // Both the panel and the undecorated frame are repainted, so the new text and bar value
       // appear.
       frame.repaint();
    }

    public final void disposeFrame() {
    	this.frame.dispose();
    }

    @Override
    public final void paint(Graphics g) {
        // super.paint draws the background and the progress bar first, so all text here lands on
        // top of them.
        super.paint(g);

        Graphics2D gr = (Graphics2D) g;
        gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gr.setFont(progressFont);
        
		if(this.progressHidden == 0) {
			progressBar.repaint();			
			gr.setColor(Color.white);
			gr.drawString(this.progressText, textX, textY);
		}

        gr.setColor(textColor);
        gr.setFont(titleFont);
        // The left-column texts are centred on x = 103. For example, a string 60 px wide starts at
        // 103 - 30 = 73; baselines are 324, 339 and 354.
        int offset = (103 - (int) titleFont.getStringBounds(versionText, gr.getFontRenderContext()).getWidth() / 2);
        gr.drawString(this.versionText, offset, 324);
        gr.setFont(smallFont);
        offset = (103 - (int) smallFont.getStringBounds(audioEngineText, gr.getFontRenderContext()).getWidth() / 2);
        gr.drawString(audioEngineText, offset, 339);
        offset = (103 - (int) smallFont.getStringBounds(javaVersionText, gr.getFontRenderContext()).getWidth() / 2);
        gr.drawString(this.javaVersionText, offset, 354);
        if (demoEdition) {
            // The right column starts at x = 205 and uses the same three baselines as the left
            // column.
            gr.drawString(this.versionLine, 205, 324);
            gr.setFont(progressFont);
            gr.setColor(highlightColor);

        } else {
            gr.drawString(this.versionLine, 205, 324);
        }
        gr.setFont(smallFont);
        gr.setColor(textColor);
        gr.drawString(this.registeredLine, 205, 339);
        gr.drawString(this.orderNumberLine, 205, 354);
    }

    /**
     * Shuts down the application.
     */
    public final void shutdown(boolean shutdownHookActive) {
        // The archive database and session cleanup run only if the database was ever created.
        if (FileArchiveDatabase.instance != null) {
            FileArchiveDatabase.getInstance().shutdown();
            SessionCleaner.getInstance().clean();
        }

        // With true the hook stays registered and runs once System.exit starts JVM shutdown. With
        // false it is removed first. Runtime.removeShutdownHook throws IllegalStateException once
        // shutdown has already begun.
        if (!shutdownHookActive) {
            Runtime.getRuntime().removeShutdownHook(this.shutdownHook);
        }

        // The native player is shut down before MIDI control stops. The method always ends by
        // exiting the JVM with status 0.
        NativePlayer.shutdownNative();
        
       	if (NativePlayer.isFeatureAvailable(4)) {
            MidiControllerManager.getInstance().stop();
        }
       	
        System.exit(0);
    }

    public final void exit() {
    	// Keeps the shutdown hook registered, so it still runs during the exit.
    	shutdown(true);
    }

	public final void showFrame(boolean b) {
		// Setting 1 stops paint from drawing progress text, and the bar is hidden, before the
		// frame is shown again.
		this.progressHidden = 1;
		progressBar.setVisible(false);
		this.frame.setVisible(true);
	}
}
