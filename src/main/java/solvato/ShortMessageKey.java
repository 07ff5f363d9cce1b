/*
 * Wraps a MIDI ShortMessage together with a colon-separated string key that serves as its identity
 * in maps. The constructor chooses one of three key forms: channel and command; those plus data1;
 * or all four values. equals and hashCode read only the key, and the setData methods rebuild the
 * key in its existing form. A key changed while stored in a hash map is therefore no longer found
 * under its old hash.
 */
package solvato;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

public final class ShortMessageKey {

    public ShortMessage message;

    public String key; // channel, command and data bytes as a composite string
    // for storing in maps

    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Stays -1 unless a constructor that takes an index sets it.
     */
    public int index = -1;

    MessageOwner owner = null;

    public long timestamp;

    /**
     * Always rebuilds a full four-part key, even if this object started with a shorter one.
     */
    public void setMessageData(int channel, int command, int pitch, int velocity){

        message = new ShortMessage();
        try {
            // An out-of-range value is only logged; the key is then built from whatever the fresh
            // ShortMessage holds.
            message.setMessage(command, channel, pitch, velocity);
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }

        updateKey();
    }

    /**
     * Builds a short key from an existing message: channel 0, command 144 and data1 60 give
     * "0:144:60". data2 is left out, so note-on messages that differ only in velocity compare
     * equal.
     */
    public ShortMessageKey(ShortMessage msg){
        message = msg;
        updateShortKey();
    }

    public ShortMessageKey(int index, int channel, int command, int pitch){
        this.index = index;
        message = new ShortMessage();
        try {
            message.setMessage(command, channel, pitch, 0);
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }

        updateShortKey();
    }

    public ShortMessageKey(int channel, int command, int pitch){
        this(-1, channel, command, pitch);
    }

    /**
     * Key holds only channel and command, e.g. channel 0 command 176 gives "0:176".
     */
    public ShortMessageKey(int channel, int command){
        message = new ShortMessage();
        try {
            message.setMessage(command, channel, 0, 0);
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }

        StringBuffer sbTmp;
        (sbTmp = new StringBuffer()).append(message.getChannel());
        sbTmp.append(':').append(message.getCommand());

        key = sbTmp.toString();
    }

    /**
     * Returns false and leaves the message and key as they were when the value is out of range.
     */
    public boolean setData1(int data1Val){
        boolean bHasWorked = false;
        try {
            message.setMessage(message.getCommand(), message.getChannel(), data1Val, message.getData2());
            refreshKey();
            bHasWorked = true;
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }

        return bHasWorked;

    }

    public boolean setData2(int data2Val){
        boolean bHasWorked = false;
        try {
            // As with setData1, a two-part key stays unchanged, and a failure keeps the old
            // message and key.
            message.setMessage(message.getCommand(), message.getChannel(), message.getData1(), data2Val);
            refreshKey();
            bHasWorked = true;
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }

        return bHasWorked;

    }

    /**
     * Builds a full key: channel 0, command 176, data1 7 and data2 100 give "0:176:7:100".
     */
    public ShortMessageKey(int index, int channel, int command, int data1, int data2){

        this.index = index;
        message = new ShortMessage();
        try {
            message.setMessage(command, channel, data1, data2);
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }
        updateKey();
    }

    /**
     * Rebuilds the key in the form it has: full (with data2), short (with data1) or channel and
     * command only.
     */
    private void refreshKey(){
        // Counts the colon-separated parts: 4 means full and 3 means short, while a two-part key
        // holds no data bytes and is left as it is. For example, "0:176:7:100" after setData1(10)
        // becomes "0:176:10:100".
        int parts = key.split(":").length;
        if (parts == 4) {
            updateKey();
        } else if (parts == 3) {
            updateShortKey();
        }
    }

    private void updateKey(){
        StringBuffer sbTmp;
        (sbTmp = new StringBuffer()).append(message.getChannel());
        sbTmp.append(':').append(message.getCommand());
        sbTmp.append(':').append(message.getData1());
        sbTmp.append(':').append(message.getData2());

        key = sbTmp.toString();
    }

    private void updateShortKey(){
        StringBuffer sbTmp;
        (sbTmp = new StringBuffer()).append(message.getChannel());
        sbTmp.append(':').append(message.getCommand());
        sbTmp.append(':').append(message.getData1());

        key = sbTmp.toString();
    }

    @Override
    public boolean equals(Object o){
        if(!(o instanceof ShortMessageKey)){
            return false;
        }
        ShortMessageKey k = (ShortMessageKey)o;
        // Compares keys only, so a short key and a full key for the same message are never equal;
        // index, owner and timestamp are ignored.
        return k.key.equals(key);

    }

    @Override
    public String toString(){
        StringBuffer sbTmp;
        (sbTmp = new StringBuffer()).append("Channel: " + message.getChannel());
        sbTmp.append(" | ");
        sbTmp.append("Command: " + message.getCommand());
        sbTmp.append(" | ");
        sbTmp.append("Data1: " + message.getData1());
        sbTmp.append(" | ");
        sbTmp.append("Data2: " + message.getData2());

        return sbTmp.toString();

    }

    @Override
    public int hashCode(){
        return key.hashCode();
    }

    public int getData2(){
        // -1 marks a missing message and lies below every valid data value, which runs from 0 to
        // 127.
        if (message != null) {
            return message.getData2();
        }
        else {
            return -1;
        }
    }

    public int getData1(){
        if (message != null) {
            return message.getData1();
        }
        else {
            return -1;
        }
    }


    public int getCommand(){
        if(message != null){
            return message.getCommand();
        }
        else {
            return -1;
        }
    }


}
