/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.ui;

/**
 * Reports errors, each handler in its own way.
 */
public abstract class IloStatusHandler {

	public void handle(Throwable e) {
		handleError(e);
	}

	public abstract void handleError(Throwable e);

	public abstract void handleError(String message);
}
