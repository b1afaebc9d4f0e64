/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.core;

import ilog.odms.ide.internal.core.IloProjectElementImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * A run configuration of a model project (type 9): a name and the files it runs (type 10).
 */
public class IloRunConfig extends IloProjectElementImpl {

	private final List<IloProjectElement> files = new ArrayList<IloProjectElement>();

	public IloRunConfig(String name, IloProjectElement folder) {
		super(9, name, folder, null);
	}

	void addFile(IFile file) {
		files.add(new IloProjectElementImpl(10, file.getName(), this, file));
	}

	public List<IloProjectElement> getFiles() {
		return files;
	}
}
