/*
 * Base for setup pages that pairs each widget with a loader and a storer. Subclasses call the add
 * helpers, which build a labelled widget and register both closures through bind. Bind runs the
 * loader at once. Reload runs every loader and applyChanges every storer, each in the order they
 * were registered.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

/**
 * A page of the setup dialog. Its widgets show the stored preferences; they are written only by
 * applyChanges, and cancelChanges shows the stored values again. The texts are read from
 * <code>setup/&lt;page&gt;/title</code> and <code>setup/&lt;page&gt;/option[@id='...']</code>.
 */
public abstract class OptionsPanel extends JPanel {
	protected final SystemPreferences preferences = SystemPreferences.getInstance();
	protected final LocalizedStrings strings = LocalizedStrings.getInstance();
	private final String page;
	/**
	 * Kept index-matched with storers by bind; neither list is ever cleared, so each widget is
	 * reloaded and stored for the page's whole life.
	 */
	private final List<Runnable> loaders = new ArrayList<Runnable>();
	private final List<Runnable> storers = new ArrayList<Runnable>();

	protected OptionsPanel(String page) {
		this.page = page;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setBorder(new AntialiasedTitledBorder(BorderFactory.createEmptyBorder(25, 10, 10, 10),
				this.strings.getText("setup/" + page + "/title"), 0, 0, Theme.getInstance().titleFont, null));
	}

	protected final String text(String id) {
		return this.strings.getText("setup/" + this.page + "/option[@id='" + id + "']");
	}

	/**
	 * Binds a widget to a preference: load shows the stored value, store writes the shown one.
	 */
	protected final void bind(Runnable load, Runnable store) {
		this.loaders.add(load);
		this.storers.add(store);
		// Running the loader here makes a new widget show the stored value at once, before any
		// reload.
		load.run();
	}

	protected final StyledCheckBox addCheckBox(String id, BooleanSupplier get, Consumer<Boolean> set) {
		final StyledCheckBox box = new StyledCheckBox(this.text(id));
		box.setKey(id);
		box.setName(id);
		this.bind(() -> box.setSelected(get.getAsBoolean()), () -> set.accept(box.isSelected()));
		this.add(box);
		return box;
	}

	protected final NumberSpinner addSpinner(String id, int min, int max, int step, IntSupplier get, IntConsumer set) {
		// The model starts at min; the loader registered next replaces that with the stored value.
		final NumberSpinner spinner = new NumberSpinner(new SpinnerNumberModel(min, min, max, step));
		this.bind(() -> spinner.setValue(get.getAsInt()), () -> set.accept(spinner.getIntValue()));
		this.addRow(id, spinner);
		return spinner;
	}

	/**
	 * A combo box whose selected index is the preference's value.
	 */
	protected final StyledComboBox addComboBox(String id, Object[] items, IntSupplier get, IntConsumer set) {
		final StyledComboBox combo = new StyledComboBox(items);
		// The stored value must be a valid index: JComboBox.setSelectedIndex rejects anything
		// below -1 or at or past the item count, so a combo with two items needs 0 or 1. With
		// nothing selected, getSelectedIndex gives -1, and that is what gets stored.
		this.bind(() -> combo.setSelectedIndex(get.getAsInt()), () -> set.accept(combo.getSelectedIndex()));
		this.addRow(id, combo);
		return combo;
	}

	protected final void addRow(String id, JComponent component) {
		component.setName(id);
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.setOpaque(false);
		// Gives every row the same left alignment within the page's vertical BoxLayout.
		row.setAlignmentX(LEFT_ALIGNMENT);
		row.add(new PaddedLabel(this.text(id)));
		row.add(component);
		this.add(row);
	}

	public void reload() {
		for (Runnable loader : this.loaders) {
			loader.run();
		}
	}

	public void applyChanges() {
		for (Runnable storer : this.storers) {
			storer.run();
		}
	}

	public void cancelChanges() {
		// Nothing is written before apply, so showing the stored values again is all a cancel
		// needs.
		this.reload();
	}
}
