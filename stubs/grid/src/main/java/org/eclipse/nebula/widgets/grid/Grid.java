/*
 * Stand-in for the Nebula Grid widget, which no registry reachable here serves: only the members
 * that the plug-in and the host stand-in call, drawn with a real SWT Table.
 */
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;

public class Grid extends Composite {

	final Table table;
	final List<GridColumn> columns = new ArrayList<GridColumn>();
	final List<GridItem> items = new ArrayList<GridItem>();

	public Grid(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		// Forces multi-selection, which Nebula Grid grants only when SWT.MULTI is given.
		table = new Table(this, style | SWT.MULTI | SWT.FULL_SELECTION);
	}

	public void setHeaderVisible(boolean show) {
		table.setHeaderVisible(show);
		// Also toggles grid lines, which Nebula's setHeaderVisible leaves to setLinesVisible.
		table.setLinesVisible(show);
	}

	@Override
	public void setMenu(Menu menu) {
		super.setMenu(menu);
		table.setMenu(menu);
	}

	@Override
	public void addKeyListener(KeyListener listener) {
		table.addKeyListener(listener);
	}

	public GridColumn[] getColumns() {
		return columns.toArray(new GridColumn[columns.size()]);
	}

	public int getColumnCount() {
		return columns.size();
	}

	public GridItem[] getItems() {
		return items.toArray(new GridItem[items.size()]);
	}

	public GridItem[] getSelection() {
		int[] indices = table.getSelectionIndices();
		GridItem[] selection = new GridItem[indices.length];
		for (int i = 0; i < indices.length; i++)
			selection[i] = items.get(indices[i]);
		return selection;
	}
}
