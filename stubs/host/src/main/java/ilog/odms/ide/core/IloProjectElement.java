/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.core;

import org.eclipse.core.resources.IResource;

/**
 * An element of a model project. Its type is one of: 2 the project, 4 a model (.mod) file, 6 a
 * settings (.ops) file, 7 a data (.dat) file, 8 the run configurations folder, 9 a run
 * configuration, 10 a file that a run configuration refers to.
 */
public interface IloProjectElement {

	int getElementType();

	String getElementName();

	IloProjectElement getParent();

	IloProject getProjectElement();

	IResource getResource();
}
