/*
 * Drives the jobs view's actions against jobs submitted to the service. setUp clears the jobs and
 * creates a model project. select refreshes the view and selects the rows whose first column holds
 * the given ids. Each test then calls deleteJobs, abortJobs, killJobs or removeAllJobs and checks
 * both the service's jobs and the tree.
 */
package ilog.odms.ide.oaas.ui.views;

import static ilog.odms.ide.oaas.ui.tests.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.optim.oaas.client.job.model.Job;
import com.ibm.optim.oaas.client.job.model.JobInterruptionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Before;
import org.junit.Test;

/**
 * Delete, abort and kill the selected jobs, remove all jobs.
 */
public class JobActionsTest {

	private OaasServersView view;
	private IProject project;

	@Before
	public void setUp() throws Exception {
		dialogs(null);
		setService(URL, KEY);
		clearJobs();
		project = modelProject("actions");
		view = jobsView();
	}

	/**
	 * Ids not found in the tree are skipped, so the selection can end up empty.
	 */
	private void select(String... ids) throws Exception {
		view.refresh();
		List<Object> jobs = new ArrayList<Object>();
		for (TreeItem item : view.getTreeViewer().getTree().getItems())
			if (Arrays.asList(ids).contains(item.getText(0)))
				jobs.add(item.getData());
		view.getTreeViewer().setSelection(new StructuredSelection(jobs));
	}

	/**
	 * Returns null when no row shows the id, so a missing row fails the test at the following
	 * getText.
	 */
	private TreeItem row(String id) {
		for (TreeItem item : view.getTreeViewer().getTree().getItems())
			if (item.getText(0).equals(id))
				return item;
		return null;
	}

	@Test
	public void deleteRemovesTheSelectedJobs() throws Exception {
		List<String> ids = submit(project, "Basic", "Other");
		select(ids.get(0));
		view.deleteJobs();
		assertEquals(Arrays.asList(ids.get(1)), ids());
		assertEquals(1, view.getTreeViewer().getTree().getItemCount());
	}

	@Test
	public void abortAndKillInterruptTheSelectedRunningJobs() throws Exception {
		List<String> ids = submit(project, "Basic", "Other");
		select(ids.get(0));
		view.abortJobs();
		select(ids.get(1));
		view.killJobs();
		// Column 7 holds the status: STOP shows as Stopped and KILL as Killed.
		assertEquals(JobInterruptionStatus.STOP, job(ids.get(0)).getInterruptionStatus());
		assertEquals(JobInterruptionStatus.KILL, job(ids.get(1)).getInterruptionStatus());
		assertEquals("Interrupted (Stopped)", row(ids.get(0)).getText(7));
		assertEquals("Interrupted (Killed)", row(ids.get(1)).getText(7));
	}

	@Test
	public void actionsEnableByTheStatusOfTheSelectedJobs() throws Exception {
		// Only the failed job is waited for at first, so the checks see one ended job and one
		// unfinished job. Only the unfinished one can be aborted or killed, and import is refused
		// for the failed job but allowed once the other job ends.
		String failed = submit(project("broken", "Run = data.dat\n", "data.dat", ""), "Run").get(0);
		String running = submit(project, "Basic").get(0);
		waitForEnd(failed);
		Job[] runningJob = { job(running) }, failedJob = { job(failed) };
		assertTrue(view.possibleKillOrAbort(runningJob));
		assertFalse(view.possibleKillOrAbort(failedJob));
		assertFalse(view.possibleImport(failedJob));
		waitForEnd(running);
		assertTrue(view.possibleImport(new Job[] { job(running) }));
	}

	@Test
	public void removeAllAsksThenDeletesEveryOplJob() throws Exception {
		submit(project, "Basic", "Other");
		submitOtherJob();
		// Cancel in the confirmation keeps all three jobs. OK then deletes only the two opl jobs,
		// leaving the job from submitOtherJob under application other.
		dialogs("Cancel");
		view.removeAllJobs();
		assertEquals(3, ids().size());
		List<String> seen = dialogs("OK").seen;
		view.removeAllJobs();
		assertTrue(seen.get(0), seen.get(0).startsWith("Remove All Jobs"));
		assertEquals(1, ids().size());
		assertEquals("other", jobs().get(0).getApplicationId());
		assertEquals(0, view.getTreeViewer().getTree().getItemCount());
	}
}
