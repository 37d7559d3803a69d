package org.melrator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.melrator.common.gui.ImagePanel;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.logic.WrappedBufferedImage;

/**
 * Modal dialog showing an image's file name, file size, resolution, colour depth, last modification
 * and a preview. Each may be unknown (a loaded template keeps no date or colour depth; the default
 * image has no file size); unknown values show as "-". The constructor shows it and returns when it
 * is closed. The image is only read.
 */
public class ImageDetailsDialog extends JDialog implements Multilanguage {
	private static final long serialVersionUID = 8533207813813022186L;
	private static final String UNKNOWN = "-";
	/** The preview fits in a square of this many pixels. */
	private static final int PREVIEW_SIZE = 200;
	private static final String[] KEYS = { "FILE", "SIZE", "RESOLUTION", "COLOR_DEPTH", "LAST_MODIFIED" };

	private final JLabel[] labels = new JLabel[KEYS.length];
	private JButton buttonClose;

	public ImageDetailsDialog(final WrappedBufferedImage image) {
		super();
		setModal(true);
		initComponents(image);
		SetLanguage();
		AddKeyListener();
		getRootPane().setDefaultButton(buttonClose);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		Utils.SetCentralLoc(this);
		// Must stay last: the dialog is modal, so this blocks until it is closed.
		setVisible(true);
	}

	private void AddKeyListener() {
		Utils.AddListener(this, new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});
	}

	private void initComponents(final WrappedBufferedImage image) {
		final BufferedImage picture = image.GetImage();
		final Dimension resolution = image.GetResolution();
		final String[] values = {
				Text(image.GetFilename()),
				Text(image.GetSize()),
				resolution == null ? UNKNOWN : resolution.width + " x " + resolution.height,
				image.GetPixelSize() == 0 ? UNKNOWN : image.GetPixelSize() + " bit",
				Text(image.GetLastModified()) };

		final JPanel fields = new JPanel();
		fields.setBorder(BorderFactory.createEtchedBorder());
		final GroupLayout layout = new GroupLayout(fields);
		fields.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		final GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup();
		final GroupLayout.ParallelGroup valueColumn = layout.createParallelGroup();
		final GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
		for (int i = 0; i < KEYS.length; i++) {
			labels[i] = new JLabel();
			final JTextField value = new JTextField(values[i], 25);
			value.setEditable(false);
			Utils.SetClipboardPopup(value);
			labelColumn.addComponent(labels[i]);
			valueColumn.addComponent(value);
			rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labels[i])
					.addComponent(value, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
							GroupLayout.PREFERRED_SIZE));
		}
		layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(labelColumn).addGroup(valueColumn));
		layout.setVerticalGroup(rows);

		final ImagePanel preview = new ImagePanel(picture);
		preview.setPreferredSize(PreviewSize(picture));
		final JPanel previewPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		previewPanel.add(preview);

		buttonClose = new JButton();
		buttonClose.addActionListener(e -> dispose());
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(buttonClose);

		final JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(fields, BorderLayout.NORTH);
		content.add(previewPanel, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
	}

	private static String Text(final Object value) {
		return value == null ? UNKNOWN : value.toString();
	}

	/**
	 * The image's size scaled down, keeping its proportions, to fit the preview square; no image
	 * gives an empty preview.
	 */
	private static Dimension PreviewSize(final BufferedImage picture) {
		if (picture == null) {
			return new Dimension(0, 0);
		}
		final double scale = Math.min(1.0,
				(double) PREVIEW_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
		return new Dimension((int) Math.max(1, picture.getWidth() * scale),
				(int) Math.max(1, picture.getHeight() * scale));
	}

	@Override
	public void SetLanguage() {
		setTitle(Language.Translate("IMAGE_DETAILS"));
		for (int i = 0; i < KEYS.length; i++) {
			labels[i].setText(Language.TranslateLabel(KEYS[i]));
		}
		buttonClose.setText(Language.Translate("CLOSE"));
	}
}
