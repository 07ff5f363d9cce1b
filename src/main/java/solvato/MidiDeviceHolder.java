/*
 * Common view of an object tied to a MIDI device: its name, the device and a display name.
 */
package solvato;

import javax.sound.midi.MidiDevice;

public interface MidiDeviceHolder {

    String getName();
    MidiDevice getMidiDevice();
    String getDisplayName();
}
