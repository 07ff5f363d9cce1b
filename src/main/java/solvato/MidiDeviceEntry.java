/*
 * Pairs a configured MIDI device name with a MidiDevice that may be attached later through the
 * public field. The constructor resolves the name through MidiControllerManager. getDeviceName
 * falls back in order: "no midi" without a device, then a non-null override name, then the name
 * from the device info, then "Unknown Device".
 */
package solvato;

import javax.sound.midi.MidiDevice;

public final class MidiDeviceEntry implements MidiDeviceHolder  {



    public String getName() {
        return name;
    }

    private String name;

    private String lookupName;
    public MidiDevice midiDevice;

    public MidiDeviceEntry(String nameOnly) {
        name = nameOnly;
        lookupName = MidiControllerManager.getInstance().lookupName(nameOnly);
    }

    public String toString(){

        if(midiDevice == null){
            return "no midi";
        }

        MidiDevice.Info dInfo;

        if((dInfo=midiDevice.getDeviceInfo()) != null) {
            return getDeviceName();
        }
        return "Unknown Device";
    }

    public MidiDevice getMidiDevice(){
        return midiDevice;
    }

    String overrideName = null;

    public String getDisplayName(){
        // The looked-up name applies only while no device is attached; once midiDevice is set, the
        // device's own name, lowercased, is shown.
        if(lookupName != null && midiDevice == null){
            return lookupName;
        }
        return getDeviceName().toLowerCase();
    }

    public String getDeviceName(){
        // check if this midi device is non existent
        if(midiDevice == null) {
            return "no midi";
        }

        if(overrideName != null){
            return overrideName;
        }

        MidiDevice.Info dInfo;

        if((dInfo=midiDevice.getDeviceInfo()) != null) {
            return dInfo.getName();
        }

        return "Unknown Device";
    }
}
