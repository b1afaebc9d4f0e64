/*
 * Handles a command by printing a fixed message to standard output and returning null, without
 * changing any state.
 */
package ilog.odms.ide.oaas.ui.commands;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Toggle the Decision Optimization Center on Cloud.
 */
public class ToggleCloudMode extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		System.out.println("Cloud Mode");
		return null;
	}

}
