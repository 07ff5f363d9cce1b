/*
 * Keeps one MIDI controller's settings in a lazily created singleton built on UMPreferences, and
 * reads and writes each setting through the inherited prefs store under a fixed key. Per-deck and
 * per-index settings add the number to the key, so the getter and the setter must be given the
 * same number. The effects mode is kept per deck here, and a player id and a sample cue mode are
 * stored as well. Getters fall back to a built-in default when nothing has been stored.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.preferences.UMPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * The Class MidiPreferences_AmericanAudio_Radius1000.
 */
public class MidiPreferences_AmericanAudio_Radius1000 extends UMPreferences {

	
	private static MidiPreferences_AmericanAudio_Radius1000 instance = null;
		
	/**
	 * Serves only as the fallback for the psm key; the setter updates this field and the store
	 * together.
	 */
	private int pitchSliderMode = 0;
	
	public int getPitchSliderMode() {
		return prefs.getInt("psm", pitchSliderMode);
	}

	public void setPitchSliderMode(int pitchSliderMode) {
		this.pitchSliderMode = pitchSliderMode;
		prefs.putInt("psm", pitchSliderMode);
	}
	
	/**
	 * private Constructor.
	 */
	private MidiPreferences_AmericanAudio_Radius1000() {
	}

	/**
	 * Instance.
	 * 
	 * @return the singleton instance.
	 */
	public static synchronized MidiPreferences_AmericanAudio_Radius1000 getInstance() {
		// Created on the first call; synchronized, so concurrent first calls still produce a
		// single instance.
		if (instance == null) {
			instance = new MidiPreferences_AmericanAudio_Radius1000();
		}
		return instance;
	}

	/**
	 * Initialize this singleton.
	 */
	private void init() {
		
	}

	/**
	 * @see UMPreferences#preferenceChange(java.util.prefs.PreferenceChangeEvent)
	 */
	public void preferenceChange(PreferenceChangeEvent e) {
		
	}

	/**
	 * @see com.solvato.preferences.UMPreferences#createDefaultPreferences()
	 */
	protected void createDefaultPreferences() {
		
		 // Reads the stored value, or 0 if it is absent, and writes it back, so a missing key gets
		 // an explicit 0 while an existing value is kept.
		 setPitchButtonMode(getPitchButtonMode());
		
	}

	public void setPitchButtonMode(int pPitchButtonMode) {
		prefs.putInt("pitch_button_mode", pPitchButtonMode);
	}
	
	public int getPitchButtonMode() {
		return prefs.getInt("pitch_button_mode", 0);
	}

	public int getEffectsMode(int pDeck) {
		// The key is fx_mode followed by the deck number with no dot, e.g. deck 2 reads fx_mode2,
		// with a default of 0.
		return prefs.getInt("fx_mode"+pDeck, 0);
	}
	
	public int getFunctionKeysMode(int i) {
		return prefs.getInt("function_keys_mode."+i, 0);
	}
	
	public int getJogMode(int i) {
		return prefs.getInt("jogmode."+i, 0);
	}
	
	/**
	 * Gets the key count.
	 * 
	 * @return the key count
	 * 
	 * @see com.solvato.preferences.UMPreferences#getKeyCount()
	 */
	protected int getKeyCount() {
		return 2;
	}
	
	public int getTimeMode(int i) {
		return prefs.getInt("timemode."+i, 0);
	}

    public boolean isBackKeyPressed(int i) {
        // No dot comes before the index here, unlike jogmode. or timemode., so index 1 reads
        // backkeypressed1.
        return prefs.getBoolean("backkeypressed"+i, false);
    }

    /*
    checks whether the FA tree mode is enabled
     */
    public boolean isEnableFATreeMode() {
        return prefs.getBoolean("fa_tree_mode_on", false);
    }

    /*
    checks whether the playlist mode is on
     */
    public boolean isPlayListModeOn(int i) {
        // The index is appended without a dot, so index 2 reads playlist_mode_on2.
        return prefs.getBoolean("playlist_mode_on"+i, false);
    }

    public boolean isShowBPMInDisplay() {
    
        return prefs.getBoolean("show_bpm_in_display", false);
    }
    
    public void setBackKeyPressed(int i, boolean slider) {
        prefs.putBoolean("backkeypressed" + i, slider);

    }

	/**
	 * The first argument is the mode value and the second is the deck: setEffectsMode(3, 2) stores
	 * 3 under fx_mode2, which getEffectsMode(2) then returns.
	 */
	public void setEffectsMode(int pDeck, int pDeckId) {
		prefs.putInt("fx_mode"+pDeckId, pDeck);
	}
	
	public void setEnableFATreeMode(boolean isToggleON) {
        prefs.putBoolean("fa_tree_mode_on", isToggleON);
    }
	
	public void setFunctionKeysMode(int i,  int pValue) {
		prefs.putInt("function_keys_mode."+i, pValue);
	}
	

	public void setJogMode(int i, int pJogMode) {
		prefs.putInt("jogmode."+i, pJogMode);
	}

    public void setKnobMode(int i, int pValue) {
        
        // Only knob indexes 1 and 2 are written; any other index leaves the store unchanged.
        if(i==1)
            prefs.putInt("knob_mode."+1, pValue);
        else if(i==2)
            prefs.putInt("knob_mode."+2, pValue);
        
    }
	
	public void setPlayListModeOn(int i, boolean pIsToggleON) {
        prefs.putBoolean("playlist_mode_on" + i, pIsToggleON);
    }
	
	public void setTimeMode(int i, int pTimeMode) {
        prefs.putInt("timemode."+i, pTimeMode);
	}

    public void showBPMInDisplay(boolean pSelected) {
        prefs.putBoolean("show_bpm_in_display", pSelected);
    }
	
    public void setPlayerID(int pId){
    	prefs.putInt("playerID", pId);
    }
	
    public int getPlayerID(){
    	// Defaults to 1, not 0, when no player id has been stored.
    	return prefs.getInt("playerID", 1);
    }
    
    public void setSampleCueMode(int pMode){
    	prefs.putInt("sample_cue_mode", pMode);
    }
    
    public int getSampleCueMode(){
    	return prefs.getInt("sample_cue_mode", 0);
    }
	
}
