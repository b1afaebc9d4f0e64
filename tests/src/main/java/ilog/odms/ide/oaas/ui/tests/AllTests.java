/*
 * Runs the six test classes as one JUnit suite, in the order they are listed, starting with the
 * service run tests and ending with the plug-in tests.
 */
package ilog.odms.ide.oaas.ui.tests;

import ilog.odms.ide.oaas.ui.editor.json.EditorsTest;
import ilog.odms.ide.oaas.ui.views.ImportTest;
import ilog.odms.ide.oaas.ui.views.JobActionsTest;
import ilog.odms.ide.oaas.ui.views.JobsViewTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ RunOnServiceTest.class, JobsViewTest.class, JobActionsTest.class, ImportTest.class,
		EditorsTest.class, PluginTest.class })
public class AllTests {
}
