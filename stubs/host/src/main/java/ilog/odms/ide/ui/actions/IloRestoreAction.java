/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.ui.actions;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * Base of the actions that restore a stored solution of a run.
 */
public abstract class IloRestoreAction extends SelectionProviderAction {

	protected IloRestoreAction(ISelectionProvider provider, String text, ImageDescriptor image) {
		super(provider, text);
		setImageDescriptor(image);
	}
}
