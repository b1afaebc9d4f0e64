/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.core;

/**
 * A model project's descriptor could not be read.
 */
public class IloProjectModelException extends Exception {

	private static final long serialVersionUID = 1L;

	public IloProjectModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
