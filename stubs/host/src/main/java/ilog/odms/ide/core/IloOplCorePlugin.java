/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.core;

import org.eclipse.core.runtime.Plugin;

/**
 * The host's core plug-in; the host bundle's activator starts it, so it has that bundle's state
 * location.
 */
public class IloOplCorePlugin extends Plugin {

	private static IloOplCorePlugin plugin;

	public IloOplCorePlugin() {
		plugin = this;
	}

	public static IloOplCorePlugin getPlugin() {
		return plugin;
	}
}
