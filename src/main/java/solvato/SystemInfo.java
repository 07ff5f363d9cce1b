/*
 * Snapshot of the runtime, taken once when the object is made. Java system properties, default
 * locale, JVM start time, memory figures, host name and the program version are read in field
 * initializers and the constructor, and they never change afterwards. Only getRuntime reads a live
 * value each time it is called.
 */
package solvato;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.Locale;

import com.solvato.preferences.SystemPreferences;

/**
 * What the system is, taken when made: Java properties, memory, host, program version and start.
 */
public final class SystemInfo {

    public final String os = System.getProperty("os.name") + " " + System.getProperty("os.version");
    public final String processName = ManagementFactory.getRuntimeMXBean().getName();
    public final String cpuArch = System.getProperty("os.arch");
    /**
     * The "sun.arch.data.model" property gives the JVM's bit width, such as "32" or "64"; it is
     * null on VMs that do not set it.
     */
    public final String osArch = System.getProperty("sun.arch.data.model");
    public final String javaVm = System.getProperty("java.vm.name") + " " + System.getProperty("java.version");
    public final String locale = Locale.getDefault().toString();
    public final long startupTime = ManagementFactory.getRuntimeMXBean().getStartTime();
    public final String language = Locale.getDefault().getLanguage();
    public final String version = SystemPreferences.getInstance().getSolvaToVersion();
    /**
     * All three memory figures are in bytes and are taken at construction, so they go stale as the
     * heap changes.
     */
    public final long totalMem = Runtime.getRuntime().totalMemory();
    public final long maxMem = Runtime.getRuntime().maxMemory();
    public final long freeMem = Runtime.getRuntime().freeMemory();
    public final String userName = System.getProperty("user.name");
    public final String hostName;

    public SystemInfo() {
        String host;
        // Host name resolution can fail or block on a misconfigured network; any failure leaves an
        // empty host name instead of failing construction.
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            host = "";
        }
        hostName = host;
    }

    /**
     * @return how long the program has run, e.g. "75 s"
     */
    public String getRuntime() {
        // Uptime is in milliseconds, and integer division truncates it: 75,900 ms gives "75 s".
        return ManagementFactory.getRuntimeMXBean().getUptime() / 1000 + " s";
    }
}
