/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;

import java.util.Objects;

import org.eclipse.core.resources.IResource;

/**
 * An element of a model project, with its type, name, parent and resource (null for elements
 * that are no file). Elements with the same type, name, parent and resource are equal, so the
 * elements of a model read anew match those read before.
 */
public class IloProjectElementImpl implements IloProjectElement {

	private final int type;
	private final String name;
	private final IloProjectElement parent;
	private final IResource resource;

	public IloProjectElementImpl(int type, String name, IloProjectElement parent, IResource resource) {
		this.type = type;
		this.name = name;
		this.parent = parent;
		this.resource = resource;
	}

	public int getElementType() {
		return type;
	}

	public String getElementName() {
		return name;
	}

	public IloProjectElement getParent() {
		return parent;
	}

	public IloProject getProjectElement() {
		return parent == null ? (IloProject) this : parent.getProjectElement();
	}

	public IResource getResource() {
		return resource;
	}

	/**
	 * The element's file path relative to its project, such as "data/a.dat".
	 */
	public String getProjectRelativePathName() {
		return resource.getProjectRelativePath().toPortableString();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof IloProjectElementImpl))
			return false;
		IloProjectElementImpl element = (IloProjectElementImpl) other;
		return type == element.type && name.equals(element.name) && Objects.equals(parent, element.parent)
				&& Objects.equals(resource, element.resource);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, name, resource);
	}
}
