/*
 * Stand-in for the host IDE's projects view (the host is not rebuilt here): a tree of the
 * workspace's model projects whose context menu holds the group "group.runConfig", filled by the
 * plug-in's IloRunOnOaasActionGroup for the current selection.
 */
package ilog.odms.ide.ui.views.projects;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.oaas.ui.actions.IloRunOnOaasActionGroup;
import ilog.odms.ide.ui.IloUIPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.part.ViewPart;

public class IloProjectsView extends ViewPart {

	public static final String ID = "ilog.odms.ide.ui.ProjectsView";

	private TreeViewer viewer;
	private IloRunOnOaasActionGroup runOnServiceGroup;
	private final IResourceChangeListener refresher = event -> viewer.getControl().getDisplay().asyncExec(() -> {
		if (!viewer.getControl().isDisposed())
			viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
	});

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ContentProvider());
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((IloProjectElement) element).getElementName();
			}
		});
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		getSite().setSelectionProvider(viewer);
		runOnServiceGroup = new IloRunOnOaasActionGroup(this);
		MenuManager menu = new MenuManager();
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(manager -> {
			manager.add(new Separator("group.runConfig"));
			runOnServiceGroup.setContext(new ActionContext(viewer.getSelection()));
			runOnServiceGroup.fillContextMenu(manager);
		});
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		ResourcesPlugin.getWorkspace().addResourceChangeListener(refresher);
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	@Override
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(refresher);
		super.dispose();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Model projects; under each its model, settings and data files and its run configurations
	 * folder; under that the run configurations, each with the files it refers to.
	 */
	private static class ContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object input) {
			List<IloProject> projects = new ArrayList<IloProject>();
			for (IProject project : ((IWorkspaceRoot) input).getProjects())
				if (IloProject.isModelProject(project))
					projects.add(new IloProject(project));
			return projects.toArray();
		}

		public Object[] getChildren(Object parent) {
			IloProjectElement element = (IloProjectElement) parent;
			List<Object> children = new ArrayList<Object>();
			try {
				switch (element.getElementType()) {
				case 2:
					IloProject project = (IloProject) element;
					for (int type : new int[] { 4, 7, 6 })
						children.addAll(project.getChildrenOfType(type));
					children.add(project.getRunConfigsFolder());
					break;
				case 8:
					children.addAll(Arrays.asList(element.getProjectElement().getRunConfigs()));
					break;
				case 9:
					children.addAll(((IloRunConfig) element).getFiles());
					break;
				}
			} catch (IloProjectModelException e) {
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
			return children.toArray();
		}

		public Object getParent(Object element) {
			return ((IloProjectElement) element).getParent();
		}

		public boolean hasChildren(Object element) {
			int type = ((IloProjectElement) element).getElementType();
			return type == 2 || type == 8 || type == 9;
		}
	}
}
