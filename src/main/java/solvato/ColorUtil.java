/*
 * Turns colours into hex text and back, reading the same form that toColorString writes.
 */
package solvato;

import java.awt.Color;

/**
 * Colours as text, "#RRGGBB" (or "#AARRGGBB" with alpha), and back.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static String toColorString(Color color, boolean withAlpha) {
        return withAlpha ? String.format("#%08X", color.getRGB()) : String.format("#%06X", color.getRGB() & 0xffffff);
    }

    public static Color parseColor(String text) {
        // Parsed as a long because eight hex digits can exceed the int range; the cast keeps all
        // 32 bits, alpha included.
        long value = Long.parseLong(text.substring(1), 16);
        return new Color((int) value, text.length() > 7);
    }
}
