/*
 * Keeps the program's settings as typed key-value pairs in one Preferences node, reached through a
 * lazily created singleton. Each getter passes its key and a literal default to the node, so a key
 * never stored yields that default, and each setter writes the same key string; the two strings
 * must match exactly for a value to round-trip. Directories and key files are built from the home
 * directory on each call rather than stored. The default skin is picked from the engine's edition,
 * the UM25 flag and the screen size. A few methods take caller-chosen keys, which share the node's
 * namespace with every fixed key.
 */
package com.solvato.preferences;

import com.solvato.main.view.skinning.DefaultSkin;
import com.solvato.main.view.skinning.DefaultSkinsMapBasic;
import com.solvato.main.view.skinning.DefaultSkinsMapBasic_25;
import com.solvato.main.view.skinning.DefaultSkinsMapFree;
import com.solvato.main.view.skinning.DefaultSkinsMapFree_25;
import com.solvato.main.view.skinning.DefaultSkinsMapHome;
import com.solvato.main.view.skinning.DefaultSkinsMapHome_25;
import com.solvato.main.view.skinning.DefaultSkinsMapProfessional;
import com.solvato.main.view.skinning.DefaultSkinsMapProfessional_25;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import solvato.NativePlayer;

/**
 * The program's settings, kept in a <code>java.util.prefs</code> node. Getters read the node on
 * each call, so a change made anywhere is seen at once; listeners hear of every change.
 */
public final class SystemPreferences {

    /**
     * Shared by getBPMRange and setBPMRange, which send player 1 to the first key and every other
     * player id to the second.
     */
    public static final String BPM_RANGE_PLAYER_1 = "audio.player.1.bpm_range";
    public static final String BPM_RANGE_PLAYER_2 = "audio.player.2.bpm_range";

    /**
     * Returned by getSolvaToVersion; it is a constant, never read from or written to the node.
     */
    private static final String VERSION = "2.5.0";

    private static SystemPreferences instance;

    /**
     * userNodeForPackage names the node after this class's package, so any class in
     * com.solvato.preferences that asks for its package node gets this same node and shares these
     * keys.
     */
    private final Preferences prefs = Preferences.userNodeForPackage(SystemPreferences.class);

    private SystemPreferences() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance; every later call
     * returns the same object and thus the same node.
     */
    public static synchronized SystemPreferences getInstance() {
        if (instance == null) {
            instance = new SystemPreferences();
        }
        return instance;
    }

    /**
     * The listener hears puts made through this node, including those from mixer_setValue and
     * master_setLevel; events carry the key string, so listeners must compare against the same
     * literals used here.
     */
    public void addPreferencesChangeListener(PreferenceChangeListener listener) {
        prefs.addPreferenceChangeListener(listener);
    }

    // ---- application, paths and licence

    public static String getAppName() {
        return "DJ Decks";
    }

    public static String getUMUserDirectory() {
        // Read from user.home on every call, e.g. /home/user/.solvato on a system using "/"; the
        // data, file archive, key and key-mapping paths all hang off this folder.
        return System.getProperty("user.home") + File.separator + ".solvato";
    }

    public File getUMDataDirectory() {
        return new File(getUMUserDirectory(), "data");
    }

    public File getCurrentFileArchiveDirectory() {
        return new File(getUMDataDirectory(), "filearchive");
    }

    public File getCurrentUserKey() {
        // Only the path is built here; the file need not exist, and callers test for it
        // themselves.
        return new File(getUMUserDirectory(), "key.uky");
    }

    public String getSolvaToVersion() {
        return VERSION;
    }

    public String getPurchaseID() {
        // Falls back to "0" when no purchase id has been stored; ActivationDialog passes this
        // value to the engine with the key file.
        return prefs.get("purchase_id", "0");
    }

    public void setPurchaseID(String id) {
        prefs.put("purchase_id", id);
    }

    public String getRegisteredOwner() {
        return prefs.get("registered_owner", "");
    }

    public String getRegisteredOrganisation() {
        return prefs.get("registered_organisation", "");
    }

    public String getUserEmail() {
        return prefs.get("user_email", "");
    }

    public void setPID(int pid) {
        prefs.putInt("pid", pid);
    }

    public boolean isUM25() {
        return prefs.getBoolean("g.um25", false);
    }

    public boolean isCheckForUpdatesOnStartup() {
        return prefs.getBoolean("g.check_for_updates", false);
    }

    public boolean isShowErrorReportDialog() {
        return prefs.getBoolean("g.show_error_report", true);
    }

    // ---- user interface

    public boolean isAntialiased() {
        return prefs.getBoolean("g.antialiased", true);
    }

    public boolean isToolTipEnabled() {
        return prefs.getBoolean("g.showTooltips", true);
    }

    public boolean isShowInfoPanel() {
        return prefs.getBoolean("g.show_info_panel", true);
    }

    public boolean isShowConfirmationOnQuit() {
        return prefs.getBoolean("g.confirm_quit", true);
    }

    public String getSetupCard() {
        // Returns null when no card was saved; passing null to setSetupCard would throw, since
        // Preferences.put rejects a null value.
        return prefs.get("g.setup_card", null);
    }

    public void setSetupCard(String card) {
        prefs.put("g.setup_card", card);
    }

    public String getSwitchTool() {
        return prefs.get("g.switch_tool", "mixer");
    }

    public void setSwitchTool(String tool) {
        prefs.put("g.switch_tool", tool);
    }

    public boolean isWaitListMode() {
        return prefs.getBoolean("g.wait_list_mode", false);
    }

    // ---- skins

    public File getSkin() {
        // A stored absolute path is turned back into a File; null means no skin has been chosen
        // yet.
        String path = prefs.get("g.skin", null);
        return path == null ? null : new File(path);
    }

    public void setSkin(File skin) {
        // The absolute path is stored, so a relative File is resolved against the working
        // directory at save time; a null skin throws.
        prefs.put("g.skin", skin.getAbsolutePath());
    }

    /**
     * @return the folder of the skin jars: "skins" beside the program's jar or classes folder
     */
    public File getSkinDirectory() {
        try {
            // The code source is either the program jar (e.g. /opt/app/app.jar gives
            // /opt/app/skins) or a classes folder (/build/classes/ gives /build/skins); converting
            // through a URI decodes escapes such as %20 in the path.
            return new File(new File(SystemPreferences.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile(), "skins");
        } catch (URISyntaxException e) {
            // A location that is not a valid URI falls back to a relative "skins", resolved
            // against the working directory when used.
            return new File("skins");
        }
    }

    /**
     * @return the default skin of the edition for the screen size, or its 1024x768 skin when the
     *         screen size has none
     */
    public DefaultSkin getDefaultSkin() {
        Map map;
        // Editions are tested in this order: professional or its demo, then home, then basic;
        // anything else gets the free maps. Within each branch isUM25 picks the _25 variant.
        if (NativePlayer.isProfessional() || NativePlayer.isProfessionalDemo()) {
            map = isUM25() ? DefaultSkinsMapProfessional_25.getInstance() : DefaultSkinsMapProfessional.getInstance();
        } else if (NativePlayer.isHome()) {
            map = isUM25() ? DefaultSkinsMapHome_25.getInstance() : DefaultSkinsMapHome.getInstance();
        } else if (NativePlayer.isBasic()) {
            map = isUM25() ? DefaultSkinsMapBasic_25.getInstance() : DefaultSkinsMapBasic.getInstance();
        } else {
            map = isUM25() ? DefaultSkinsMapFree_25.getInstance() : DefaultSkinsMapFree.getInstance();
        }
        // The screen size is read on every call and formatted as the map key, e.g. 1920x1080 looks
        // up "1920x1080"; a size the map lacks falls back to "1024x768", and the result is null if
        // that key is missing too.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        DefaultSkin skin = (DefaultSkin) map.get(screen.width + "x" + screen.height);
        return skin != null ? skin : (DefaultSkin) map.get("1024x768");
    }

    public File getDefaultSkinAsFile() {
        // Joins the skin folder with the chosen skin's jar name, so it depends on getDefaultSkin
        // returning a skin.
        return new File(getSkinDirectory(), getDefaultSkin().getFile());
    }

    // ---- choosers

    public File getLastDirectory() {
        // Defaults to the home directory until a path is stored under this key; the save-directory
        // getter below works the same way with its own key.
        return new File(prefs.get("g.last_directory", System.getProperty("user.home")));
    }

    public File getLastSaveDirectory() {
        return new File(prefs.get("g.last_save_directory", System.getProperty("user.home")));
    }

    // ---- audio engine

    public int getAudioBufferSize() {
        return getAudioBufferSize(false);
    }

    /** @param defaultValue true gives the default instead of the stored value */
    public int getAudioBufferSize(boolean defaultValue) {
        // The literal 2048 serves as the default in both branches, so changing the default means
        // changing both; the stream (500), DSP size (1024) and DSP count (4) getters below follow
        // the same pattern.
        return defaultValue ? 2048 : prefs.getInt("audio.buffer_size", 2048);
    }

    public void setAudioBufferSize(int size) {
        prefs.putInt("audio.buffer_size", size);
    }

    public int getAudioStreamBufferSize() {
        return getAudioStreamBufferSize(false);
    }

    public int getAudioStreamBufferSize(boolean defaultValue) {
        return defaultValue ? 500 : prefs.getInt("audio.stream_buffer_size", 500);
    }

    public void setAudioStreamBufferSize(int size) {
        prefs.putInt("audio.stream_buffer_size", size);
    }

    public int getAudioDSPBufferSize() {
        return getAudioDSPBufferSize(false);
    }

    public int getAudioDSPBufferSize(boolean defaultValue) {
        return defaultValue ? 1024 : prefs.getInt("audio.dsp_buffer_size", 1024);
    }

    public void setAudioDSPBufferSize(int size) {
        prefs.putInt("audio.dsp_buffer_size", size);
    }

    public int getAudioDSPBufferCount() {
        return getAudioDSPBufferCount(false);
    }

    public int getAudioDSPBufferCount(boolean defaultValue) {
        return defaultValue ? 4 : prefs.getInt("audio.dsp_buffer_count", 4);
    }

    public void setAudioDSPBufferCount(int count) {
        prefs.putInt("audio.dsp_buffer_count", count);
    }

    public int getAudioSoundSystem() {
        return prefs.getInt("audio.sound_system", 1);
    }

    public void setAudioSoundSystem(int system) {
        prefs.putInt("audio.sound_system", system);
    }

    public int getPlayerMainSoundcard(int playerId) {
        // The key is built from the id, e.g. player 2 reads "audio.player.2.mainsnd";
        // setPlayerMainSoundcard builds the same string and must stay in step, as must the monitor
        // pair.
        return prefs.getInt("audio.player." + playerId + ".mainsnd", 0);
    }

    public int getPlayerMonitorSoundcard(int playerId) {
        return prefs.getInt("audio.player." + playerId + ".monitorsnd", 0);
    }

    public int getFrameSearchLength() {
        return prefs.getInt("audio.frameSearchLength", 0);
    }

    public boolean audio_isUseSilenceDetection() {
        return prefs.getBoolean("audio.silence_detection", false);
    }

    /** @return the level in dB under which audio counts as silence */
    public double audio_getSilenceDetectionThreshold() {
        return prefs.getDouble("audio.silence_threshold", -60d);
    }

    // ---- mixer, soundplayer, master effects

    public int mixer_getValue(String key, int defaultValue) {
        // The caller supplies both key and default, so the key shares the node with every fixed
        // key here; reusing a name such as "audio.buffer_size" would read and overwrite that
        // setting.
        return prefs.getInt(key, defaultValue);
    }

    public void mixer_setValue(String key, int value) {
        prefs.putInt(key, value);
    }

    public int getBPMRange(int playerId) {
        // Only id 1 maps to the first player's key; any other id, e.g. 0 or 3, reads player 2's
        // range.
        return prefs.getInt(playerId == 1 ? BPM_RANGE_PLAYER_1 : BPM_RANGE_PLAYER_2, 0);
    }

    /** @return the most seconds of a track the BPM analysis reads */
    public int mixer_getBPMAnalysisPrecision() {
        return prefs.getInt("mixer.bpm_precision", 60);
    }

    public boolean sp_isBrakePlayersOnQuit() {
        return prefs.getBoolean("sp.brake_on_quit", false);
    }

    public boolean sp_isLoadTracksOnlyIfPlayerIsStopped() {
        return prefs.getBoolean("sp.load_only_stopped", false);
    }

    public boolean sp_isTracksModeOn(int player) {
        // The player number is appended to the key, e.g. player 1 reads "sp.tracks_mode.1", so
        // each player keeps its own flag.
        return prefs.getBoolean("sp.tracks_mode." + player, false);
    }

    public void sp_setTracksModeOn(int player, boolean on) {
        prefs.putBoolean("sp.tracks_mode." + player, on);
    }

    public boolean isSilentMode() {
        return prefs.getBoolean("sp.silent_mode", false);
    }

    public boolean isResetEQOnLoad() {
        return prefs.getBoolean("sp.reset_eq_on_load", false);
    }

    public boolean isResetPitchOnLoad() {
        return prefs.getBoolean("sp.reset_pitch_on_load", false);
    }

    public boolean isVolumeNormalization() {
        return prefs.getBoolean("sp.volume_normalization", false);
    }

    /** @return the gain in dB added to a track with a replay gain */
    public double getGainOffsetWithRG() {
        return prefs.getDouble("sp.gain_offset_rg", 0d);
    }

    /** @return the gain in dB given to a track without a replay gain */
    public double getGainOffsetWithoutRG() {
        return prefs.getDouble("sp.gain_offset_no_rg", 0d);
    }

    public boolean isShowPlayerInterruptConfirmation() {
        return prefs.getBoolean("sp.confirm_interrupt", true);
    }

    public void setLastSoundFile(int player, Object file) {
        // String.valueOf turns a null file into the text "null" instead of passing null to put,
        // which would throw; any other object is stored as its toString.
        prefs.put("sp.last_file." + player, String.valueOf(file));
    }

    /** @return the 31 band values, or null when none were saved */
    public int[] master_getMasterEQFaderValues() {
        // The values are kept as one comma-separated string, e.g. "5000,4800,5200" parses back to
        // {5000, 4800, 5200}; the array length follows the stored text, not a fixed band count.
        String text = prefs.get("master.eq_values", null);
        if (text == null) {
            return null;
        }
        String[] items = text.split(",");
        int[] values = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // An item that is not a whole number, such as the blank in "5000,,5200", throws
            // NumberFormatException to the caller.
            values[i] = Integer.parseInt(items[i]);
        }
        return values;
    }

    public void master_setMasterEQFaderValues(int[] values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // The separator goes before every value except the first, giving "a,b,c" with no
            // trailing comma, the form the getter's split expects.
            text.append(i == 0 ? "" : ",").append(values[i]);
        }
        prefs.put("master.eq_values", text.toString());
    }

    public boolean master_isMasterEQEnabled() {
        return prefs.getBoolean("master.eq_enabled", true);
    }

    public void master_setMasterEQEnabled(boolean enabled) {
        prefs.putBoolean("master.eq_enabled", enabled);
    }

    /** @return the master volume (key "master.volume") or gain (key "master.gain"), in percent */
    public int master_getLevel(String key) {
        // The key is chosen by the caller, and any key never stored reads as 100.
        return prefs.getInt(key, 100);
    }

    public void master_setLevel(String key, int value) {
        prefs.putInt(key, value);
    }

    /** @return the key mapping file last used, by default keymap.ukm in the user directory */
    public File getLastKeyMapping() {
        // The default path is worked out on each call from the user directory, e.g.
        // <home>/.solvato/keymap.ukm, and is used only until a file is stored.
        return new File(prefs.get("g.last_key_mapping", new File(getUMUserDirectory(), "keymap.ukm").getPath()));
    }

    public void setLastKeyMapping(File file) {
        prefs.put("g.last_key_mapping", file.getAbsolutePath());
    }

    // ---- file archive

    public Font getFileArchiveFont() {
        // A new Font is built on each call from two separate keys, the name (default Dialog) and
        // the size (default 12), always in plain style.
        return new Font(prefs.get("fa.font", "Dialog"), Font.PLAIN, prefs.getInt("fa.font_size", 12));
    }

    public boolean fa_isDisableDnDInFATree() {
        return prefs.getBoolean("fa.disable_dnd_in_tree", false);
    }

    public int fa_getTableDoubleClickAction() {
        return prefs.getInt("fa.double_click_action", 0);
    }

    public String fa_get_selected_group() {
        return prefs.get("fa.selected_group", "");
    }

    public void fa_set_selected_group(String group) {
        prefs.put("fa.selected_group", group);
    }

    public String fa_getTreeExpandingState() {
        return prefs.get("fa.tree_expanding_state", "");
    }

    public void fa_setTreeExpandingState(String state) {
        prefs.put("fa.tree_expanding_state", state);
    }

    public boolean isDeleteFilesToTrash() {
        return prefs.getBoolean("fa.delete_to_trash", true);
    }

    public boolean isClearFASearchEnabled() {
        return prefs.getBoolean("fa.clear_search", false);
    }

    public boolean isCheckFAConsistencyEnabled() {
        return prefs.getBoolean("fa.check_consistency", false);
    }

    public boolean isUseFACaching() {
        return prefs.getBoolean("fa.caching", true);
    }

    public void setUseFACaching(boolean on) {
        prefs.putBoolean("fa.caching", on);
    }

    public boolean isReadFromCDDB() {
        return prefs.getBoolean("fa.read_cddb", false);
    }

    public void setReadFromCDDB(boolean on) {
        prefs.putBoolean("fa.read_cddb", on);
    }

    // ---- written by the setup pages

    public void setAntialiased(boolean on) {
        prefs.putBoolean("g.antialiased", on);
    }

    public void setToolTipEnabled(boolean on) {
        prefs.putBoolean("g.showTooltips", on);
    }

    public void setShowInfoPanel(boolean on) {
        prefs.putBoolean("g.show_info_panel", on);
    }

    public void setShowConfirmationOnQuit(boolean on) {
        prefs.putBoolean("g.confirm_quit", on);
    }

    public void setShowPlayerInterruptConfirmation(boolean on) {
        prefs.putBoolean("sp.confirm_interrupt", on);
    }

    public void setWaitListMode(boolean on) {
        prefs.putBoolean("g.wait_list_mode", on);
    }

    public void setCheckForUpdatesOnStartup(boolean on) {
        prefs.putBoolean("g.check_for_updates", on);
    }

    public void setShowErrorReportDialog(boolean on) {
        prefs.putBoolean("g.show_error_report", on);
    }

    public void setPlayerMainSoundcard(int playerId, int soundcard) {
        prefs.putInt("audio.player." + playerId + ".mainsnd", soundcard);
    }

    public void setPlayerMonitorSoundcard(int playerId, int soundcard) {
        prefs.putInt("audio.player." + playerId + ".monitorsnd", soundcard);
    }

    public void setFrameSearchLength(int length) {
        prefs.putInt("audio.frameSearchLength", length);
    }

    public void audio_setSilenceDetectionThreshold(double level) {
        prefs.putDouble("audio.silence_threshold", level);
    }

    public void setBPMRange(int playerId, int range) {
        // Uses the same id test as getBPMRange, so every id other than 1 writes player 2's key.
        prefs.putInt(playerId == 1 ? BPM_RANGE_PLAYER_1 : BPM_RANGE_PLAYER_2, range);
    }

    public void mixer_setBPMAnalysisPrecision(int seconds) {
        prefs.putInt("mixer.bpm_precision", seconds);
    }

    public void sp_setBrakePlayersOnQuit(boolean on) {
        prefs.putBoolean("sp.brake_on_quit", on);
    }

    public void sp_setLoadTracksOnlyIfPlayerIsStopped(boolean on) {
        prefs.putBoolean("sp.load_only_stopped", on);
    }

    public void fa_setDisableDnDInFATree(boolean on) {
        prefs.putBoolean("fa.disable_dnd_in_tree", on);
    }

    public void fa_setTableDoubleClickAction(int action) {
        prefs.putInt("fa.double_click_action", action);
    }

    public void setDeleteFilesToTrash(boolean on) {
        prefs.putBoolean("fa.delete_to_trash", on);
    }

    public void setClearFASearchEnabled(boolean on) {
        prefs.putBoolean("fa.clear_search", on);
    }

    public void setCheckFAConsistencyEnabled(boolean on) {
        prefs.putBoolean("fa.check_consistency", on);
    }
}
