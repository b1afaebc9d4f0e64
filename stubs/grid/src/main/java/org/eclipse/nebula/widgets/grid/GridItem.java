/*
 * Stand-in for the Nebula GridItem: a row of the stand-in Grid, drawn as an SWT TableItem.
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.TableItem;

public class GridItem {

	private final TableItem item;

	public GridItem(Grid grid, int style) {
		item = new TableItem(grid.table, style);
		grid.items.add(this);
	}

	public void setText(int index, String text) {
		item.setText(index, text);
	}

	public String getText(int index) {
		return item.getText(index);
	}

	public void setBackground(int index, Color color) {
		item.setBackground(index, color);
	}
}
