/*
 * Builds the setup page for MIDI controllers: a list of the MIDI devices the Java sound system
 * reports, then one block of four settings for each of three controller preference singletons.
 * Every widget is registered through the inherited bind helpers. On reload or cancel, the device
 * list is refilled and each setting is read again. The settings are written only when the page's
 * changes are applied.
 */
package solvato;

import com.solvato.midi.americanAudio.dp2.MidiPreferences_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.radius1000.MidiPreferences_AmericanAudio_Radius1000;
import com.solvato.midi.bomeMidiTranslater.MidiPreferences_BomeMidiTranslater;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Setup page of the MIDI controllers: the attached MIDI devices and the preferences of the
 * supported controllers.
 */
public final class MidiOptionsPanel extends OptionsPanel {
	private final Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * List model behind the device JList, holding one MidiDeviceEntry per device; listDevices
	 * empties and refills it.
	 */
	private final DefaultListModel devices = new DefaultListModel();

	public MidiOptionsPanel() {
		super("midicontroller");
		JScrollPane deviceList = new JScrollPane(new JList(this.devices));
		this.addRow("devices", deviceList);
		// The loader refills the list at construction and on every reload; the empty storer means
		// applying the page writes nothing for the device list.
		this.bind(this::listDevices, () -> { });

		final MidiPreferences_AmericanAudio_DP2 dp2 = MidiPreferences_AmericanAudio_DP2.getInstance();
		this.add(new ThemedLabel(this.text("dp2")));
		// Both mode spinners accept 0 to 3 in steps of 1; the four option ids repeat in each
		// block, so all three blocks share their label texts.
		this.addSpinner("pitch_slider_mode", 0, 3, 1, dp2::getPitchSliderMode, dp2::setPitchSliderMode);
		this.addSpinner("pitch_button_mode", 0, 3, 1, dp2::getPitchButtonMode, dp2::setPitchButtonMode);
		this.addCheckBox("show_bpm", dp2::isShowBPMInDisplay, dp2::showBPMInDisplay);
		this.addCheckBox("fa_tree_mode", dp2::isEnableFATreeMode, dp2::setEnableFATreeMode);

		final MidiPreferences_AmericanAudio_Radius1000 radius = MidiPreferences_AmericanAudio_Radius1000.getInstance();
		this.add(new ThemedLabel(this.text("radius1000")));
		this.addSpinner("pitch_slider_mode", 0, 3, 1, radius::getPitchSliderMode, radius::setPitchSliderMode);
		this.addSpinner("pitch_button_mode", 0, 3, 1, radius::getPitchButtonMode, radius::setPitchButtonMode);
		this.addCheckBox("show_bpm", radius::isShowBPMInDisplay, radius::showBPMInDisplay);
		this.addCheckBox("fa_tree_mode", radius::isEnableFATreeMode, radius::setEnableFATreeMode);

		final MidiPreferences_BomeMidiTranslater bome = MidiPreferences_BomeMidiTranslater.getInstance();
		this.add(new ThemedLabel(this.text("bome")));
		this.addSpinner("pitch_slider_mode", 0, 3, 1, bome::getPitchSliderMode, bome::setPitchSliderMode);
		this.addSpinner("pitch_button_mode", 0, 3, 1, bome::getPitchButtonMode, bome::setPitchButtonMode);
		this.addCheckBox("show_bpm", bome::isShowBPMInDisplay, bome::showBPMInDisplay);
		this.addCheckBox("fa_tree_mode", bome::isEnableFATreeMode, bome::setEnableFATreeMode);
	}

	private void listDevices() {
		// Clearing first keeps repeated reloads from listing each device twice.
		this.devices.clear();
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			MidiDeviceEntry entry = new MidiDeviceEntry(info.getName());
			try {
				entry.midiDevice = MidiSystem.getMidiDevice(info);
			} catch (MidiUnavailableException e) {
				this.logger.log(Level.WARNING, "", e);
			}
			this.devices.addElement(entry);
		}
	}
}
