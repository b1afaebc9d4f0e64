/*
 * Drives the projects view's context menu against the job service named by the system properties
 * and checks the jobs that arrive there. Before each test, the dialog watcher is set to close
 * dialogs, the settings come from the properties, every job is deleted and the "runs" model
 * project is rebuilt. Its descriptor defines Basic as the default and Other. Jobs are read back
 * through the client and compared by their run configuration parameter, sorted, so the service's
 * order does not matter. Waits pump the UI event loop because submissions and view refreshes
 * finish later.
 */
package ilog.odms.ide.oaas.ui.tests;

import static ilog.odms.ide.oaas.ui.tests.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.optim.oaas.client.job.model.Job;
import com.ibm.optim.oaas.client.job.model.JobAttachment;

import ilog.odms.ide.oaas.ui.views.OaasServersView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewReference;
import org.junit.Before;
import org.junit.Test;

/**
 * The projects view's context menu sends run configurations to the service.
 */
public class RunOnServiceTest {

	@Before
	public void setUp() throws Exception {
		// Empties the list of seen dialogs and makes the watcher close any dialog that opens.
		dialogs(null);
		setService(URL, KEY);
		// Deletes every job on the service so that counts start from zero.
		clearJobs();
		modelProject("runs");
	}

	@Test
	public void runThisSendsTheRunConfigurationWithTheProjectFiles() throws Exception {
		// The jobs view is hidden first, so the wait below shows that running a job brings the
		// view up again.
		IViewReference open = page().findViewReference(OaasServersView.ID_OAASCONSOLE_VIEW);
		if (open != null)
			page().hideView(open);
		// The labels form a path: project, then the Run Configurations folder, then Other.
		click(item(contextMenu(element("runs", "Run Configurations", "Other")), "Run This on the Job Service"));
		// waitFor pumps events for up to 20 s, because the job reaches the service only after the
		// click returns.
		waitFor("the job", () -> count() == 1);
		Job job = jobs().get(0);
		assertEquals("opl", job.getApplicationId());
		assertEquals("runs", job.getParameters().getAsString("opl.project"));
		assertEquals("Other", job.getParameters().getAsString("oaas.oplRunConfig"));
		List<String> inputs = new ArrayList<String>();
		for (JobAttachment attachment : job.getAttachments())
			inputs.add(attachment.getName());
		// Every model, data, settings and JSON file of the project is sent, plus the .oplproject
		// descriptor, not only the files Other lists; readme.txt stays out, and the order is
		// checked too.
		assertEquals(Arrays.asList("model.mod", "data.dat", "extra/more.dat", "settings.ops", "notes.json", ".oplproject"),
				inputs);
		waitFor("the processed job in the jobs view", () -> {
			OaasServersView view = (OaasServersView) page().findView(OaasServersView.ID_OAASCONSOLE_VIEW);
			// The single row's column 7 must start with "Processed".
			return view != null && view.getTreeViewer().getTree().getItemCount() == 1
					&& view.getTreeViewer().getTree().getItem(0).getText(7).startsWith("Processed");
		});
	}

	@Test
	public void runAllAndTheSubmenuSendTheirRunConfigurations() throws Exception {
		// Run All sends one job per run configuration, and runConfigs sorts the names to Basic,
		// Other.
		click(item(contextMenu(element("runs")), "Run All on the Job Service"));
		waitFor("two jobs", () -> runConfigs().equals(Arrays.asList("Basic", "Other")));
		// Jobs are deleted between steps so that each wait sees only the jobs of one click.
		clearJobs();
		// With a data file selected, the submenu's "Run Other" entry, matched by prefix, sends
		// Other.
		click(item(item(contextMenu(element("runs", "data.dat")), "Run on the Job Service").getMenu(), "Run Other"));
		waitFor("the named job", () -> runConfigs().equals(Arrays.asList("Other")));
		clearJobs();
		// Run Default sends the descriptor's default, Basic.
		click(item(item(contextMenu(element("runs")), "Run on the Job Service").getMenu(), "Run Default"));
		waitFor("the default job", () -> runConfigs().equals(Arrays.asList("Basic")));
		clearJobs();
		// Selecting two run configurations at once offers the plural entry, which sends both.
		click(item(contextMenu(element("runs", "Run Configurations", "Basic"), element("runs", "Run Configurations", "Other")),
				"Run Those on the Job Service"));
		waitFor("both jobs", () -> runConfigs().equals(Arrays.asList("Basic", "Other")));
	}

	@Test
	public void theMenuFollowsTheSelection() throws Exception {
		// The descriptor holds only a comment line, so this project has no run configuration.
		project("empty", "# no run configuration\n", "model.mod", "");
		assertEquals(Arrays.asList("Run This on the Job Service"),
				texts(contextMenu(element("runs", "Run Configurations", "Basic", "data.dat"))));
		Menu menu = contextMenu(element("runs"));
		assertEquals(Arrays.asList("Run All on the Job Service", "Run on the Job Service"), texts(menu));
		// The "-" stands for a separator, and the default configuration is marked "(default)".
		assertEquals(Arrays.asList("Run Default Run Configuration on the Job Service", "-", "Run Basic (default) on the Job Service",
				"Run Other on the Job Service"), texts(item(menu, "Run on the Job Service").getMenu()));
		menu = contextMenu(element("runs", "model.mod"));
		// A file outside any run configuration gets Run This, but disabled.
		assertEquals(Arrays.asList("Run This on the Job Service [disabled]", "Run on the Job Service"), texts(menu));
		menu = contextMenu(element("empty"));
		// A project without run configurations gets a submenu with a single disabled "(empty)"
		// entry.
		assertEquals(Arrays.asList("(empty) [disabled]"), texts(item(menu, "Run on the Job Service").getMenu()));
		setService("", KEY);
		// With an empty URL, the first entry's label ends with "(service not set)".
		assertTrue(texts(contextMenu(element("runs", "Run Configurations", "Basic"))).get(0)
				.endsWith("(service not set)"));
	}

	@Test
	public void runWithoutSettingsOpensThePreferencePageFirst() throws Exception {
		setService("", KEY);
		Dialogs dialogs = dialogs(null);
		// item matches by prefix, so "Run This" finds the entry whatever its label adds after it.
		click(item(contextMenu(element("runs", "Run Configurations", "Basic")), "Run This"));
		// Exactly one dialog opens, the preference page asking for the service URL; the watcher
		// closes it, and no job is sent.
		assertEquals(1, dialogs.seen.size());
		assertTrue(dialogs.seen.get(0), dialogs.seen.get(0).contains("Service URL:"));
		assertEquals(0, count());
	}

	@Test
	public void aRefusedRunShowsItsErrorOnceAndSendsNothing() throws Exception {
		spin(600); // the jobs that setUp deleted end, and their last refresh shows the jobs view
		IViewReference open = page().findViewReference(OaasServersView.ID_OAASCONSOLE_VIEW);
		if (open != null)
			page().hideView(open);
		// A key the service refuses.
		setService(URL, "wrong-key");
		Dialogs dialogs = dialogs(null);
		click(item(contextMenu(element("runs")), "Run All on the Job Service"));
		waitFor("the error dialog", () -> !dialogs.seen.isEmpty());
		// Another half second of events gives a second error dialog time to open, so the count of
		// one below means something.
		spin(500);
		assertEquals(dialogs.seen.toString(), 1, dialogs.seen.size());
		assertTrue(dialogs.seen.get(0), dialogs.seen.get(0).contains("refused the API key"));
		assertEquals(0, count());
	}

	/**
	 * Wraps checked exceptions in an AssertionError so the call can be used inside a
	 * BooleanSupplier lambda.
	 */
	private static int count() {
		try {
			return jobs().size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Sorting with a null comparator uses natural String order, so the lists compare without
	 * depending on the service's order.
	 */
	private static List<String> runConfigs() {
		List<String> names = new ArrayList<String>();
		try {
			for (Job job : jobs())
				names.add(job.getParameters().getAsString("oaas.oplRunConfig"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		names.sort(null);
		return names;
	}
}
