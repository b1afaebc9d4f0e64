/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchSite;

/**
 * An action that follows its site's selection: each structured selection is handed to
 * selectionChanged(IStructuredSelection), and run() hands the current one to
 * run(IStructuredSelection).
 */
public abstract class IloSelectionDispatchAction extends Action implements ISelectionChangedListener {

	private final IWorkbenchSite site;

	protected IloSelectionDispatchAction(IWorkbenchSite site) {
		this.site = site;
		site.getSelectionProvider().addSelectionChangedListener(this);
	}

	public ISelection getSelection() {
		return site.getSelectionProvider().getSelection();
	}

	public Shell getShell() {
		return site.getShell();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSelection() instanceof IStructuredSelection)
			selectionChanged((IStructuredSelection) event.getSelection());
	}

	public abstract void selectionChanged(IStructuredSelection selection);

	@Override
	public void run() {
		if (getSelection() instanceof IStructuredSelection)
			run((IStructuredSelection) getSelection());
	}

	public abstract void run(IStructuredSelection selection);
}
