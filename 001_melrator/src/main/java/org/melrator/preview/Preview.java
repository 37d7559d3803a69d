/*
 * Shows a JFreeReport in a ReportPane inside a window and surrounds it with page navigation, zoom
 * and export controls. The constructor builds the pane first, then the menu bar, the page label
 * text and a two-row toolbar panel, then puts the pane in a centered, scrollable holder and sizes,
 * centers and shows the window. The pane and the page label are the shared state: each navigation
 * method sets the pane's page number and then rewrites the label through SetPageNumber. Zoom
 * changes either step through the ascending ZOOM_FACTORS table or set one factor directly, and
 * exports hand GUIExporters either the pane, usually with this window, or the info pack with the
 * report's data.
 */
package org.melrator.preview;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.melrator.common.Tools;
import org.melrator.common.gui.HelpMenu;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.exporter.GUIExporters;
import org.melrator.image.Image;
import org.melrator.image.ImageLoader;
import org.melrator.logic.InfoPack;
import org.melrator.managers.PropsManager;
import org.jfree.layout.CenterLayout;
import org.jfree.report.JFreeReport;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.modules.gui.base.ReportPane;

/**
 * The preview window class that extends {@link JFrame}
 * 
 */
public class Preview extends JFrame {

	/**
	 * The unoffical 'version' ID of this class.
	 */
	private static final long serialVersionUID = -9101889636398523228L;

	/**
	 * The report panel.
	 */
	private final ReportPane pane;

	/**
	 * A label that will show the current page in the preview window.
	 */
	private final JLabel label = new JLabel();

	/**
	 * The checkbox to set margins visible.
	 */
	private final JCheckBox borderCB = new JCheckBox(Language.Translate("MARGIN"));

	/**
	 * The report information pack.
	 */
	private final InfoPack infoPack;

	/**
	 * Zoom factor = 25%.
	 */
	private static final float ZOOM_FACTOR_25 = 0.25f;

	/**
	 * Zoom factor = 50%.
	 */
	private static final float ZOOM_FACTOR_50 = 0.5f;

	/**
	 * Zoom factor = 100%.
	 */
	private static final float ZOOM_FACTOR_100 = 1f;

	/**
	 * Zoom factor = 150%.
	 */
	private static final float ZOOM_FACTOR_150 = 1.5f;

	/**
	 * Zoom factor = 200%.
	 */
	private static final float ZOOM_FACTOR_200 = 2f;

	/**
	 * Zoom factor = 250%.
	 */
	private static final float ZOOM_FACTOR_250 = 2.5f;

	/**
	 * Zoom factor = 500%.
	 */
	private static final float ZOOM_FACTOR_500 = 5f;

	/**
	 * All zoom factors.
	 */
	private static final float[] ZOOM_FACTORS = { ZOOM_FACTOR_25, ZOOM_FACTOR_50,
			ZOOM_FACTOR_100, ZOOM_FACTOR_150, ZOOM_FACTOR_200, ZOOM_FACTOR_250, ZOOM_FACTOR_500 };

	/**
	 * Default constructor that shows a new Preview window from a JFreeReport.
	 * 
	 * @param report
	 *            JFreeReport
	 * @param infoPack
	 *            the report information pack
	 * @param title
	 *            of the preview window
	 */
	public Preview(final JFreeReport report, final InfoPack infoPack,
			final String title) throws ReportProcessingException {

		super(title);

		// The pane must exist before anything below runs, because the margin setting, the
		// listeners added by SetMenu, SetPageNumber and the toolbar all read it. A
		// ReportProcessingException thrown anywhere in the constructor propagates before
		// setVisible is reached, so no window is shown in that case.
		this.pane = new ReportPane(report);
		// Kept for the export actions that need the table header names or that pass the pack
		// together with the report data.
		this.infoPack = infoPack;

		// Init draw margin from preferences
		final boolean drawMargin = PropsManager.GetDrawMargin();
		// The pane and the checkbox start from the same stored preference, so they agree until the
		// user toggles the box. The checkbox listener writes the new state back, so the next
		// Preview opens with the same choice.
		this.pane.setBorderPainted(drawMargin);
		this.borderCB.setSelected(drawMargin);

		// Set the menu bar
		this.SetMenu();

		// Set the actual page number (initialize label)
		SetPageNumber(this.label);

		// The label field is created with the object, so SetPageNumber could already fill in its
		// text before the toolbar that shows it is built. Calling setLayout on a JFrame applies to
		// its content pane, and below the toolbar panel goes NORTH and the scrollable page goes
		// CENTER.
		this.setLayout(new BorderLayout());

		// Set the MelraTor. icon
		this.setIconImage(ImageLoader.DEFAULT.getOrDie(Image.APPLICATION_ICON));

		/**
		 * Toolbar panel with navigation and export buttons.
		 */
		final class Bar extends JPanel {

			/**
			 * The unofficial 'version' ID of this class.
			 */
			private static final long serialVersionUID = 4454479211112222008L;

			/**
			 * A local class, so its listeners can reach the pane, label, checkbox and info pack of
			 * the enclosing Preview and can pass Preview.this as the window argument. The label
			 * and checkbox it places are the same field instances that the rest of the class
			 * updates.
			 */
			public Bar() {

				super.setLayout(new BorderLayout());

				// These buttons only forward to the same methods the Navigation menu and the keys
				// use, so moving and refreshing the page label happen in one place.
				final JButton first = new JButton(Language.Translate("FIRST_PAGE"));
				final JButton next = new JButton(Language.Translate("NEXT_PAGE"));
				final JButton previous = new JButton(Language.Translate("PREVIOUS_PAGE"));
				final JButton last = new JButton(Language.Translate("LAST_PAGE"));

				first.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						FirstPage();
					}
				});

				next.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						NextPage();
					}
				});

				previous.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						PreviousPage();
					}
				});

				last.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						LastPage();
					}
				});

				// Setting the current page number again is what makes the pane redraw with the new
				// margin choice. Saving the preference last lets the next Preview constructor
				// start from it.
				borderCB.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						// Toggle margin painting
						pane.setBorderPainted(borderCB.isSelected());

						// Refresh report
						pane.setPageNumber(pane.getPageNumber());

						// Update preference
						PropsManager.SetDrawMargin(borderCB.isSelected());
					}
				});

				// Top row: first and previous sit left of the page label, next and last sit right
				// of it, and the margin checkbox comes last.
				final JToolBar northToolBar = new JToolBar();
				northToolBar.add(first);
				northToolBar.add(previous);
				northToolBar.addSeparator();
				northToolBar.add(label);
				northToolBar.addSeparator();
				northToolBar.add(next);
				northToolBar.add(last);
				northToolBar.addSeparator();
				// An empty JPanel stretches to take up spare width in the toolbar, so the margin
				// checkbox is pushed to the far end of the row.
				northToolBar.add(new JPanel());

				northToolBar.add(borderCB);

				// Bottom-row export buttons. Each listener reads the pane or the report data when
				// it is clicked, not when the button is built.
				final JButton pdfButton = new JButton("PDF");
				pdfButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToPDF(pane, Preview.this);
					}
				});

				final JButton csvButton = new JButton("CSV");
				csvButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToCSV(pane);
					}
				});

				final JButton sqlButton = new JButton("SQL");
				sqlButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						// SQL export alone also receives the column header names from the info
						// pack.
						GUIExporters.ExportToSQL(pane, Preview.this,
								infoPack.tableHeadersNames);
					}
				});

				final JButton rtfButton = new JButton("RTF");
				rtfButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToRTF(pane, Preview.this);
					}
				});

				final JButton xlsButton = new JButton("XLS");
				xlsButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						// Same argument pattern as DocBook, XLSX, DOCX, HTML5, Markdown and LaTeX:
						// the info pack plus the report's data, fetched from
						// pane.getReport().getData() and passed through Tools.GetData at click
						// time.
						GUIExporters.ExportToXLS(infoPack, Tools
								.GetData(pane.getReport().getData()));
					}
				});

				final JButton docBookButton = new JButton("DocBook");
				docBookButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToDocBook(infoPack, Tools
								.GetData(pane.getReport().getData()));
					}
				});

				final JButton xlsxButton = new JButton("XLSX");
				xlsxButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToXLSX(infoPack, Tools
								.GetData(pane.getReport().getData()));
					}
				});

				final JButton docxButton = new JButton("DOCX");
				docxButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToDOCX(infoPack, Tools
								.GetData(pane.getReport().getData()));
					}
				});

				final JButton txtButton = new JButton("TXT");
				txtButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToTXT(pane, Preview.this);
					}
				});

				final JButton yamlButton = new JButton("YAML");
				yamlButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToYAML(pane, Preview.this);
					}
				});

				final JButton jsonButton = new JButton("JSON");
				jsonButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToJSON(pane, Preview.this);
					}
				});

				final JButton clipboardButton = new JButton("Clipboard");
				clipboardButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToClipboard(pane, Preview.this);
					}
				});

				final JButton xmlButton = new JButton("XML");
				xmlButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToXML(pane, Preview.this);
					}
				});

				final JButton htmlButton = new JButton("HTML5");
				htmlButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToHtml(infoPack, Tools
								.GetData(pane.getReport().getData()));
					}
				});

				// The label is an M followed by a downward arrow, so the tooltip supplies the
				// format name.
				final JButton markdownButton = new JButton("M\u2193");
				markdownButton.setToolTipText("Markdown");
				markdownButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToMarkdown(infoPack, Tools
								.GetData(pane.getReport().getData()));
					}
				});

				final JButton latexButton = new JButton("LaTeX");
				latexButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToLatex(infoPack, Tools
								.GetData(pane.getReport().getData()));
					}
				});

				final JButton matlabButton = new JButton("MATLAB");
				matlabButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.ExportToMATLAB(pane, Preview.this);
					}
				});

				final JButton printButton = new JButton(Language.Translate("PRINT"));
				printButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						GUIExporters.Print(pane, Preview.this);
					}
				});

				// Buttons are grouped by separators: PDF alone, then office formats, then
				// plain-text and data formats, then markup formats, then clipboard and print.
				final JToolBar southToolBar = new JToolBar();
				southToolBar.add(pdfButton);
				southToolBar.addSeparator();
				southToolBar.add(rtfButton);
				southToolBar.add(docxButton);
				southToolBar.add(xlsButton);
				southToolBar.add(xlsxButton);
				southToolBar.addSeparator();
				southToolBar.add(txtButton);
				southToolBar.add(yamlButton);
				southToolBar.add(jsonButton);
				southToolBar.add(csvButton);
				southToolBar.add(sqlButton);
				southToolBar.addSeparator();
				southToolBar.add(xmlButton);
				southToolBar.add(htmlButton);
				southToolBar.add(markdownButton);
				southToolBar.add(docBookButton);
				southToolBar.add(latexButton);
				southToolBar.add(matlabButton);
				southToolBar.addSeparator();
				southToolBar.add(clipboardButton);
				southToolBar.add(printButton);

				// 1: Add toolbars to the panel
				add(northToolBar, BorderLayout.NORTH);
				// The separator sits between the two toolbar rows in the CENTER slot, so the rows
				// stay at the top and bottom of the panel.
				add(new JSeparator(), BorderLayout.CENTER);
				add(southToolBar, BorderLayout.SOUTH);

			}

		}

		// Add North toolbar
		final Bar bar = new Bar();
		this.add(bar, BorderLayout.NORTH);

		// Create real preview component
		final JPanel reportPaneHolder = new JPanel(new CenterLayout());
		// CenterLayout keeps the page centered when the holder is larger than the pane, and the
		// 10-pixel empty border keeps the page away from the scroll pane's edges.
		reportPaneHolder.add(this.pane);
		reportPaneHolder.setDoubleBuffered(false);
		reportPaneHolder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// The holder, not the bare pane, goes into the scroll pane, so the centered page and its
		// border scroll together.
		this.add(new JScrollPane(reportPaneHolder), BorderLayout.CENTER);
		// Closing releases only this window. The Close menu item calls dispose() for the same
		// effect.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// The window size is the pane's current size plus fixed extra room. For example, a 600 by
		// 800 pane gives a window of 630 by 885.
		Utils.SetWindowSize(this, this.pane.getWidth() + 30, this.pane.getHeight() + 85);
		Utils.SetCentralLoc(this);

		// Adds single-key shortcuts for zoom and paging on top of the menu accelerators.
		this.SetKeys();

		// Setting a minimum on a window also enlarges it if it is currently smaller, so a computed
		// 430 by 400 becomes 500 by 500.
		this.setMinimumSize(new Dimension(500, 500));

		// Done last so the window appears only once it is fully built; creating a Preview is
		// enough to display it.
		this.setVisible(true);

	}

	/**
	 * Return the number of pages in the current report.
	 * 
	 * @return int
	 */
	public int GetNumberOfPages() {
		// Read from the pane on each call, so it always matches what the navigation methods use as
		// the page count.
		return this.pane.getNumberOfPages();
	}

	/**
	 * Add keys to this Preview window.
	 */
	private void SetKeys() {

		// One listener handles every key. Zoom keys are matched by typed character and paging keys
		// by key code.
		Utils.AddListener(this, new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {

				// Events for which Tools.IsButtonPressed returns true are ignored entirely, so
				// none of the actions below run for them.
				if (Tools.IsButtonPressed(e)) {
					return;
				}

				// Because this is matched by character, any key that types '+' works. Only '+' and
				// '-' step through ZOOM_FACTORS, while '*' jumps straight to 100%.
				if (e.getKeyChar() == '+') {
					// Zoom in action
					ZoomIn();
				} else if (e.getKeyChar() == '-') {
					// Zoom out action
					ZoomOut();
				} else if (e.getKeyChar() == '*') {
					// Not Zoom action
					pane.setZoomFactor(ZOOM_FACTOR_100);
				} else if (e.getKeyCode() == KeyEvent.VK_P) {
					// Previous page action
					PreviousPage();
				} else if (e.getKeyCode() == KeyEvent.VK_N) {
					// Next page action
					NextPage();
				} else if (e.getKeyCode() == KeyEvent.VK_L) {
					// Last page action
					LastPage();
				} else if (e.getKeyCode() == KeyEvent.VK_F) {
					// First page action
					FirstPage();
				}

			}

		});

	}

	/**
	 * Zoom out action on the report displayed in the preview window.
	 */
	private void ZoomOut() {

		// The current factor is found by exact float comparison. All listed values are exactly
		// representable, and this class only ever sets the pane from these constants, so a match
		// is exact. A factor not in the table matches nothing and the zoom stays unchanged.
		final float zoomFactor = this.pane.getZoomFactor();

		// Zooming out reached
		if (zoomFactor == ZOOM_FACTORS[0]) {
			// This guard keeps --i from reaching -1, since 25% has no smaller step.
			return;
		}

		for (int i = 0; i < ZOOM_FACTORS.length; i++) {
			if (ZOOM_FACTORS[i] == zoomFactor) {
				// Example: at 1.5 the match is index 3 and --i gives 2, so the zoom becomes 1.0.
				// The break is required, because without it the loop's i++ would return to index
				// 3, match the old factor again and never end.
				this.pane.setZoomFactor(ZOOM_FACTORS[--i]);
				break;
			}
		}

	}

	/**
	 * Zoom in action on the report displayed in the preview window.
	 */
	protected void ZoomIn() {

		// Mirrors ZoomOut, but steps to the next larger entry of the table.
		final float zoomFactor = this.pane.getZoomFactor();

		// Zooming in reached
		if (zoomFactor == ZOOM_FACTORS[ZOOM_FACTORS.length - 1]) {
			// This guard keeps ++i from going past the last index when the zoom is already 500%.
			return;
		}

		for (int i = 0; i < ZOOM_FACTORS.length; i++) {
			if (ZOOM_FACTORS[i] == zoomFactor) {
				// Example: at 2.5 the match is index 5 and ++i gives 6, so the zoom becomes 5.0.
				this.pane.setZoomFactor(ZOOM_FACTORS[++i]);
				break;
			}
		}
	}

	/**
	 * Set the preview label page.
	 * 
	 * @param label
	 *            The JLabel component to set
	 */
	protected void SetPageNumber(final JLabel label) {
		// The text is the current page, a slash and the page count, for example "3 / 12". Each
		// navigation method calls this after moving, and the constructor calls it once for the
		// starting text.
		label.setText(new StringBuilder(String.valueOf(this.pane.getPageNumber()))
				.append(" / ").append(this.pane.getNumberOfPages()).toString());
	}

	/**
	 * Set the menu bar of the Preview window.
	 */
	private void SetMenu() {

		// Builds the File, Navigation, Zoom and help menus. The File items repeat the GUIExporters
		// calls of the bottom toolbar, and their labels are the format name appended to
		// GUIExporters.EXPORT_TO.
		final JMenuBar menuBar = new JMenuBar();

		final JMenu menuFile = new JMenu(Language.Translate("FILE"));

		final JMenuItem itemExportToCSV = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("CSV").toString());
		itemExportToCSV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToCSV(pane);
			}
		});

		final JMenuItem itemExportToXLS = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("XLS").toString());
		itemExportToXLS.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToXLS(infoPack, Tools
						.GetData(pane.getReport().getData()));
			}
		});

		final JMenuItem itemExportToXLSX = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("XLSX").toString());
		itemExportToXLSX.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToXLSX(infoPack, Tools
						.GetData(pane.getReport().getData()));
			}
		});

		final JMenuItem itemExportToDOCX = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("DOCX").toString());
		itemExportToDOCX.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToDOCX(infoPack, Tools
						.GetData(pane.getReport().getData()));
			}
		});

		final JMenuItem itemExportToDocBook = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("DocBook").toString());
		itemExportToDocBook.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToDocBook(infoPack, Tools
						.GetData(pane.getReport().getData()));
			}
		});

		final JMenuItem itemExportToSQL = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("SQL").toString());
		itemExportToSQL.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToSQL(pane, Preview.this,
						infoPack.tableHeadersNames);
			}
		});

		final JMenuItem itemExportToHTML = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("HTML5").toString());
		// HTML5, Markdown and LaTeX are added to the menu as soon as they are created. HTML5 is
		// added again in the ordered block below, and Swing moves it there. Markdown and LaTeX are
		// added nowhere else, so they end up at the top of the File menu.
		menuFile.add(itemExportToHTML);
		itemExportToHTML.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToHtml(infoPack, Tools
						.GetData(pane.getReport().getData()));
			}
		});

		final JMenuItem itemExportToMarkdown = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("Markdown").toString());
		menuFile.add(itemExportToMarkdown);
		itemExportToMarkdown.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToMarkdown(infoPack, Tools
						.GetData(pane.getReport().getData()));
			}
		});

		final JMenuItem itemExportToLatex = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("LaTeX").toString());
		menuFile.add(itemExportToLatex);
		itemExportToLatex.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToLatex(infoPack, Tools
						.GetData(pane.getReport().getData()));
			}
		});

		final JMenuItem itemExportToPDF = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("PDF").toString());
		itemExportToPDF.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToPDF(pane, Preview.this);
			}
		});

		final JMenuItem itemExportToXML = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("XML").toString());
		itemExportToXML.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToXML(pane, Preview.this);
			}
		});

		final JMenuItem itemExportToRTF = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("RTF").toString());
		itemExportToRTF.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToRTF(pane, Preview.this);
			}
		});

		final JMenuItem itemExportToTXT = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("TXT").toString());
		itemExportToTXT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToTXT(pane, Preview.this);
			}
		});

		final JMenuItem itemExportToYAML = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("YAML").toString());
		itemExportToYAML.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToYAML(pane, Preview.this);
			}
		});

		final JMenuItem itemExportToJSON = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("JSON").toString());
		itemExportToJSON.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToJSON(pane, Preview.this);
			}
		});

		final JMenuItem itemExportToClipboard = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("Clipboard").toString());
		itemExportToClipboard.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToClipboard(pane, Preview.this);
			}
		});

		final JMenuItem itemExportToMATLAB = new JMenuItem(new StringBuilder(
				String.valueOf(GUIExporters.EXPORT_TO)).append("MATLAB").toString());
		itemExportToMATLAB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.ExportToMATLAB(pane, Preview.this);
			}
		});

		final JMenuItem itemPrint = new JMenuItem(Language.Translate("PRINT"));
		itemPrint.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIExporters.Print(pane, Preview.this);
			}
		});

		// Close disposes only this window, matching the frame's close operation.
		final JMenuItem itemClose = new JMenuItem(Language.Translate("CLOSE"));
		itemClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});

		// Sets the File menu order for every item except Markdown and LaTeX, which were added
		// earlier and stay ahead of these.
		menuFile.add(itemExportToPDF);
		menuFile.add(itemExportToXLS);
		menuFile.add(itemExportToXLSX);
		menuFile.add(itemExportToDOCX);
		menuFile.add(itemExportToSQL);
		menuFile.add(itemExportToCSV);
		menuFile.add(itemExportToXML);
		menuFile.add(itemExportToHTML);
		menuFile.add(itemExportToDocBook);
		menuFile.add(itemExportToRTF);
		menuFile.add(itemExportToTXT);
		menuFile.add(itemExportToYAML);
		menuFile.add(itemExportToJSON);
		menuFile.add(itemExportToMATLAB);
		menuFile.addSeparator();
		menuFile.add(itemExportToClipboard);
		menuFile.add(itemPrint);
		menuFile.addSeparator();
		menuFile.add(itemClose);

		// 1: Set the menu bar
		this.setJMenuBar(menuBar);

		/**
		 * Navigation menu.
		 */
		final JMenu menuNavigation = new JMenu(Language.Translate("NAVIGATION"));

		// Navigation items call the same four methods as the toolbar buttons and the plain keys,
		// so each one also refreshes the page label.
		final JMenuItem itemFirstPage = new JMenuItem(Language.Translate("FIRST_PAGE"));
		itemFirstPage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				FirstPage();
			}
		});

		final JMenuItem itemNextPage = new JMenuItem(Language.Translate("NEXT_PAGE"));
		itemNextPage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				NextPage();
			}
		});

		final JMenuItem itemPreviousPage = new JMenuItem(Language
				.Translate("PREVIOUS_PAGE"));
		itemPreviousPage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PreviousPage();
			}
		});

		final JMenuItem itemLastPage = new JMenuItem(Language.Translate("LAST_PAGE"));
		itemLastPage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				LastPage();
			}
		});

		menuNavigation.add(itemFirstPage);
		menuNavigation.add(itemNextPage);
		menuNavigation.add(itemPreviousPage);
		menuNavigation.add(itemLastPage);

		// 1: Zoom menu.
		final JMenu menuZoom = new JMenu("Zoom");

		// Each radio button sets one fixed factor directly rather than stepping, so the zoom can
		// jump from 25% straight to 500%. These values are all in ZOOM_FACTORS, so later key
		// presses can still step from them.
		final JRadioButton itemZoom25 = new JRadioButton("25%");
		itemZoom25.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				pane.setZoomFactor(ZOOM_FACTOR_25);
			}
		});

		final JRadioButton itemZoom50 = new JRadioButton("50%");
		itemZoom50.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				pane.setZoomFactor(ZOOM_FACTOR_50);
			}
		});

		final JRadioButton itemZoom100 = new JRadioButton("100%");
		itemZoom100.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				pane.setZoomFactor(ZOOM_FACTOR_100);
			}
		});

		final JRadioButton itemZoom150 = new JRadioButton("150%");
		itemZoom150.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				pane.setZoomFactor(ZOOM_FACTOR_150);
			}
		});

		final JRadioButton itemZoom200 = new JRadioButton("200%");
		itemZoom200.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				pane.setZoomFactor(ZOOM_FACTOR_200);
			}
		});

		final JRadioButton itemZoom250 = new JRadioButton("250%");
		itemZoom250.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				pane.setZoomFactor(ZOOM_FACTOR_250);
			}
		});

		final JRadioButton itemZoom500 = new JRadioButton("500%");
		itemZoom500.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				pane.setZoomFactor(ZOOM_FACTOR_500);
			}
		});

		menuZoom.add(itemZoom25);
		menuZoom.add(itemZoom50);
		menuZoom.add(itemZoom100);
		menuZoom.addSeparator();
		menuZoom.add(itemZoom150);
		menuZoom.add(itemZoom200);
		menuZoom.add(itemZoom250);
		menuZoom.add(itemZoom500);

		// 1: Buttons selection.
		itemZoom100.setSelected(true);

		// The group lets only one zoom button be selected at a time, and 100% is the one marked at
		// start.
		final ButtonGroup group = new ButtonGroup();
		group.add(itemZoom25);
		group.add(itemZoom50);
		group.add(itemZoom100);
		group.add(itemZoom150);
		group.add(itemZoom200);
		group.add(itemZoom250);
		group.add(itemZoom500);

		// 1: Add menus to the menu bar
		menuBar.add(menuFile);
		// Menu bar order is File, Navigation, Zoom, then the component supplied by HelpMenu.
		menuBar.add(menuNavigation);
		menuBar.add(menuZoom);
		menuBar.add(new HelpMenu().getGuiComponent());

		// 1: Set accelerators for menus
		final int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		// The mask is the platform's menu shortcut modifier, so each accelerator below is that
		// modifier plus the named key.
		itemClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask, false));
		itemFirstPage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, mask, false));
		itemPrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, mask, false));
		itemNextPage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, mask, false));
		itemLastPage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, mask, false));
		// Previous page uses the minus key because P is already taken by Print in this menu.
		itemPreviousPage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, mask,
				false));
		// Export accelerators use letters not bound elsewhere here: D for PDF, S for XLSX, M for
		// XML, V for CSV and B for MATLAB. File items not listed below have no accelerator.
		itemExportToPDF.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, mask, false));
		itemExportToRTF.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, mask, false));
		itemExportToXLS.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, mask, false));
		itemExportToXLSX.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, mask, false));
		itemExportToXML.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, mask, false));
		itemExportToTXT.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, mask, false));
		itemExportToHTML.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, mask, false));
		itemExportToCSV.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, mask, false));
		itemExportToMATLAB.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, mask,
				false));

	}

	/**
	 * Move to the first page in the report.
	 */
	protected void FirstPage() {
		// Pages are numbered from 1 in the pane, so 1 is the first page.
		this.pane.setPageNumber(1);
		SetPageNumber(this.label);
	}

	/**
	 * Move to the previous page in the report.
	 */
	protected void PreviousPage() {
		// Example with 5 pages: from page 3 this gives 2. From page 1 it gives 0, which the check
		// below turns into page 5.
		int newPage = this.pane.getPageNumber() - 1;
		if (newPage == 0) {
			// Cycle, move to last page
			newPage = this.pane.getNumberOfPages();
		}
		this.pane.setPageNumber(newPage);
		SetPageNumber(this.label);
	}

	/**
	 * Move to the next page in the report.
	 */
	protected void NextPage() {
		// The modulo wraps the last page to the first: with 5 pages, page 3 gives 3 % 5 + 1 = 4
		// and page 5 gives 0 + 1 = 1. The report needs at least one page, because an integer
		// modulo by zero throws ArithmeticException.
		this.pane.setPageNumber((this.pane.getPageNumber() % this.pane.getNumberOfPages())
				+ 1);
		SetPageNumber(this.label);
	}

	/**
	 * Move to the last page in the report.
	 */
	protected void LastPage() {
		// The page count doubles as the number of the last page, since pages start at 1.
		this.pane.setPageNumber(this.pane.getNumberOfPages());
		SetPageNumber(this.label);
	}

}
