package com.solvato.midi.americanAudio.radius1000;

import com.solvato.preferences.UMPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * The Class MidiPreferences_AmericanAudio_Radius1000.
 */
public class MidiPreferences_AmericanAudio_Radius1000 extends UMPreferences {

	
	private static MidiPreferences_AmericanAudio_Radius1000 instance = null;
		
	/**
	 * Only used as the fallback default for "psm". The stored value is not copied back into this
	 * field.
	 */
	private int pitchSliderMode = 0;
	
	public int getPitchSliderMode() {
		// The stored "psm" value takes precedence, and the field applies only when the key is
		// absent.
		return d.getInt("psm", pitchSliderMode);
	}

	public void setPitchSliderMode(int pitchSliderMode) {
		this.pitchSliderMode = pitchSliderMode;
		d.putInt("psm", pitchSliderMode);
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
		
		 // Writes the current value, or 0 if absent, so "pitch_button_mode" always exists after
		 // defaults are created.
		 setPitchButtonMode(getPitchButtonMode());
		
	}

	public void setPitchButtonMode(int pPitchButtonMode) {
		d.putInt("pitch_button_mode", pPitchButtonMode);
	}
	
	public int getPitchButtonMode() {
		return d.getInt("pitch_button_mode", 0);
	}

	/**
	 * The key is "fx_mode" plus the deck with no dot, e.g. deck 1 gives "fx_mode1". This differs
	 * from the single "fx_mode" key on the DP2.
	 */
	public int getEffectsMode(int pDeck) {
		return d.getInt("fx_mode"+pDeck, 0);
	}
	
	public int getFunctionKeysMode(int i) {
		return d.getInt("function_keys_mode."+i, 0);
	}
	
	public int getJogMode(int i) {
		return d.getInt("jogmode."+i, 0);
	}
	
	/**
	 * Gets the key count.
	 * 
	 * @return the key count
	 * 
	 * @see com.solvato.preferences.UMPreferences#getKeyCount()
	 */
	protected int getKeyCount() {
		// Per-index settings cover two indices.
		return 2;
	}
	
	public int getTimeMode(int i) {
		return d.getInt("timemode."+i, 0);
	}

    public boolean isBackKeyPressed(int i) {
        // No separator between the prefix and the index, e.g. i=1 gives "backkeypressed1".
        return d.getBoolean("backkeypressed"+i, false);
    }

    /*
    checks whether the FA tree mode is enabled
     */
    public boolean isEnableFATreeMode() {
        return d.getBoolean("fa_tree_mode_on", false);
    }

    /*
    checks whether the playlist mode is on
     */
    public boolean isPlayListModeOn(int i) {
        return d.getBoolean("playlist_mode_on"+i, false);
    }

    public boolean isShowBPMInDisplay() {
    
        return d.getBoolean("show_bpm_in_display", false);
    }
    
    public void setBackKeyPressed(int i, boolean slider) {
        d.putBoolean("backkeypressed" + i, slider);

    }

	/**
	 * The first argument is the stored value and the second selects the key. Note the order:
	 * setEffectsMode(2, 1) writes 2 to "fx_mode1".
	 */
	public void setEffectsMode(int pDeck, int pDeckId) {
		d.putInt("fx_mode"+pDeckId, pDeck);
	}
	
	public void setEnableFATreeMode(boolean isToggleON) {
        d.putBoolean("fa_tree_mode_on", isToggleON);
    }
	
	public void setFunctionKeysMode(int i,  int pValue) {
		d.putInt("function_keys_mode."+i, pValue);
	}
	

	public void setJogMode(int i, int pJogMode) {
		d.putInt("jogmode."+i, pJogMode);
	}

    public void setKnobMode(int i, int pValue) {
        
        // Only indices 1 and 2 are written. Other values are dropped without any effect.
        if(i==1)
            d.putInt("knob_mode."+1, pValue);
        else if(i==2)
            d.putInt("knob_mode."+2, pValue);
        
    }
	
	public void setPlayListModeOn(int i, boolean pIsToggleON) {
        d.putBoolean("playlist_mode_on" + i, pIsToggleON);
    }
	
	public void setTimeMode(int i, int pTimeMode) {
        d.putInt("timemode."+i, pTimeMode);
	}

    public void showBPMInDisplay(boolean pSelected) {
        d.putBoolean("show_bpm_in_display", pSelected);
    }
	
    public void setPlayerID(int pId){
    	d.putInt("playerID", pId);
    }
	
    public int getPlayerID(){
    	// Defaults to 1, not 0, when "playerID" has never been stored.
    	return d.getInt("playerID", 1);
    }
    
    public void setSampleCueMode(int pMode){
    	d.putInt("sample_cue_mode", pMode);
    }
    
    public int getSampleCueMode(){
    	return d.getInt("sample_cue_mode", 0);
    }
	
}
