/*
 * Stand-in for the Nebula GridColumn: a column of the stand-in Grid, drawn as an SWT TableColumn.
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.widgets.TableColumn;

public class GridColumn {

	private final TableColumn column;

	public GridColumn(Grid grid, int style) {
		column = new TableColumn(grid.table, style);
		grid.columns.add(this);
	}

	public void setText(String text) {
		column.setText(text);
	}

	public String getText() {
		return column.getText();
	}

	public void setWidth(int width) {
		column.setWidth(width);
	}

	public void setData(Object data) {
		column.setData(data);
	}

	public Object getData() {
		return column.getData();
	}
}
