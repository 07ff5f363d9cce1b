/*
 * An ImageIcon standing for a MIDI device, built either from a live device or from a name alone,
 * whose display name is then looked up through MidiControllerManager. The name methods read the
 * device info when a device exists and fall back to fixed strings otherwise. The image and
 * rollover URLs are only stored until loadImage or loadRolloverImage copies that picture into this
 * icon.
 */
package solvato;

import java.net.URL;

import javax.sound.midi.MidiDevice;
import javax.swing.ImageIcon;

public final class MidiDeviceIcon extends ImageIcon implements MidiDeviceHolder  {

    private URL imageUrl;
    private URL rolloverUrl;

    public String getName() {
        return iconName;
    }

    private String iconName;
    private MidiDevice midiDevice;
    private String lowerName;


    /**
     * Caches the device name in lowercase; iconName stays null, so getName returns null for icons
     * built this way.
     */
    public MidiDeviceIcon(MidiDevice device) {
        super();
        midiDevice = device;
        if(midiDevice != null){
            MidiDevice.Info dInfo = midiDevice.getDeviceInfo();
            if(dInfo != null){
                lowerName = midiDevice.getDeviceInfo().getName().toLowerCase();
            }
        }

    }

    public MidiDeviceIcon(String nameOnly) {
        iconName = nameOnly;
        // With no device, the display name comes from MidiControllerManager's lookup for this name.
        lowerName = MidiControllerManager.getInstance().lookupName(nameOnly);
    }

    private String getDeviceName(){
        // check if this midi device is non existent
        if(midiDevice == null) {
            return "no midi";
        }

        MidiDevice.Info dInfo = midiDevice.getDeviceInfo();

        if(dInfo != null) {
            return dInfo.getName();
        }

        return "Unknown Device";
    }

    public void loadImage(){
        if(imageUrl != null) {
            ImageIcon i = new ImageIcon(imageUrl);
            this.setImage(i.getImage());
        }

    }

    /**
     * Replaces the same image that loadImage sets, so whichever of the two runs last decides what
     * the icon shows; a null URL keeps the current image.
     */
    public void loadRolloverImage(){
        if(rolloverUrl != null) {
            ImageIcon i = new ImageIcon(rolloverUrl);
            this.setImage(i.getImage());
        }

    }

    public void setImageUrl(URL url){
        this.imageUrl = url;
    }


    public void setRolloverUrl(URL url){
        this.rolloverUrl = url;
    }

    public String toString(){

        if(midiDevice == null){
            return "no midi";
        }

        MidiDevice.Info dInfo = midiDevice.getDeviceInfo();

        if(dInfo != null) {
            // Produces "vendor name - description(version)"; for example vendor V, name N,
            // description D and version 1.0 give "V N - D(1.0)".
            return (midiDevice == null?null:midiDevice.getDeviceInfo()!=null?midiDevice.getDeviceInfo().getVendor():"?") + " " + getDeviceName() + " - " + getDescription() + "(" + (midiDevice == null?null:midiDevice.getDeviceInfo()!=null?midiDevice.getDeviceInfo().getVersion():"?") + ")";
        }
        return "Unknown Device";
    }

    public MidiDevice getMidiDevice(){
        return midiDevice;
    }

    public void setMidiDevice(MidiDevice device){
        midiDevice = device;
    }

    @Override
    public String getDescription(){
        if(midiDevice == null){
            return null;
        }
        MidiDevice.Info dInfo = midiDevice.getDeviceInfo();

        if(dInfo != null) {
            return dInfo.getDescription();
        }
        return "?";
    }

    public String getDisplayName(){
        if(lowerName != null && midiDevice == null){
            return lowerName;
        }
        else

        return getDeviceName().toLowerCase();
    }

    /**
     * setMidiDevice does not refresh this, so it can still hold the name set at construction.
     */
    public String getCachedName() {
        return lowerName;
    }
}
