/*
 * Keeps one MIDI controller's settings in a lazily created singleton built on UMPreferences, and
 * reads and writes each setting through the inherited prefs store under a fixed key. Per-index
 * settings add the number to the key, so the getter and the setter must be given the same number.
 * Getters fall back to a built-in default, mostly 0 or false, when nothing has been stored.
 * createDefaultPreferences writes the pitch button mode back, so that key exists once defaults
 * have been created.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.preferences.UMPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * The Class MidiPreferences_AmericanAudio_DP2.
 */
public class MidiPreferences_AmericanAudio_DP2 extends UMPreferences {

	
	private static MidiPreferences_AmericanAudio_DP2 instance = null;
		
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
	private MidiPreferences_AmericanAudio_DP2() {
	}

	/**
	 * Instance.
	 * 
	 * @return the singleton instance.
	 */
	public static synchronized MidiPreferences_AmericanAudio_DP2 getInstance() {
		// Created on the first call; synchronized, so concurrent first calls still produce a
		// single instance.
		if (instance == null) {
			instance = new MidiPreferences_AmericanAudio_DP2();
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

	public int getEffectsMode() {
		return prefs.getInt("fx_mode", 0);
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
	
	public int getKnobMode(int val) {
        
        // Only indexes 1 and 2 are looked up in the store; any other value returns 1 without a
        // lookup, e.g. getKnobMode(3) gives 1, not the stored keys' default of 0.
        if(val == 1)
            return prefs.getInt("knob_mode.1", 0);
        if(val == 2)
            return prefs.getInt("knob_mode.2", 0);
        else
            return 1;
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
        return prefs.getBoolean("playlist_mode_on"+i, false);
    }

    public boolean isShowBPMInDisplay() {
    
        return prefs.getBoolean("show_bpm_in_display", false);
    }
    
    public void setBackKeyPressed(int i, boolean slider) {
        prefs.putBoolean("backkeypressed" + i, slider);

    }

	/**
	 * All decks share one fx_mode key: the argument is stored as the mode value and is not used to
	 * choose a key.
	 */
	public void setEffectsMode(int pDeck) {
		prefs.putInt("fx_mode", pDeck);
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
        
        // Indexes other than 1 and 2 are ignored, which matches the range the getter reads.
        if(i==1)
            prefs.putInt("knob_mode."+1, pValue);
        else if(i==2)
            prefs.putInt("knob_mode."+2, pValue);
        
    }
	
	public void setPlayListModeOn(int i, boolean pIsToggleON) {
        prefs.putBoolean("playlist_mode_on" + i, pIsToggleON);
    }
	
	public void setTimeMode(int i, int pTimeMode) {
		// Also prints every value set to standard output.
		System.out.println("timemode dennon = "+pTimeMode);
		prefs.putInt("timemode."+i, pTimeMode);
	}
	
	public void showBPMInDisplay(boolean pSelected) {
        prefs.putBoolean("show_bpm_in_display", pSelected);
    }

}
