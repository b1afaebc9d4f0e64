/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.ui.editors.elements;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;

/**
 * Text forms of the host's data views.
 */
public class IloElementInfoGetter {

	/**
	 * The grid's rows (or its selected rows only) as lines of tab-separated cells, under a line of
	 * the column titles when asked.
	 */
	public static String getTextContents(Grid grid, boolean selectionOnly, boolean withHeader) {
		StringBuilder text = new StringBuilder();
		GridColumn[] columns = grid.getColumns();
		if (withHeader) {
			for (int i = 0; i < columns.length; i++)
				text.append(i > 0 ? "\t" : "").append(columns[i].getText());
			text.append('\n');
		}
		for (GridItem item : selectionOnly ? grid.getSelection() : grid.getItems()) {
			for (int i = 0; i < columns.length; i++)
				text.append(i > 0 ? "\t" : "").append(item.getText(i));
			text.append('\n');
		}
		return text.toString();
	}
}
