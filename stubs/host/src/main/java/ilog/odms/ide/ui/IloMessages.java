/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.ui;

/**
 * Texts of the host that the plug-in shows.
 */
public class IloMessages {

	public static String menuRestoreRunConfig = "Restore Run Configuration";
	public static String menuRunDefaultRunConfig = "Default Run Configuration";
	public static String IloRunRunConfigAction_runConfiguration = "The run configuration cannot be read.";
	public static String dataviews_copytoclipboard = "Copy to Clipboard";
}
