/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.core.util;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

/**
 * File helpers.
 */
public class IloResourceUtil {

	/**
	 * Deletes a directory and all it holds; a directory that does not exist is left alone.
	 */
	public static void deleteDirectory(File directory) throws CoreException {
		File[] children = directory.listFiles();
		if (children != null)
			for (File child : children)
				deleteDirectory(child);
		if (directory.exists() && !directory.delete())
			throw new CoreException(Status.error("Cannot delete " + directory));
	}
}
