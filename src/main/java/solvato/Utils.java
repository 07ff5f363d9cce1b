/*
 * Groups unrelated helpers: a stopwatch kept in instance fields, plus static helpers for number
 * and time formatting, screen geometry, colour blending, Enter key binding, native-order direct
 * buffers and reading a registry value from a command's output. For timing, start records the
 * clock. stop, elapsed and formatElapsed each read the clock again against that same start, which
 * only start and printLap reset.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class Utils {

    public Utils() {
    }

    public Utils(boolean useNanos) {
        this.useNanos = true;
    }

    /**
     * useNanos picks nanoTime or currentTimeMillis, and stop reads the same clock, so the
     * difference is in one unit.
     */
    public void start() {
        if (useNanos) {
            startTime = System.nanoTime();
        } else {
            startTime = System.currentTimeMillis();
        }

    }

    public void printLap(String lapName) {
        System.out.println(lapName);
        start();
    }

    /**
     * The clock is read twice, first by elapsed and again inside formatElapsed; the second reading
     * is printed.
     */
    public void printDuration(String name) {
        elapsed();
        System.out.println(name + " - Duration: " + formatElapsed());
    }

    public long elapsed() {
        return stop();
    }

    public String formatElapsed() {
        if (useNanos) {
            // Nanoseconds become whole milliseconds, truncated: 2,499,999 ns prints "[2 ms]".
            return "[" + String.valueOf(stop() / 1000000L) + " ms]";
        } else {
            return "[" + String.valueOf(stop()) + " ms]";
        }
    }

    public long stop() {
        if (useNanos) {
            endTime = System.nanoTime();
        } else {
            endTime = System.currentTimeMillis();
        }
        return endTime - startTime;
    }

    public static String generateId() {
        return (new UniqueId(true)).toString().substring(0, 32);
    }

    public static boolean uses12HourClock() {
        // A 12-hour clock is detected by AM or PM appearing in the
        // formatted current time.
        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, new Locale(System.getProperty("user.language", Locale.getDefault().getLanguage()), System.getProperty("user.country", Locale.getDefault().getCountry())));
        Date d = new Date();
        String time = df.format(d);
        if (time.contains("PM") || time.contains("AM")) {
            return true;
        } else {
            return false;
        }
    }

    public static double round(double d, int places) {
        BigDecimal bd = new BigDecimal(d);
        // new BigDecimal(double) keeps the exact binary value, so 2.675 rounds
        // to 2.67 at two places.
        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    public static String formatDecibels(double gain) {
        String str;
        // A gain of exactly zero gives "mute". Otherwise the result is 20·log10(gain) to one
        // decimal: gain 0.5 gives -6.0206, printed "-6.0 dB", and gain 1 gives "0.0 dB".
        if (gain == 0.0D) {
            str = "mute";
        } else {
            double dBValue = 20D * Math.log10(gain);
            dBValue = round(dBValue, 1);
            str = dBValue + " dB";
        }
        return str;
    }

    public static String screenResolution() {
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        return screenDim.width + "x" + screenDim.height;
    }

    public static Point centered(int outerWidth, int outerHeight, int innerWidth, int innerHeight) {
        // Uses integer halves: outer 800x600 and inner 200x100 give (400,300) moved by (-100,-50),
        // so (300,250).
        Point point = new Point(outerWidth / 2, outerHeight / 2);
        point.translate(-innerWidth / 2, -innerHeight / 2);
        return point;
    }

    public static int getProcessId() {
        // The runtime name is usually "pid@host"; the part before "@" is parsed, and -1 comes back
        // when it is not a number.
        String nameOfRunningVM = ManagementFactory.getRuntimeMXBean().getName();
        String pid = nameOfRunningVM.substring(0, nameOfRunningVM.indexOf("@"));
        try {
            return Integer.parseInt(pid);
        } catch (NumberFormatException e) {
            return -1;
        }

    }

    public static String joinItems(Collection arrayList) {
        String tmp = "";
        tmp = tmp + "------- " + "" + " --------";
        for (Iterator i = arrayList.iterator(); i.hasNext(); ) {
            tmp = tmp + i.next() + "" + "";
        }
        return tmp;
    }

    public static Color blend(Color color1, Color color2) {
        float hsb1[] = Color.RGBtoHSB(color1.getRed(), color1.getGreen(), color1.getBlue(), null);
        float hsb2[] = Color.RGBtoHSB(color2.getRed(), color2.getGreen(), color2.getBlue(), null);
        float p = 0.9F;
        float hue;
        // color2's hue is used unless color2 is gray or black (zero saturation or brightness), in
        // which case color1's hue is kept.
        if (hsb2[1] == 0.0F || hsb2[2] == 0.0F) {
            hue = hsb1[0];
        } else {
            hue = hsb2[0];
        }
        // Saturation mixes 10% of color2 with 90% of color1; brightness moves 0.05 toward the
        // middle, e.g. 0.8 becomes 0.75 and 0.3 becomes 0.35.
        float sat = 0.1F * hsb2[1] + p * hsb1[1];
        float bri = hsb1[2] >= 0.5F ? hsb1[2] - 0.05F : hsb1[2] + 0.05F;
        return Color.getHSBColor(hue, sat, bri);
    }

    /**
     * dummy is never read. A fresh key object is made on each call, so
     * repeated calls replace the Enter binding.
     */
    public static void bindEnterKey(JComponent comp, final int dummy) {
        InputMap inputMap = comp.getInputMap();
        ActionMap actionMap = comp.getActionMap();
        final Object key = new Object();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), key);
        actionMap.put(key, new EnterKeyAction(comp, KeyEvent.VK_ENTER));
    }

    public static ByteBuffer allocateNative(int size) {
        ByteBuffer buf = ByteBuffer.allocateDirect(size);
        // The buffer is direct and in the platform's byte order, so its typed views match native
        // memory layout.
        buf.order(ByteOrder.nativeOrder());
        return buf;
    }

    public static IntBuffer intBuffer(int size) {
        // Four bytes per element: intBuffer(1) allocates 4 bytes, and the int view keeps the
        // native order.
        ByteBuffer buf = allocateNative(size << 2);
        return buf.asIntBuffer();
    }

    public static FloatBuffer floatBuffer(int size) {
        ByteBuffer buf = allocateNative(size << 2);
        return buf.asFloatBuffer();
    }

    /**
     * Copies 256 bytes from the current position, which needs that many bytes remaining, and puts
     * the position back; the bytes decode with the default charset.
     */
    public static String readString(ByteBuffer buf, int size, int offset) {
        byte result[] = new byte[256];
        int pos = buf.position();
        buf.position(pos);
        buf.get(result, 0, 256);
        buf.rewind();
        buf.position(pos);
        return new String(result);
    }

    public static String readRegistryValue(String command) {
        try {
            // Output is drained on its own thread while waiting, so a full output pipe cannot
            // stall the process.
            Process p = Runtime.getRuntime().exec(command);
            StreamReaderThread ro = new StreamReaderThread(p.getInputStream());
            ro.start();
            p.waitFor();
            ro.join();
            String result = ro.getOutput();
            // Returns the trimmed text after the first "REG_SZ", e.g. "  Name  REG_SZ  value"
            // gives "value"; returns null when the marker is missing or anything throws.
            int i = result.indexOf("REG_SZ");
            if (i == -1) {
                return null;
            } else {
                return result.substring(i + "REG_SZ".length()).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public long startTime;
    public long endTime;
    public boolean useNanos = false;
}
