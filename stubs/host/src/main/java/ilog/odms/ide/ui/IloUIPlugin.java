/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.ui;

import ilog.odms.ide.core.IloOplCorePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The host's UI plug-in, activator of the host bundle; it starts the host's core plug-in too.
 */
public class IloUIPlugin extends AbstractUIPlugin {

	private static IloUIPlugin plugin;

	/** Writes each error to the Eclipse log. */
	private final IloStatusHandler logStatusHandler = new IloStatusHandler() {
		public void handleError(Throwable e) {
			getLog().log(Status.error(String.valueOf(e.getMessage()), e));
		}

		public void handleError(String message) {
			getLog().log(Status.error(message));
		}
	};

	/** Shows each error in an error dialog, on the UI thread. */
	private final IloStatusHandler errorDialogStatusHandler = new IloStatusHandler() {
		public void handleError(Throwable e) {
			handleError(e.getMessage() != null ? e.getMessage() : e.toString());
		}

		public void handleError(String message) {
			PlatformUI.getWorkbench().getDisplay()
					.asyncExec(() -> MessageDialog.openError(getActiveWorkbenchShell(), "Error", message));
		}
	};

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		new IloOplCorePlugin().start(context);
	}

	public static IloUIPlugin getPlugin() {
		return plugin;
	}

	public IloStatusHandler getLogStatusHandler() {
		return logStatusHandler;
	}

	public IloStatusHandler getErrorDialogStatusHandler() {
		return errorDialogStatusHandler;
	}

	public static Color getTextColor(RGB rgb) {
		return new Color(rgb);
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		return window == null ? null : window.getShell();
	}

	/**
	 * Opens the file in the editor that its name asks for, on the UI thread.
	 */
	public void openFileInUIThread(IFile file, String path, boolean activate) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			try {
				IWorkbenchPage page = getActiveWorkbenchWindow().getActivePage();
				IDE.openEditor(page, file, activate);
			} catch (PartInitException e) {
				errorDialogStatusHandler.handleError("Cannot open " + path + ": " + e.getMessage());
			}
		});
	}
}
