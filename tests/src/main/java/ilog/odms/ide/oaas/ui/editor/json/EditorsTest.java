/*
 * Opens a results file and a log file from a workspace project through the IDE and checks what the
 * editors build. The results JSON holds two tables. The results editor must show one tab per
 * table, and each tab holds a grid with that table's columns, alternating row backgrounds and a
 * copy command reached from the grid menu or Ctrl+C. A second layout, built into a separate shell,
 * must give the same tabs with typed column headers. The log file must appear unchanged in a text
 * control under the editor's shell. Each test starts with no open editors and a freshly recreated
 * project.
 */
package ilog.odms.ide.oaas.ui.editor.json;

import static ilog.odms.ide.oaas.ui.tests.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ilog.odms.ide.oaas.ui.editor.text.TextEditorPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ide.IDE;
import org.junit.Before;
import org.junit.Test;

/**
 * The JSON results editor and the text editor.
 */
public class EditorsTest {

	/**
	 * Table t1 has three rows over columns a and b, and table t2 has two rows in column c, the
	 * second one null; the row counts and clipboard texts below follow from this.
	 */
	private static final String RESULTS = "{\"t1\":[{\"a\":1,\"b\":\"x\"},{\"a\":2,\"b\":\"y\"},{\"a\":3,\"b\":\"z\"}],\"t2\":[{\"c\":true},{\"c\":null}]}";

	private IProject project;

	@Before
	public void setUp() throws Exception {
		// find takes the first match depth first in the whole workbench shell, so leftover editors
		// from earlier tests must be closed without saving before the search.
		page().closeAllEditors(false);
		// The null descriptor means no .oplproject is written; the files follow as path and
		// content pairs.
		project = project("editors", null, "r.results", RESULTS, "job.log", "line 1\nline 2\n");
	}

	private static List<String> tabs(TabFolder folder) {
		List<String> names = new ArrayList<String>();
		for (TabItem item : folder.getItems())
			names.add(item.getText());
		return names;
	}

	private static List<String> columns(Grid grid) {
		List<String> names = new ArrayList<String>();
		for (GridColumn column : grid.getColumns())
			names.add(column.getText());
		return names;
	}

	/**
	 * Reads the system clipboard as plain text, which gives null when it holds no text.
	 */
	private static String clipboard() {
		return (String) new Clipboard(display()).getContents(TextTransfer.getInstance());
	}

	@Test
	public void resultsShowATabPerTableWithStripedRowsAndCopy() throws Exception {
		IFile file = project.getFile("r.results");
		JSONEditorPart editor = (JSONEditorPart) IDE.openEditor(page(), file);
		// The first TabFolder found depth first under the shell is taken, which relies on this
		// editor being the only one open.
		TabFolder folder = find(editor.getSite().getShell(), TabFolder.class);
		assertEquals(List.of("t1", "t2"), tabs(folder));
		Grid grid = editor.getGrid(folder, "t1");
		assertEquals(List.of("a", "b"), columns(grid));
		assertEquals(3, grid.getItems().length);
		// The stripe colours are set on the items of the Table that is the grid's first child, so
		// the check reads cell 1 of those items.
		Table table = (Table) grid.getChildren()[0];
		RGB stripe = new RGB(230, 230, 250);
		// Rows 0 and 2 carry the stripe and row 1 does not, so rows alternate starting with the
		// first.
		assertEquals(stripe, table.getItem(0).getBackground(1).getRGB());
		assertNotEquals(stripe, table.getItem(1).getBackground(1).getRGB());
		assertEquals(stripe, table.getItem(2).getBackground(1).getRGB());
		assertEquals("Copy to Clipboard", grid.getMenu().getItem(0).getText());
		grid.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
		// The copy gives a header line and then one line per row, with cells joined by tabs and
		// every line ending in a newline.
		assertEquals("a\tb\n1\tx\n2\ty\n3\tz\n", clipboard());
		Grid other = editor.getGrid(folder, "t2");
		Event ctrlC = new Event();
		ctrlC.stateMask = SWT.CTRL;
		ctrlC.keyCode = 'c';
		// Ctrl+C is sent as a key-up on the second grid's inner control, and it must copy that
		// table only.
		other.getChildren()[0].notifyListeners(SWT.KeyUp, ctrlC);
		// The null of t2's second row comes out as an empty line.
		assertEquals("c\ntrue\n\n", clipboard());
	}

	@Test
	public void theReaderLayoutBuildsTheSameTabs() throws Exception {
		JSONEditorPart editor = (JSONEditorPart) IDE.openEditor(page(), project.getFile("r.results"));
		Shell shell = new Shell(display());
		try {
			// The layout is built into a throwaway shell whose first child must be the tab folder;
			// the finally block disposes it whatever the outcome.
			editor.createPartControlHugues(shell);
			TabFolder folder = (TabFolder) shell.getChildren()[0];
			assertEquals(List.of("t1", "t2"), tabs(folder));
			Grid grid = editor.getGrid(folder, "t1");
			// This layout adds each column's value type in parentheses: a holds 1, shown as Long,
			// and b holds "x", shown as String.
			assertEquals(List.of("a (Long)", "b (String)"), columns(grid));
			assertEquals("z", grid.getItems()[2].getText(1));
			assertEquals("true", editor.getGrid(folder, "t2").getItems()[0].getText(0));
			// The null cell shows as an empty string.
			assertEquals("", editor.getGrid(folder, "t2").getItems()[1].getText(0));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Searches depth first and returns true as soon as any Text at any depth holds exactly the
	 * content.
	 */
	private static boolean shows(Composite parent, String content) {
		for (Control child : parent.getChildren())
			if (child instanceof Text && ((Text) child).getText().equals(content)
					|| child instanceof Composite && shows((Composite) child, content))
				return true;
		return false;
	}

	@Test
	public void logsShowTheirText() throws Exception {
		TextEditorPart editor = (TextEditorPart) IDE.openEditor(page(), project.getFile("job.log"));
		// The log must appear character for character, including its trailing newline.
		assertTrue(shows(editor.getSite().getShell(), "line 1\nline 2\n"));
	}
}
