/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Helpers of the host's menus.
 */
public class IloActionUtil {

	/** A disabled entry that stands in an otherwise empty menu. */
	public static final IAction NOOP_ACTION = new Action("(empty)") {
		@Override
		public boolean isEnabled() {
			return false;
		}
	};

	/**
	 * The run configuration's name, marked when it is its project's default one.
	 */
	public static String decorate(IloRunConfig rc) throws IloProjectModelException {
		if (rc == rc.getProjectElement().getDefaultRunConfig())
			return rc.getElementName() + " (default)";
		return rc.getElementName();
	}
}
