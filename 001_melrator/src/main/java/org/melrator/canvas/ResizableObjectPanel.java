/*
 * Object panel for a report header or footer whose height is stored as a fraction of the page. A
 * Set Height menu entry edits that fraction as a percentage and rewrites the tab title to show it.
 * ToInfoPack and FromInfoPack move the height into and out of the header or footer slot of an
 * InfoPack, as chosen by the panel's type.
 */
package org.melrator.canvas;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

import org.melrator.RecycledBinWin;
import org.melrator.common.gui.VerifiedInputWin;
import org.melrator.common.lang.Language;
import org.melrator.logic.InfoPack;
import org.melrator.logic.Unit;
import org.melrator.managers.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResizableObjectPanel extends ObjectPanel {
	private static final Logger LOGGER = LoggerFactory.getLogger(ResizableObjectPanel.class);
	private static final long serialVersionUID = -4301767949437404016L;
	/**
	 * A fraction of the page, so 0.1 is shown as 10%.
	 */
	public static final Unit STANDARD_HEIGHT = new Unit(.1f);
	public final Unit heightU;
	private final TYPE type;
	private final JTabbedPane tabbedPane;
	/** Which number of tab */
	private final int tabIndex;

	public enum TYPE {
		FOOTER, HEADER
	};

	public ResizableObjectPanel(final JTabbedPane tabs, final int index, final String tooltip, final RecycledBinWin recycledBinWin, final TYPE type) {
		super(tooltip, recycledBinWin, null);
		heightU = new Unit(STANDARD_HEIGHT);
		this.type = type;
		this.tabIndex = index;
		tabbedPane = tabs;
		// Appends the separator and the height entry after the standard entries built by the
		// superclass.
		SetMenu();
	}

	private void SetMenu() {
		standardMenuItems.add(new JSeparator());
		final JMenuItem itemHeight = new JMenuItem(Language.Translate("SET_HEIGHT"));
		itemHeight.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The dialog works in percent: a stored 0.1 appears as "10.0".
				final VerifiedInputWin win = new VerifiedInputWin(String.valueOf(heightU.GetValue().floatValue() * 100.0f)) {
					@Override
					public String ErrorMessage(final String input) {
						float f = 0.0f;
						try {
							f = Float.parseFloat(input);
						} catch (final NumberFormatException ex) {
							return Language.Translate("HEIGHT_MUST_BE_A_NUMBER");
						}
						if (f < 0 || f > 100) {
							return Language.Translate("VALUE_MUST_BE_IN_(0-100)");
						}
						return null;
					}
				};
				final String newValue = win.GetValue();
				if (newValue != null) {
					final Float f = Float.parseFloat(newValue);
					// An input of 25 is stored as 0.25, and the tab title is then refreshed.
					heightU.SetValue(f / 100.0f);
					SetTitle(tabbedPane, tabIndex);
					ResourceManager.SetChanged(true);
				}
			}
		});
		standardMenuItems.add(itemHeight);
	}

	protected void SetTitle(final JTabbedPane tabs, final int index) {
		// The title must have text before its first "("; that text is kept and the old suffix is
		// replaced.
		final StringTokenizer tokenizer = new StringTokenizer(tabs.getTitleAt(index), "(");
		final String title = tokenizer.nextToken();
		tabs.setTitleAt(index, new StringBuilder(title).append(Suffix(Language.TranslateLabel("HEIGHT"), heightU)).toString());
	}

	public static String Suffix(final String label, final Unit height) {
		// The percentage is truncated, not rounded: 0.255 gives 25.
		return new StringBuilder("(").append(label).append(" ").append((int) (height.GetValue().floatValue() * 100)).append("%)")
				.toString();
	}

	@Override
	protected InfoPack ToInfoPack() {
		final InfoPack pack = super.ToInfoPack();
		if (type == TYPE.FOOTER) {
			// The pack refers to this panel's own Unit object, so later height edits also show
			// through it.
			pack.reportFooterHeight = heightU;
		} else if (type == TYPE.HEADER) {
			pack.reportHeaderHeight = heightU;
		} else {
			LOGGER.error("Wrong type: {}", type);
		}
		return pack;
	}

	@Override
	public void FromInfoPack(final InfoPack info, final int numberOfCols) {
		super.FromInfoPack(info, numberOfCols);
		if (type == TYPE.FOOTER) {
			// Copies the value into the existing Unit, keeping the final field's reference; the
			// title is refreshed after either branch.
			heightU.SetValue(info.reportFooterHeight.GetValue());
		} else if (type == TYPE.HEADER) {
			heightU.SetValue(info.reportHeaderHeight.GetValue());
		} else {
			LOGGER.error("Wrong type: {}", type);
		}
		SetTitle(tabbedPane, tabIndex);
	}

	public void ResetSize() {
		// Restores the 10% default and updates the tab title to match.
		heightU.SetValue(STANDARD_HEIGHT.GetValue());
		SetTitle(tabbedPane, tabIndex);
	}
}
