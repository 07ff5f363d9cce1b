/*
 * Names the kinds of application component; each constant is built with a display label kept in a
 * private field.
 */
package solvato;

public enum ComponentType {
    GUI("GUI"), MIXER("Mixer"), SOUNDPLAYER("SoundPlayer"), SAMPLEPLAYER("SamplePlayer"),
    MIDI("MIDI"), SPECIAL("Special"), FILEARCHIVE("FileArchive"), PLAYLIST("PlayList");

    private ComponentType(String label) {
        name = label;
    }

    private final String name;

}
