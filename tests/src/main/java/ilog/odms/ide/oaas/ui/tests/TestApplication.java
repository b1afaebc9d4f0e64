/*
 * Runs the JUnit suite AllTests inside a live IDE workbench. start registers this object as the
 * test harness and then launches the workbench; once the workbench is ready it calls runTests,
 * which runs the suite through the testable object and stores the Result that start turns into the
 * exit code.
 */
package ilog.odms.ide.oaas.ui.tests;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the IDE workbench and, once it is up, runs AllTests on its UI thread; prints
 * "N passed, N failed" and exits with 1 when a test failed.
 */
public class TestApplication implements IApplication, ITestHarness {

	private TestableObject testable;
	/**
	 * Stays null if the workbench returned without calling runTests, which start reports and then
	 * exits with 1.
	 */
	private Result result;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		// Finds the class of the standard IDE workbench application through its extension, taking
		// the first element's first run child.
		IConfigurationElement run = Platform.getExtensionRegistry()
				.getExtension(Platform.PI_RUNTIME, Platform.PT_APPLICATIONS, "org.eclipse.ui.ide.workbench")
				.getConfigurationElements()[0].getChildren("run")[0];
		IApplication workbench = (IApplication) run.createExecutableExtension("class");
		testable = PlatformUI.getTestableObject();
		// Set before the workbench starts, so that it can call runTests on this harness once it is
		// ready.
		testable.setTestHarness(this);
		workbench.start(context);
		if (result == null)
			System.out.println("The tests did not run");
		return result != null && result.wasSuccessful() ? EXIT_OK : Integer.valueOf(1);
	}

	@Override
	public void stop() {
	}

	@Override
	public void runTests() {
		testable.testingStarting();
		testable.runTest(() -> {
			result = JUnitCore.runClasses(AllTests.class);
			for (Failure failure : result.getFailures())
				System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
			int failed = result.getFailureCount();
			System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		});
		testable.testingFinished();
	}
}
