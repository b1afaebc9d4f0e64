/*
 * Activates the plug-in and publishes its running instance in a static field set by start, so
 * getPlugin gives null until the bundle has started. Both status handlers come from the host's UI
 * plug-in. getServersConsoleView brings up the servers view in the active workbench window, or in
 * the first window when none is active.
 */
package ilog.odms.ide.oaas.ui;

import ilog.odms.ide.oaas.ui.views.OaasServersView;
import ilog.odms.ide.ui.IloStatusHandler;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator.
 */
public class OaasServerUIPlugin extends AbstractUIPlugin {

	private static OaasServerUIPlugin _plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		_plugin = this;
	}

	public static OaasServerUIPlugin getPlugin() {
		return _plugin;
	}

	public CloudInfo getCloud() {
		return CloudInfo.getInstance();
	}

	public IloStatusHandler getLogStatusHandler() {
		return IloUIPlugin.getPlugin().getLogStatusHandler();
	}

	public IloStatusHandler getErrorDialogStatusHandler() {
		return IloUIPlugin.getPlugin().getErrorDialogStatusHandler();
	}

	/**
	 * The jobs view, shown first if it is not open; null if it cannot be shown. Call it on the UI
	 * thread.
	 */
	public OaasServersView getServersConsoleView() {
		IWorkbenchWindow window = getWorkbench().getActiveWorkbenchWindow();
		if (window == null)
			window = getWorkbench().getWorkbenchWindows()[0];
		try {
			return (OaasServersView) window.getActivePage().showView(OaasServersView.ID_OAASCONSOLE_VIEW, null,
					IWorkbenchPage.VIEW_VISIBLE);
		} catch (PartInitException e) {
			// A failure to open the view is only written to the log, not shown to the user, and
			// the caller gets null.
			getLogStatusHandler().handleError(e);
			return null;
		}
	}
}
