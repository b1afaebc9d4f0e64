/*
 * Shows JSON job results as grids in a tab folder, one tab per result table. createPartControl
 * uses the streaming path, which expects a root object whose fields are tables, each holding an
 * array of flat row objects. Columns come from the first row's field names, and rows alternate
 * their background colour. Each grid gets a context menu and Ctrl+C to copy its text. A second
 * path reads the same stream through JsonResultsReader by way of a temporary file. The folder
 * built by the streaming path is kept in a field so setFocus can reach it.
 */
package ilog.odms.ide.oaas.ui.editor.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ibm.optim.oaas.client.job.impl.JsonResultsReader;
import com.ibm.optim.oaas.client.job.impl.JsonResultsReader.ColumnDescriptor;
import com.ibm.optim.oaas.client.job.impl.JsonResultsReader.TableDescriptor;
import com.ibm.optim.oaas.client.job.impl.JsonResultsReader.TableRow;
import com.ibm.optim.oaas.client.job.impl.JsonResultsReader.TableRowIterator;
import com.ibm.optim.oaas.client.job.impl.JsonResultsReaderException;

import ilog.odms.ide.oaas.ui.editor.text.TextEditorPart;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.elements.IloElementInfoGetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Edit output JSON results.
 * 
 */
public class JSONEditorPart extends TextEditorPart {

	/**
	 * Shading for every other row; the first row gets it because each builder starts with even set
	 * to true.
	 */
	private final Color _alternateColor = IloUIPlugin.getTextColor(new RGB(230, 230, 250));
	/**
	 * Set only by createPartControlFred; it stays null if only createPartControlHugues has run,
	 * since that method uses a local folder.
	 */
	private TabFolder _folder;

	/**
	 * Both builders pass this style to every Grid they create.
	 */
	public int getGridStyle() {
		return SWT.H_SCROLL | SWT.V_SCROLL;
	}

	@Override
	public void createPartControl(Composite parent) {
		// Only the streaming builder is used here; createPartControlHugues is not called from this
		// class.
		createPartControlFred(parent);
	}

	/**
	 * Reads through JsonResultsReader, which is built from a File, so the stream is first copied
	 * to a temporary file. Builds one tab per table, then routes rows to tabs by table name. A read
	 * error is shown, leaving whatever tabs were built.
	 */
	public void createPartControlHugues(Composite parent) {
		parent.setLayout(new FillLayout());
		TabFolder folder = new TabFolder(parent, SWT.BOTTOM);
		InputStream input = getInputStream();
		File temp = null;
		try {
			// Temporary
			temp = File.createTempFile("toto", "tmp");
			// Try-with-resources closes the output before the reader opens the file, so the file
			// is complete when it is read.
			try (OutputStream output = new FileOutputStream(temp)) {
				byte[] buffer = new byte[1024];
				int len = input.read(buffer);
				while (len != -1) {
					output.write(buffer, 0, len);
					len = input.read(buffer);
				}
			}
			JsonResultsReader reader = new JsonResultsReader(temp);
			// Create headers for all results tables
			for (TableDescriptor tableDesc : reader.getTablesDescriptor()) {
				// Add a tab item for the table result
				TabItem tableItem = new TabItem(folder, SWT.NONE);
				final Grid grid = new Grid(folder, getGridStyle());
				grid.setHeaderVisible(true);
				tableItem.setControl(grid);
				tableItem.setText(tableDesc.getName());

				// Add header columns
				for (ColumnDescriptor<?> colDesc : tableDesc.getColumnsDescriptor()) {
					GridColumn gcolumn = new GridColumn(grid, SWT.CENTER);
					// The header shows the name and the simple type, such as "cost (Double)",
					// while the data holds the bare name that getColumn matches on.
					gcolumn.setText(colDesc.getName() + " (" + colDesc.getType().getSimpleName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
					gcolumn.setData(colDesc.getName());
					gcolumn.setWidth(180);
				}
			}

			// Iterate on rows for all tables
			TableRowIterator rowsIterator = reader.getAllTablesRowsIterator();
			TableRow row;
			// Shared across all tables, so the shading in one tab depends on how many rows of
			// other tables came before.
			boolean even = true;
			while ((row = rowsIterator.next()) != null) {
				String tableName = row.getTableDesc().getName();
				// Looks up the tab whose text is the table name, so two tables with the same name
				// both fill the first such tab.
				Grid currentGrid = getGrid(folder, tableName);
				final GridItem item = new GridItem(currentGrid, SWT.NONE);

				int nbCols = row.getTableDesc().getColumnsName().size();
				for (int colIndex = 0; colIndex < nbCols; ++colIndex) {
					// A JSON null shows as an empty cell.
					String value = Objects.toString(row.getColumnValue(colIndex), "");
					// Maps the row's column to the grid column by name; a name with no header (-1)
					// is skipped.
					int realIndex = getColumn(currentGrid, row.getTableDesc().getColumnDescriptor(colIndex).getName());
					if (realIndex != -1) {
						item.setText(realIndex, value);
					}
				}
				if (even) {
					for (int colIndex = 0; colIndex < currentGrid.getColumnCount(); ++colIndex)
						item.setBackground(colIndex, _alternateColor);
				}
				even = !even;
			}
		} catch (IOException | JsonResultsReaderException e) {
			IloUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(e);
		} finally {
			// Temporary - deleted also after a failure
			if (temp != null)
				temp.delete();
		}
	}

	/**
	 * Linear scan over the grid columns' data. It returns the first matching index, or -1. colName
	 * must be non-null.
	 */
	int getColumn(Grid grid, String colName) {
		GridColumn[] columns = grid.getColumns();
		for (int idx = 0; idx < columns.length; ++idx) {
			if (colName.equals(columns[idx].getData()))
				return idx;
		}
		return -1;
	}

	/**
	 * Returns the control of the first tab whose text equals tableName exactly, or null if there
	 * is none.
	 */
	Grid getGrid(TabFolder folder, String tableName) {
		TabItem[] items = folder.getItems();
		for (int idx = 0; idx < items.length; ++idx) {
			if (items[idx].getText().equals(tableName))
				return (Grid) items[idx].getControl();
		}
		return null;

	}

	/**
	 * Streams the input with Jackson in a single pass, building each tab as its table is read. A
	 * null input leaves an empty folder. The stream is closed at the end, even after a parse
	 * error.
	 */
	public void createPartControlFred(Composite parent) {
		parent.setLayout(new FillLayout());
		_folder = new TabFolder(parent, SWT.BOTTOM);
		InputStream input = getInputStream();
		if (input != null) {

			JsonFactory f = new JsonFactory();

			try {

				JsonParser p = f.createParser(input);
				// Consumes the root START_OBJECT so the loop below sees one table field per pass. The
				// loop ends at the root END_OBJECT, or at the end of an empty stream.
				p.nextToken();
				while (p.nextToken() == JsonToken.FIELD_NAME) {
					String tableName = p.getCurrentName();

					TabItem tableItem = new TabItem(_folder, SWT.NONE);
					final Grid grid = new Grid(_folder, getGridStyle());
					// Each grid gets its own menu and key listener, both bound to this grid for
					// copying.
					Menu menu = new Menu(grid.getShell());
					fillMenu(menu, grid);
					grid.addKeyListener(new KeyAdapter() {
						public void keyReleased(KeyEvent e) {
							// Fires on key release with Ctrl held and the 'c' key.
							if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == 'c')
								copyContentsToClipboard(grid);
						}
					});
					grid.setMenu(menu);
					grid.setHeaderVisible(true);
					tableItem.setControl(grid);
					tableItem.setText(tableName);
					// Steps onto the table's value, which is expected to be an array of row
					// objects.
					p.nextToken();

					JsonToken atoken = null;
					List<String> columnNames = new ArrayList<String>();
					List<String> values = new ArrayList<String>();
					List<String> names = new ArrayList<String>();
					// Headers are created from the first row only. Later, a field that is not in
					// the header gets -1 and is dropped, and a missing field leaves its cell
					// empty. For example, after a first row {a,b}, a row {b,c} puts b in column 1
					// and drops c.
					boolean columns = false;
					boolean even = true;
					// The null check stops the loop if the input ends before the array closes.
					while ((atoken = p.nextToken()) != JsonToken.END_ARRAY && atoken != null) {

						if (atoken == JsonToken.START_OBJECT) {
							values.clear();
							names.clear();
							// Each field is read as a name followed by one scalar value.
							while (p.nextToken() != JsonToken.END_OBJECT) {
								String name = p.getCurrentName();
								p.nextToken();
								// A JSON null shows as an empty cell.
								String value = p.getValueAsString("");
								names.add(name);
								values.add(value);
								if (!columns) {
									GridColumn gcolumn = new GridColumn(grid, SWT.CENTER);
									gcolumn.setText(name);
									gcolumn.setWidth(200);
									columnNames.add(name);
								}
							}
							final GridItem item = new GridItem(grid, SWT.NONE);
							// Insert values
							for (int idx1 = 0; idx1 < values.size(); ++idx1) {
								String colName = names.get(idx1);
								String value = values.get(idx1);
								int index = getColumnIndex(columnNames, colName);
								if (index != -1) {
									item.setText(index, value);
								}
							}
							if (even) {
								for (int idx1 = 0; idx1 < grid.getColumnCount(); ++idx1)
									item.setBackground(idx1, _alternateColor);

							}
							// Set even when the first row is an empty object, which leaves that
							// grid with no columns.
							columns = true;
							even = !even;
						}
					}
				}
			} catch (IOException e1) {
				// Also a JsonParseException, on malformed results.
				IloUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(e1);
			}

			// Closing the stream / file input
			try {
				// A failure while closing is ignored.
				input.close();
			} catch (IOException e1) {
			}
		}
	}

	public void fillMenu(Menu menu, final Grid grid) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(IloMessages.dataviews_copytoclipboard);
		item.setData(grid);
		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				copyContentsToClipboard(grid);
			}
		});
	}

	/**
	 * A new Clipboard is made for each copy and disposed right after the text is set.
	 */
	public void copyContentsToClipboard(Grid grid) {
		Clipboard clipboard = new Clipboard(grid.getDisplay());
		TextTransfer textTransfer = TextTransfer.getInstance();
		String textData = IloElementInfoGetter.getTextContents(grid, false, true);
		clipboard.setContents(new Object[] { textData }, new Transfer[] { textTransfer });
		clipboard.dispose();
	}

	/**
	 * List.indexOf returns the first match, or -1.
	 */
	private int getColumnIndex(List<String> columnNames, String name) {
		return columnNames.indexOf(name);
	}

	@Override
	public void setFocus() {
		// Null until createPartControl has built the folder.
		if (_folder != null)
			_folder.setFocus();
	}

}
