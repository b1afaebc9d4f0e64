/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Icons of the host that the plug-in shows.
 */
public class IloUIPluginImages {

	public static final ImageDescriptor DESC_ACTION_RESTORE_RUNCONFIG = AbstractUIPlugin
			.imageDescriptorFromPlugin("ilog.odms.ide.ui", "icons/restore_runconfig.png");
}
