/*
 * Checks that a finished job's results and log can be imported from the jobs view. setUp resets
 * the dialogs, the service settings, the job list and the open editors, so each test starts with
 * no jobs. endedJob submits one job, waits for it to end and selects it. Each test then calls
 * importResults or importLogs and checks the written file, the active editor or the warning shown.
 */
package ilog.odms.ide.oaas.ui.views;

import static ilog.odms.ide.oaas.ui.tests.Support.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.odms.ide.oaas.ui.editor.StreamEditorInput;
import ilog.odms.ide.oaas.ui.editor.json.JSONEditorPart;
import ilog.odms.ide.oaas.ui.editor.text.TextEditorPart;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.Before;
import org.junit.Test;

/**
 * Import the results and the log of the selected jobs.
 */
public class ImportTest {

	private OaasServersView view;
	private IProject project;

	@Before
	public void setUp() throws Exception {
		dialogs(null);
		setService(URL, KEY);
		clearJobs();
		page().closeAllEditors(false);
		project = modelProject("imports");
		view = jobsView();
	}

	/**
	 * Selecting row 0 relies on setUp having cleared the jobs, so the only row is the job just
	 * submitted.
	 */
	private String endedJob(IProject project, String runConfig) throws Exception {
		String id = submit(project, runConfig).get(0);
		waitForEnd(id);
		view.refresh();
		view.getTreeViewer().setSelection(new StructuredSelection(view.getTreeViewer().getTree().getItem(0).getData()));
		return id;
	}

	/**
	 * Decodes the whole file as UTF-8 so it can be compared with the expected text.
	 */
	private static String content(IFile file) throws Exception {
		return new String(file.getContents(true).readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void importResultsWritesThemToTheProjectAndOpensThem() throws Exception {
		String id = endedJob(project, "Basic");
		view.importResults();
		IFile results = project.getFile(id + ".results");
		waitFor("the results editor", () -> page().getActiveEditor() instanceof JSONEditorPart);
		assertEquals(results, ((FileEditorInput) page().getActiveEditor().getEditorInput()).getFile());
		// The content is also the assertion message, so a mismatch shows what was actually
		// written.
		assertTrue(content(results), content(results).startsWith("{\"inputs\":[{\"name\":\"model.mod\",\"size\":11}"));
	}

	@Test
	public void importLogWritesItToTheProjectAndOpensIt() throws Exception {
		String id = endedJob(project, "Other");
		view.importLogs();
		IFile log = project.getFile(id + ".log");
		waitFor("the log editor", () -> page().getActiveEditor() instanceof TextEditorPart);
		assertEquals(log, ((FileEditorInput) page().getActiveEditor().getEditorInput()).getFile());
		assertTrue(content(log), content(log).contains("Parameter oaas.oplRunConfig = Other\n"));
	}

	@Test
	public void withoutTheProjectTheResultsAndLogOpenInEditorsOnly() throws Exception {
		// The project is deleted after submitting, so the import has no project to write to; the
		// editors instead open on inputs named after the job id.
		String id = endedJob(modelProject("gone"), "Basic");
		modelProject("gone").delete(true, null);
		view.importResults();
		IEditorPart results = page().getActiveEditor();
		assertTrue(results instanceof JSONEditorPart);
		assertEquals("Results of job " + id, results.getEditorInput().getName());
		view.importLogs();
		IEditorPart log = page().getActiveEditor();
		assertTrue(log instanceof TextEditorPart && log.getEditorInput() instanceof StreamEditorInput);
		assertEquals("Log of job " + id, log.getTitle());
	}

	@Test
	public void aJobWithoutResultsGivesAWarning() throws Exception {
		List<String> seen = dialogs(null).seen;
		// The run config lists only an empty data file, giving a job that ends without results.
		endedJob(project("failing", "Run = data.dat\n", "data.dat", ""), "Run");
		view.importResults();
		assertEquals(1, seen.size());
		// The pattern accepts one or more spaces between the title and the message, and any
		// trailing spaces.
		assertTrue(seen.get(0), seen.get(0).matches("Warning: +The job has no results to import. *"));
	}
}
