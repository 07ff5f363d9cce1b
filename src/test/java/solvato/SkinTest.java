/*
 * Checks skin handling: which skin loads at start and the fallback to the default, how skinned
 * widgets take bounds, fonts, colours and UI classes from skin XML, and how a skins folder is
 * listed and filtered. Test skins come from skinJar(), which packs the default skin's images with
 * a small XML built by skinXml(). forgetSkin() restores the default after each test because the
 * loaded skin is held in shared singletons. The last test runs each paid edition in its own JVM
 * through the nested PaidEdition entry point.
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;

import model.PlayerNative;

import org.junit.After;
import org.junit.Test;

/**
 * The skin: loading it at start, the skinned widgets, the skin list.
 */
public class SkinTest {
	private final SystemPreferences preferences = SystemPreferences.getInstance();

	/**
	 * Packs a skin jar as the build does: the default skin's images and the given skin XML (the
	 * default one when null).
	 */
	static File skinJar(File jar, String xml) throws Exception {
		// The default skin must be a directory on disk; converting the URI to a File does not work
		// for a resource packed inside a jar.
		File source = new File(SkinTest.class.getResource("/res/skins/default").toURI());
		jar.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("skin.xml"));
			// skin.xml is written first, either from the given text as UTF-8 or copied from the
			// default skin when xml is null.
			out.write(xml != null ? xml.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(new File(source, "skin.xml").toPath()));
			// Only the files directly inside img are copied, each under img/ with its own name.
			for (File image : new File(source, "img").listFiles()) {
				out.putNextEntry(new ZipEntry("img/" + image.getName()));
				out.write(Files.readAllBytes(image.toPath()));
			}
		}
		return jar;
	}

	static String skinXml(String attributes, String width, String height) {
		// skinXml("name=\"Small\"", "800", "600") gives <skin name="Small"><settings width="800"
		// height="600"/></skin>.
		return "<skin " + attributes + "><settings width=\"" + width + "\" height=\"" + height + "\"/></skin>";
	}

	/**
	 * Leaves the default skin loaded, as at start.
	 */
	@After
	public void forgetSkin() {
		// Without the g.skin key, initSkin falls back to the default skin.
		Preferences.userNodeForPackage(SystemPreferences.class).remove("g.skin");
		Theme.getInstance().initSkin();
	}

	@Test
	public void startLoadsChosenSkinOrFallsBackToDefault() throws Exception {
		// The free edition on a 1280x1024 screen has no skin of that size: its 1024x768 skin.
		assertEquals("skinUM21_free_1024.jar", this.preferences.getDefaultSkinAsFile().getName());
		// With no skin chosen, the default jar gives 1024 x 768.
		Theme.getInstance().initSkin();
		assertEquals(new Dimension(1024, 768), SkinManager.getInstance().getSkinSize());

		File dir = Files.createTempDirectory("skins").toFile();
		this.preferences.setSkin(skinJar(new File(dir, "small.jar"), skinXml("name=\"Small\"", "800", "600")));
		Theme.getInstance().initSkin();
		assertEquals(new Dimension(800, 600), SkinManager.getInstance().getSkinSize());

		// A jar that is no skin: the default skin is loaded instead.
		File broken = new File(dir, "broken.jar");
		// Three bytes that are not a zip, so loading fails and the default 1024 x 768 size comes
		// back.
		Files.write(broken.toPath(), new byte[] {1, 2, 3});
		this.preferences.setSkin(broken);
		Theme.getInstance().initSkin();
		assertEquals(new Dimension(1024, 768), SkinManager.getInstance().getSkinSize());
	}

	@Test
	public void skinnedWidgetsTakeLookAndPlaceFromSkin() throws Exception {
		// Loaded directly rather than through the preference, so the widgets created below read
		// this XML.
		SkinManager.load(skinJar(File.createTempFile("skin", ".jar"), "<skin><dualsoundplayer><soundplayer>"
				+ "<button id=\"pitch_config\"><settings width=\"40\" height=\"12\" x1=\"100\" y1=\"200\" x2=\"230\" y2=\"41\" color=\"#FFFFFF\"/></button>"
				+ "<togglebutton id=\"cue_led\"><images off=\"img/led_off.png\" on=\"img/led_on.png\"/>"
				+ "<settings x1=\"10\" y1=\"20\" x2=\"36\" y2=\"64\"/><font size=\"11\" style=\"1\"/>"
				+ "<colors fgcolor=\"#FFFFFF\" bgcolor_on=\"#40A040\"/></togglebutton>"
				+ "</soundplayer></dualsoundplayer><master_effects><equalizer><slider id=\"mastereq\">"
				+ "<settings width=\"16\" height=\"150\" class=\"solvato.ScaleSliderUI\"/><track mode=\"paint\"/>"
				+ "<thumb mode=\"images\"><images normal=\"img/eq_thumb.png\"/></thumb></slider></equalizer></master_effects></skin>"));

		SkinnedToggleButton led = new SkinnedToggleButton(new NativePlayer(2));
		// The first argument is the comma-separated element path inside the skin; the second is
		// the id to pick there.
		led.loadSkin("dualsoundplayer,soundplayer,togglebutton", "cue_led");
		assertTrue(led.isVisible());
		// The location 36, 64 matches x2/y2 of the settings. The XML gives no size, and the
		// expected 30 x 14 agrees with the icon height of 14 checked below.
		assertEquals(new java.awt.Rectangle(36, 64, 30, 14), led.getBounds());
		// style="1" equals Font.BOLD, at size 11.
		assertEquals(new Font("Dialog", Font.BOLD, 11), led.getFont());
		assertEquals(Color.WHITE, led.getOffForeground());
		assertEquals(new Color(0x40A040), led.getOnBackground());
		assertTrue(led.getUI() instanceof SkinnedToggleButtonUI);
		assertEquals(14, led.getIcon().getIconHeight());

		// An element the skin lacks hides the widget.
		led.loadSkin("dualsoundplayer,soundplayer,togglebutton", "no_such_led");
		assertFalse(led.isVisible());

		SkinLabel pitch = new SkinLabel(new NativePlayer(2));
		// The label reads the pitch_config button element: location from x2/y2 (230, 41) and size
		// from width and height (40 x 12).
		assertEquals(new java.awt.Rectangle(230, 41, 40, 12), pitch.getBounds());
		assertEquals(Color.WHITE, pitch.getForeground());

		EqualizerSlider slider = new EqualizerSlider(null);
		// The class attribute selects ScaleSliderUI; the thumb image's width of 16 matches the
		// slider's width.
		assertTrue(slider.getUI() instanceof ScaleSliderUI);
		assertEquals(new Dimension(16, 150), slider.getSize());
		assertEquals(16, ((SliderThumbUI) slider.getUI()).getThumbImage().getWidth(null));
	}

	@Test
	public void skinsFolderIsListedSortedAndFiltered() throws Exception {
		File dir = Files.createTempDirectory("skins").toFile();
		skinJar(new File(dir, "a.jar"), skinXml("name=\"zebra\" type=\"UM21\"", "1024", "768"));
		skinJar(new File(dir, "b.jar"), skinXml("name=\"Apple\" type=\"UM21\"", "1024", "768"));
		skinJar(new File(dir, "c.jar"), skinXml("name=\"Pro\" type=\"UM21\" edition=\"pro\"", "1024", "768"));
		// A one-byte jar and a text file, neither of them a skin.
		Files.write(new File(dir, "d.jar").toPath(), new byte[] {1});
		Files.write(new File(dir, "notes.txt").toPath(), new byte[] {1});

		// The free edition leaves out the skin that needs the professional edition.
		List skins = SkinLoader.listSkinsSorted(dir);
		// Of the five files only a and b remain: c needs the professional edition, d is not a
		// valid skin and notes.txt is not a jar.
		assertEquals(2, skins.size());
		// Sorted by skin name, so Apple comes before zebra although its file b.jar sorts after
		// a.jar.
		assertEquals("Apple", skins.get(0).toString());
		assertEquals("zebra", skins.get(1).toString());
		assertEquals("UM21", ((Skin) skins.get(0)).getSkinType());

		// A folder that does not exist gives an empty list.
		assertTrue(SkinLoader.listSkins(new File(dir, "missing")).isEmpty());
	}

	@Test
	public void eachPaidEditionOpensItsMainWindowOnTheShippedDefaultSkin() throws Exception {
		for (String edition : new String[] {"2", "5", "1"}) {
			// A fresh JVM for each edition, since the main window and skin are getInstance
			// singletons built once per JVM. Each run gets its own temporary user.home and the
			// test's classpath, and --add-exports opens sun.java2d to unnamed modules.
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports", "java.desktop/sun.java2d=ALL-UNNAMED",
					"-Duser.home=" + Files.createTempDirectory("home"), "-cp", System.getProperty("java.class.path"), PaidEdition.class.getName(), edition)
					.inheritIO().start();
			// Exit code 0 means the window matched the skin size; the edition is named in the
			// failure message.
			assertEquals("edition " + edition, 0, process.waitFor());
		}
	}

	/** Builds the main window as after a good key of the given edition; exits with 0 when it has the skin's size. */
	public static final class PaidEdition {
		/**
		 * args[0] is the licence level passed by the test; the exit status is 1 when the sizes
		 * differ.
		 */
		public static void main(String[] args) throws Exception {
			PlayerNative.setLicenceForTest(Integer.parseInt(args[0]));
			AfterLicence.buildMainWindow();
			System.exit(MainFrame.getInstance().getSize().equals(SkinManager.getInstance().getSkinSize()) ? 0 : 1);
		}
	}
}
