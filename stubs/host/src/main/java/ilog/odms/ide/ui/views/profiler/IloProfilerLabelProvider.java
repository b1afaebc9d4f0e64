/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.ui.views.profiler;

/**
 * Labels of the host's profiler view.
 */
public class IloProfilerLabelProvider {

	/**
	 * A byte count as a readable size, such as "512 B", "1.5 KB" or "2.0 MB".
	 */
	public static String FormatMemorySummary(long bytes) {
		if (bytes < 1024)
			return bytes + " B";
		String[] units = { "KB", "MB", "GB", "TB" };
		double size = bytes / 1024.0;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format("%.1f %s", size, units[unit]);
	}
}
