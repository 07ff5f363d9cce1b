/*
 * Names a set of Windows special folders, each constant carrying an integer identifier that
 * callers read through the public csidl field.
 */
package solvato;

/**
 * An enum representing special directory folders in Windows.
 */
public enum SpecialFolder {

    CSIDL_APPDATA(26, "  Application Data"),
    CSIDL_CDBURN_AREA(59, "CD Burning"),
    CSIDL_PROGRAM_FILES(38, "Program Files"),
    CSIDL_MYMUSIC(13, "My Music"),
    CSIDL_MYPICTURES(39, "My Pictures"),
    CSIDL_PERSONAL(5, "My Documents"),
    CSIDL_DESKTOPDIRECTORY(16, "Desktop");
    public int csidl;

    SpecialFolder(int csidl, String description) {
        this.csidl = csidl;
    }
}
