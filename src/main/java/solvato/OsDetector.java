/*
 * Classifies the running operating system by the lower-cased prefix of the os.name system property
 * (win, mac or darwin, linux), re-reading the property on every call.
 */
package solvato;

public final class OsDetector {
    private static Integer cachedValue = null;
    
    // UTILITY METHODS
    public static boolean isWindows() { 
        boolean result = System.getProperty("os.name").toLowerCase().startsWith("win");
        
        return result;
    }
    
    public static boolean isMac() {
        final String os=System.getProperty("os.name").toLowerCase();
        return (os.startsWith("mac") || os.startsWith("darwin"));
    }
    
    public static boolean isLinux() {
        
        return (System.getProperty("os.name").toLowerCase().startsWith("linux"));
    }
}
