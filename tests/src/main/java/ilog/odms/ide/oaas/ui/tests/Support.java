package ilog.odms.ide.oaas.ui.tests;

import static org.junit.Assert.fail;

import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobClientFactory;
import com.ibm.optim.oaas.client.job.model.Job;

import com.ibm.optim.oaas.client.job.JobCallback;
import com.ibm.optim.oaas.client.job.JobExecutorFactory;
import com.ibm.optim.oaas.client.job.model.JobExecutionStatus;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.oaas.ui.OaasServerUIPlugin;
import ilog.odms.ide.oaas.ui.actions.OaaSRunnable;
import ilog.odms.ide.oaas.ui.views.OaasServersView;
import ilog.odms.ide.ui.views.projects.IloProjectsView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * What the tests share: the stand-in service, model projects, the views, their menus and the
 * dialogs that the plug-in opens.
 */
public class Support {

	public static final String URL = System.getProperty("oaas.test.url");
	public static final String KEY = System.getProperty("oaas.test.key");
	public static final String DESCRIPTOR = "default = Basic\nBasic = model.mod, data.dat\nOther = model.mod, extra/more.dat, settings.ops\n";

	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** Runs the UI event loop until the condition holds; fails after 20 s. */
	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("Timed out waiting for " + what);
			spin(20);
		}
	}

	public static void spin(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
			if (!display().readAndDispatch())
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
	}

	/** Stores the service settings as the preference page does: the key in secure storage. */
	public static void setService(String url, String key) throws Exception {
		ISecurePreferences node = SecurePreferencesFactory.getDefault().node("ilog.odms.ide.oaas");
		node.put("TOKEN", key, true);
		node.flush();
		IPreferenceStore store = OaasServerUIPlugin.getPlugin().getPreferenceStore();
		store.setValue("URL", url);
		store.setValue("TOKEN", "fake" + System.nanoTime());
		spin(50);
	}

	public static JobClient client() {
		return JobClientFactory.createDefault(URL, KEY);
	}

	public static List<Job> jobs() throws Exception {
		return client().getAllJobs();
	}

	public static Job job(String id) throws Exception {
		for (Job job : jobs())
			if (job.getId().equals(id))
				return job;
		return null;
	}

	/** Sends run configurations of the project as the run actions do; gives the new jobs' ids. */
	public static List<String> submit(IProject project, String... runConfigs) throws Exception {
		List<String> before = ids();
		List<IloRunConfig> targets = new ArrayList<IloRunConfig>();
		for (String name : runConfigs)
			targets.add(new IloProject(project).getRunConfig(name));
		new OaaSRunnable(client(), targets).run(new NullProgressMonitor());
		List<String> added = ids();
		added.removeAll(before);
		return added;
	}

	/** Submits a job of another application than "opl". */
	public static void submitOtherJob() throws Exception {
		JobExecutorFactory.createDefault().execute(client().newRequest().application("other").build(),
				(JobCallback) Proxy.newProxyInstance(Support.class.getClassLoader(), new Class<?>[] { JobCallback.class },
						(proxy, method, args) -> null));
	}

	public static void waitForEnd(String id) {
		waitFor("the end of job " + id, () -> {
			try {
				return JobExecutionStatus.isEnded(job(id).getExecutionStatus());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	public static List<String> ids() throws Exception {
		List<String> ids = new ArrayList<String>();
		for (Job job : jobs())
			ids.add(job.getId());
		return ids;
	}

	public static void clearJobs() throws Exception {
		for (Job job : jobs())
			client().deleteJob(job.getId());
	}

	/** A workspace project with the given descriptor and files (path, content, path, content...). */
	public static IProject project(String name, String descriptor, String... files) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists())
			project.delete(true, null);
		project.create(null);
		project.open(null);
		if (descriptor != null)
			write(project.getFile(".oplproject"), descriptor);
		for (int i = 0; i < files.length; i += 2) {
			IFile file = project.getFile(files[i]);
			if (file.getParent() instanceof IFolder && !file.getParent().exists())
				((IFolder) file.getParent()).create(true, true, null);
			write(file, files[i + 1]);
		}
		return project;
	}

	/** The usual model project: a model, data, settings and a JSON file, two run configurations. */
	public static IProject modelProject(String name) throws CoreException {
		return project(name, DESCRIPTOR, "model.mod", "dvar int x;", "data.dat", "n = 3;", "extra/more.dat", "m = 4;",
				"settings.ops", "<settings/>", "notes.json", "{}", "readme.txt", "text");
	}

	public static void write(IFile file, String content) throws CoreException {
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
	}

	public static IloProjectsView projectsView() throws Exception {
		IloProjectsView view = (IloProjectsView) page().showView(IloProjectsView.ID);
		view.getViewer().refresh();
		view.getViewer().expandAll();
		return view;
	}

	public static OaasServersView jobsView() throws Exception {
		return (OaasServersView) page().showView(OaasServersView.ID_OAASCONSOLE_VIEW);
	}

	/** The projects view's element at the path of labels, such as ("p", "Run Configurations"). */
	public static Object element(String... path) throws Exception {
		TreeItem[] items = projectsView().getViewer().getTree().getItems();
		TreeItem found = null;
		for (String label : path) {
			found = null;
			for (TreeItem item : items)
				if (item.getText().equals(label))
					found = item;
			if (found == null)
				fail("No " + label + " in the projects view");
			items = found.getItems();
		}
		return found.getData();
	}

	/** Selects the elements in the projects view and shows its context menu. */
	public static Menu contextMenu(Object... elements) throws Exception {
		IloProjectsView view = projectsView();
		view.getViewer().setSelection(new org.eclipse.jface.viewers.StructuredSelection(elements));
		Menu menu = view.getViewer().getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		return menu;
	}

	/** The item of the menu whose text starts with the text; its submenu is shown first. */
	public static MenuItem item(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			if (item.getText().replace("&", "").startsWith(text)) {
				if (item.getMenu() != null)
					item.getMenu().notifyListeners(SWT.Show, new Event());
				return item;
			}
		}
		return null;
	}

	/** The first control of the type under the parent, depth first. */
	public static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Composite) {
				T found = find((Composite) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static List<String> texts(Menu menu) {
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : menu.getItems())
			texts.add((item.getStyle() & SWT.SEPARATOR) != 0 ? "-" : item.getText() + (item.isEnabled() ? "" : " [disabled]"));
		return texts;
	}

	public static void click(MenuItem item) {
		item.notifyListeners(SWT.Selection, new Event());
	}

	private static final Dialogs DIALOGS = new Dialogs();

	/**
	 * The watcher of the dialogs that the plug-in opens, emptied, pressing the button of the given
	 * label (null: closing the dialog).
	 */
	public static Dialogs dialogs(String press) {
		DIALOGS.seen.clear();
		DIALOGS.press = press;
		DIALOGS.enabled = true;
		return DIALOGS;
	}

	/**
	 * Answers each dialog that opens (not the progress dialog): presses the button of its label, or
	 * closes the dialog, and keeps the texts that the dialog showed.
	 */
	public static class Dialogs implements Runnable {

		public final List<String> seen = new ArrayList<String>();
		private String press;
		/** False leaves the dialogs alone. */
		public boolean enabled;

		Dialogs() {
			display().timerExec(100, this);
		}

		public void run() {
			for (Shell shell : display().getShells()) {
				if (enabled && shell.isVisible() && shell.getData() instanceof Dialog
						&& !(shell.getData() instanceof ProgressMonitorDialog)) {
					seen.add(shell.getText() + ": " + texts(shell));
					Button button = press == null ? null : button(shell, press);
					if (button != null)
						button.notifyListeners(SWT.Selection, new Event());
					else
						shell.close();
				}
			}
			display().timerExec(100, this);
		}
		private static String texts(Composite parent) {
			StringBuilder text = new StringBuilder();
			for (Control child : parent.getChildren()) {
				if (child instanceof Label)
					text.append(((Label) child).getText()).append(' ');
				else if (child instanceof Composite)
					text.append(texts((Composite) child));
			}
			return text.toString();
		}

		private static Button button(Composite parent, String label) {
			for (Control child : parent.getChildren()) {
				if (child instanceof Button && ((Button) child).getText().replace("&", "").equals(label))
					return (Button) child;
				if (child instanceof Composite) {
					Button found = button((Composite) child, label);
					if (found != null)
						return found;
				}
			}
			return null;
		}
	}
}
