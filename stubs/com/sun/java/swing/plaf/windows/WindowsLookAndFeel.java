/*
 * Stand-in for the JDK's Windows-only look and feel, which is not present on other systems.
 * A plain subclass of the Metal look and feel: the project only tests whether it is installed.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Inherits Metal's name and isSupportedLookAndFeel, which is true everywhere. The JDK class is
 * named Windows and is supported only on Windows.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {
}
