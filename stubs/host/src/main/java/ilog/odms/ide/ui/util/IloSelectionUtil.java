/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.ui.util;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Tests on selections of model project elements.
 */
public class IloSelectionUtil {

	/**
	 * True when the selection is not empty and holds only run configurations (9) and files they
	 * refer to (10).
	 */
	public static boolean isARunConfigurationOrChildren(IStructuredSelection selection) {
		return allElementsAreOfType(selection, new int[] { 9, 10 });
	}

	/**
	 * True when the selection is not empty and each element is of one of the types.
	 */
	public static boolean allElementsAreOfType(IStructuredSelection selection, int[] types) {
		if (selection == null || selection.isEmpty())
			return false;
		for (Object element : selection.toList()) {
			if (!(element instanceof IloProjectElement))
				return false;
			boolean found = false;
			for (int type : types)
				found |= ((IloProjectElement) element).getElementType() == type;
			if (!found)
				return false;
		}
		return true;
	}

	/**
	 * True when the selection holds one element, of that type.
	 */
	public static boolean containsOneElement(IStructuredSelection selection, int type) {
		return selection != null && selection.size() == 1 && allElementsAreOfType(selection, new int[] { type });
	}

	/**
	 * The project of the first selected element, or null.
	 */
	public static IloProject getEnclosingProject(IStructuredSelection selection) {
		Object element = selection == null ? null : selection.getFirstElement();
		return element instanceof IloProjectElement ? ((IloProjectElement) element).getProjectElement() : null;
	}

	/**
	 * True when the selection is not empty and all its elements belong to one project.
	 */
	public static boolean containsElementsFromTheSameProject(IStructuredSelection selection) {
		IloProject project = getEnclosingProject(selection);
		if (project == null)
			return false;
		for (Object element : selection.toList())
			if (!(element instanceof IloProjectElement) || ((IloProjectElement) element).getProjectElement() != project)
				return false;
		return true;
	}

	/**
	 * True when the selection is not empty and holds only files (10) of one run configuration.
	 */
	public static boolean containsFileRefsFromTheSameParent(IStructuredSelection selection) {
		if (!allElementsAreOfType(selection, new int[] { 10 }))
			return false;
		Object parent = ((IloProjectElement) selection.getFirstElement()).getParent();
		for (Object element : selection.toList())
			if (((IloProjectElement) element).getParent() != parent)
				return false;
		return true;
	}
}
