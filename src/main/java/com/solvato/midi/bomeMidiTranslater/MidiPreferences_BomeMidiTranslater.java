/*
 * Keeps controller settings for a MIDI translation setup as typed values in the inherited prefs
 * store, reached through a lazily created singleton. Settings for each deck, row, knob or button
 * index are keyed by adding the index to a fixed prefix, so each index gets its own entry. Missing
 * entries read as 0 or false. Reads and writes go straight to prefs with no caching, apart from
 * the pitchSliderMode default.
 */
package com.solvato.midi.bomeMidiTranslater;

import com.solvato.preferences.UMPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_BomeMidiTranslater extends UMPreferences {
    private static MidiPreferences_BomeMidiTranslater instance;
    /**
     * Default returned by getPitchSliderMode while "psm" is absent. setPitchSliderMode also
     * updates it.
     */
    private int pitchSliderMode = 0;

    public int getPitchSliderMode()
    {
        return prefs.getInt("psm", this.pitchSliderMode);
    }

    public void setPitchSliderMode(int pitchSliderMode)
    {
        this.pitchSliderMode = pitchSliderMode;
        prefs.putInt("psm", pitchSliderMode);
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized MidiPreferences_BomeMidiTranslater getInstance() {
        if (instance == null)
            instance = new MidiPreferences_BomeMidiTranslater();
        return instance;
    }

    private MidiPreferences_BomeMidiTranslater()
    {
    }

    private void init() {

    }

    @Override
    public void preferenceChange(PreferenceChangeEvent e) {
    }

    @Override
    protected void createDefaultPreferences() {
        // Writing back what was just read stores 0 when "pitch_button_mode" is absent and leaves
        // an existing value as it is.
        setPitchButtonMode(getPitchButtonMode());
    }

    public void setPitchButtonMode(int pitchButtonMode)
    {
        prefs.putInt("pitch_button_mode", pitchButtonMode);
    }

    public int getPitchButtonMode()
    {
        return prefs.getInt("pitch_button_mode",0);
    }


    public int getEffectsMode() {
        return prefs.getInt("fx_mode", 0);
    }

    public int getFunctionKeysMode(int row) {
        // The row follows a dot, so row 3 reads "function_keys_mode.3".
        return prefs.getInt("function_keys_mode." + row, 0);
    }

    public int getJogMode(int deckNumber) {
        return prefs.getInt("jogmode." + deckNumber, 0);
    }

    @Override
    protected int getKeyCount() {
        return 2;
    }

    /**
     * Only knobs 1 and 2 are stored. Any other k returns 1 without reading prefs.
     */
    public int getKnobMode(int k) {
        if (k == 1) {
            return prefs.getInt("knob_mode.1", 0);
        }
        if (k == 2) {
            return prefs.getInt("knob_mode.2", 0);
        }
        return 1;
    }

    public int getTimeMode(int deckNumber) {
        return prefs.getInt("timemode." + deckNumber, 0);
    }

    public boolean isBackKeyPressed(int j) {
        // No separator comes before the index, so j = 12 uses the key "backkeypressed12".
        return prefs.getBoolean("backkeypressed" + j, false);
    }

    public boolean isEnableFATreeMode() {
        return prefs.getBoolean("fa_tree_mode_on", false);
    }

    public boolean isPlayListModeOn(int j) {
        return prefs.getBoolean("playlist_mode_on" + j, false);
    }

    public boolean isShowBPMInDisplay() {
        return prefs.getBoolean("show_bpm_in_display", false);
    }

    public void setBackKeyPressed(int j, boolean b) {
        prefs.putBoolean("backkeypressed" + j, b);
    }

    public void setEffectsMode(int i) {
        prefs.putInt("fx_mode", i);
    }

    public void setEnableFATreeMode(boolean b) {
        prefs.putBoolean("fa_tree_mode_on", b);
    }

    public void setFunctionKeysMode(int row, int value) {
        prefs.putInt("function_keys_mode." + row, value);
    }

    public void setJogMode(int deckNumber, int value) {
        prefs.putInt("jogmode." + deckNumber, value);
    }

    /**
     * A k other than 1 or 2 is ignored and nothing is written.
     */
    public void setKnobMode(int k, int value) {
        if (k == 1) {
            prefs.putInt("knob_mode.1", value);
        } else if (k == 2) {
            prefs.putInt("knob_mode.2", value);
        }
    }

    public void setPlayListModeOn(int i, boolean b) {
        // The key has no separator, the same as in isPlayListModeOn, so index 1 writes
        // "playlist_mode_on1".
        prefs.putBoolean("playlist_mode_on" + i, b);
    }

    public void setTimeMode(int deckNumber, int value) {
        prefs.putInt("timemode." + deckNumber, value);
    }

    public void showBPMInDisplay(boolean b) {
        prefs.putBoolean("show_bpm_in_display", b);
    }
}
