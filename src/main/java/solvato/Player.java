/*
 * Abstract contract for a deck's player: loading, transport, position, looping, pitch, levels,
 * equaliser and effects, all left to subclasses. The only code here is the shared state fields,
 * the loop-point getters, isActive and toString. Extending Observable lets observers register on a
 * player. Implementing PreferenceChangeListener obliges each concrete subclass to provide
 * preferenceChange.
 */
package solvato;

import java.io.File;
import java.nio.IntBuffer;
import java.util.Observable;
import java.util.prefs.PreferenceChangeListener;

/**
 * The player of one deck. NativePlayer plays through the native engine.
 */
public abstract class Player extends Observable implements PreferenceChangeListener {

	/**
	 * True once the engine is shut down: the players and the engine's statics then do nothing.
	 */
	protected static boolean modelOff = false;
	protected int bpmRange;
	/**
	 * getLoopStart and getLoopEnd return these fields as stored, so they are only as current as a
	 * subclass keeps them.
	 */
	protected long loopStart, loopEnd;
	/**
	 * Enable flags for the three equaliser bands, left to subclasses to maintain.
	 */
	protected boolean eqHighEnabled, eqMidEnabled, eqLowEnabled;

	/**
	 * A player counts as active exactly when isPlaying says it plays; what a paused player answers
	 * depends on the subclass's isPlaying.
	 */
	public boolean isActive() {
		return isPlaying();
	}

	public long getLoopStart() {
		return loopStart;
	}

	public long getLoopEnd() {
		return loopEnd;
	}

	@Override
	public String toString() {
		// Builds the text from getPlayerId, so a player whose id is 1 prints as Player 1.
		return "Player " + getPlayerId();
	}

	public abstract void attachPreferences();

	public abstract CdInfo readCdInfo(String cddrive);

	public abstract String[] getSoundcards();

	public abstract void setMainSoundcard(int soundcard);

	public abstract void setMonitorSoundcard(int soundcard);

	public abstract void release();

	/**
	 * Loading and transport calls that report a result return it as a long; this class does not
	 * define what the values mean.
	 */
	public abstract long loadPath(String path);

	public abstract long loadFile(File f);

	public abstract long unload();

	public abstract void reload();

	public abstract File getFile();

	public abstract String getFilePath();

	public abstract long play();

	public abstract void stop();

	public abstract void togglePause();

	public abstract boolean isPaused();

	public abstract void setPaused(boolean pause);

	public abstract boolean isPlaying();

	public abstract long getCurrentTime();

	public abstract void setCurrentTime(long timeInMillis);

	public abstract long getPosition();

	public abstract void setTime(long newTime);

	public abstract void seekToPercent(float percent);

	public abstract void seekToLastPosition();

	public abstract float getPercentPosition();

	public abstract long getLength();

	public abstract void frameSearchBackward(boolean smallSteps);

	public abstract void frameSearchForward(boolean smallSteps);

	public abstract boolean isSeeking();

	public abstract void stopSeeking();

	public abstract void setLoopPoints(long startMillis, long endMillis);

	public abstract void setLoop(boolean enable, boolean loopOverride);

	public abstract void setPitch(double pitch);

	public abstract double getPitch();

	public abstract void decreasePitch(double steps);

	public abstract void increasePitch(double steps);

	public abstract void setPitchShift(double pitchShiftInPercent);

	public abstract void setTimeStretch(double percent);

	public abstract void setReverse(boolean reverse);

	public abstract void setVolume(int factor);

	public abstract void setVolumeMonitor(int volume);

	public abstract void setGain(int gain);

	public abstract void setPan(int percent);

	public abstract void setMute(boolean mute);

	public abstract void setMuteMonitor(boolean mute);

	public abstract IntBuffer getLevels();

	public abstract void setEqHighEnabled(boolean enable);

	public abstract void setEqMidEnabled(boolean enable);

	public abstract void setEqLowEnabled(boolean enable);

	public abstract void setEqHigh(int level);

	public abstract void setEqMid(int level);

	public abstract void setEqLow(int level);

	/**
	 * The effect switches here and below take the enable flag first; setFilterCutoff,
	 * setFlangerValue and setResonanceAmount change a value alone.
	 */
	public abstract void setCompressor(boolean enabled, float fround, float fR, float faA, float faR, float faK, float fgain);

	public abstract void setFilter(boolean enable, int value);

	public abstract void setFilterCutoff(int value);

	public abstract void setEcho(boolean enabled, double fLevel, double fDelay, double fWet, double fDry, boolean bPingPong);

	public abstract void setFlanger(boolean enabled, int level);

	public abstract void setFlangerValue(int value);

	public abstract void setResonance(boolean enabled, int value);

	public abstract void setResonanceAmount(int value);

	public abstract int getPlayerId();

	public abstract double getBpm();
}
