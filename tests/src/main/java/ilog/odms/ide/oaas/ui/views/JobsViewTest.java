/*
 * Checks what the jobs view shows: which jobs are listed, their order, each column's text, the row
 * colour by status, the duration format, and how the view reacts to wrong or changed service
 * settings. setUp leaves the service with no jobs. Each test submits jobs, waits where an ended
 * state is needed, and reads the view's tree after refresh.
 */
package ilog.odms.ide.oaas.ui.views;

import static ilog.odms.ide.oaas.ui.tests.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs view lists the service's "opl" jobs.
 */
public class JobsViewTest {

	/**
	 * Expected row backgrounds for a processed and a failed job; a job that has not ended is
	 * expected in RGB 230, 230, 255.
	 */
	private static final RGB GREEN = new RGB(230, 250, 215), RED = new RGB(250, 230, 215);

	@Before
	public void setUp() throws Exception {
		dialogs(null);
		setService(URL, KEY);
		clearJobs();
	}

	@Test
	public void listsTheOplJobsSortedByProjectWithTheirDetails() throws Exception {
		String beta = submit(modelProject("beta"), "Basic").get(0);
		String alpha = submit(modelProject("Alpha"), "Other").get(0);
		// The job of the other application must not be listed, so the tree holds only two rows.
		submitOtherJob();
		waitForEnd(beta);
		waitForEnd(alpha);
		OaasServersView view = jobsView();
		view.refresh();
		Tree tree = view.getTreeViewer().getTree();
		assertEquals(2, tree.getItemCount());
		TreeItem first = tree.getItem(0);
		// Rows are sorted by project, so Alpha comes before beta.
		assertEquals(alpha, first.getText(0));
		assertEquals("Alpha", first.getText(1));
		assertEquals("Other", first.getText(2));
		assertEquals("beta", tree.getItem(1).getText(1));
		for (int column = 3; column < 6; column++)
			assertTrue(first.getText(column).matches(".*\\d.*"));
		// Column 6 is the duration, in s or ms, and column 7 the status with the results size in
		// bytes.
		assertTrue(first.getText(6), first.getText(6).matches("\\d+ m?s"));
		assertTrue(first.getText(7), first.getText(7).matches("Processed \\(Unknown\\) \\(results \\d+ B\\)"));
		assertEquals(GREEN, first.getBackground(0).getRGB());
	}

	@Test
	public void statusAndColourTellFailuresAndDurations() throws Exception {
		String failed = submit(project("nomodel", "Run = data.dat\n", "data.dat", "n = 1;"), "Run").get(0);
		String running = submit(modelProject("running"), "Basic").get(0);
		waitForEnd(failed);
		OaasServersView view = jobsView();
		view.refresh();
		Tree tree = view.getTreeViewer().getTree();
		// nomodel sorts before running, so the failed job is row 0.
		TreeItem failedRow = tree.getItem(0), runningRow = tree.getItem(1);
		assertEquals(failed, failedRow.getText(0));
		assertEquals("Failed (Processing failure / No model: the job has no .mod input)", failedRow.getText(7));
		assertEquals(RED, failedRow.getBackground(0).getRGB());
		assertEquals(running, runningRow.getText(0));
		assertEquals("", runningRow.getText(5));
		assertEquals(new RGB(230, 230, 255), runningRow.getBackground(0).getRGB());
		assertEquals("450 ms", OaasViewLabelProvider.formatDuration(450));
		// Above a second the milliseconds are dropped: 5450 gives 5 s, and 3725450 splits into 1
		// h, 2 min and 5 s.
		assertEquals("5 s", OaasViewLabelProvider.formatDuration(5450));
		assertEquals("2 min 5 s", OaasViewLabelProvider.formatDuration(125000));
		assertEquals("1 h 2 min 5 s", OaasViewLabelProvider.formatDuration(3725450));
	}

	@Test
	public void aWrongKeyOrUrlShowsAnErrorAndNoJob() throws Exception {
		waitForEnd(submit(modelProject("refused"), "Basic").get(0));
		spin(500);
		OaasServersView view = jobsView();
		List<String> seen = dialogs(null).seen;
		// Changing the settings makes the open view reload. Each bad setting must raise an error
		// dialog and leave the tree empty, and restoring the settings brings the one job back.
		setService(URL, "wrong-key");
		waitFor("the error dialog", () -> seen.stream().anyMatch(text -> text.contains("refused the API key")));
		assertEquals(0, view.getTreeViewer().getTree().getItemCount());
		setService("http://localhost:1", KEY);
		waitFor("the second error dialog",
				() -> seen.stream().anyMatch(text -> text.contains("Cannot reach the job service")));
		assertEquals(0, view.getTreeViewer().getTree().getItemCount());
		setService(URL, KEY);
		waitFor("the job again", () -> view.getTreeViewer().getTree().getItemCount() == 1);
		while (display().readAndDispatch()) // the reloads asked for while the view was open
			;
		List<String> logged = new ArrayList<String>();
		ILogListener log = (status, plugin) -> logged.add(status.toString());
		Platform.addLogListener(log);
		// After the view is hidden, a further bad setting must leave no log entry; the listener
		// would record one if the closed view still tried to reload.
		page().hideView(view);
		setService("http://localhost:1", KEY);
		spin(200);
		Platform.removeLogListener(log);
		assertEquals("a closed view no longer follows the settings", List.of(), logged);
	}
}
