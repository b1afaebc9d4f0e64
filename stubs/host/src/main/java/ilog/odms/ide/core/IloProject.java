/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.core;

import ilog.odms.ide.internal.core.IloProjectElementImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * A model project (type 2): a workspace project holding a .oplproject descriptor. The descriptor
 * has one line per run configuration, "name = file, file, ...", files named relative to the
 * project, and a line "default = name" naming the default one; lines starting with # are comments.
 */
public class IloProject extends IloProjectElementImpl implements IloRunConfigContainer {

	public static final String DESCRIPTOR = ".oplproject";

	private final IProject project;
	private final IloProjectElement runConfigsFolder;
	private List<IloRunConfig> runConfigs;
	private String defaultName;

	public IloProject(IProject project) {
		super(2, project.getName(), null, project);
		this.project = project;
		runConfigsFolder = new IloProjectElementImpl(8, "Run Configurations", this, null);
	}

	/**
	 * True when the workspace project is open and holds a descriptor.
	 */
	public static boolean isModelProject(IProject project) {
		return project.isOpen() && project.getFile(DESCRIPTOR).exists();
	}

	public IFile getDescriptor() {
		return project.getFile(DESCRIPTOR);
	}

	public IloProjectElement getRunConfigsFolder() {
		return runConfigsFolder;
	}

	/**
	 * The project's files of a type (4 .mod, 6 .ops, 7 .dat), in a new list.
	 */
	public List<IloProjectElement> getChildrenOfType(int type) throws IloProjectModelException {
		List<IloProjectElement> children = new ArrayList<IloProjectElement>();
		for (IFile file : files())
			if (typeOf(file) == type)
				children.add(new IloProjectElementImpl(type, file.getName(), this, file));
		return children;
	}

	/**
	 * The project's files that are neither model, settings or data files nor the descriptor.
	 */
	public Object[] getOtherResources() throws IloProjectModelException {
		List<IFile> others = new ArrayList<IFile>();
		for (IFile file : files())
			if (typeOf(file) == 0 && !file.equals(getDescriptor()))
				others.add(file);
		return others.toArray();
	}

	public IloRunConfig[] getRunConfigs() throws IloProjectModelException {
		List<IloRunConfig> rcs = load();
		return rcs.toArray(new IloRunConfig[rcs.size()]);
	}

	public IloRunConfig getRunConfig(String name) throws IloProjectModelException {
		for (IloRunConfig rc : load())
			if (rc.getElementName().equals(name))
				return rc;
		return null;
	}

	public IloRunConfig getDefaultRunConfig() throws IloProjectModelException {
		load();
		return defaultName == null ? null : getRunConfig(defaultName);
	}

	private static int typeOf(IFile file) {
		String extension = file.getFileExtension();
		return "mod".equals(extension) ? 4 : "ops".equals(extension) ? 6 : "dat".equals(extension) ? 7 : 0;
	}

	private List<IFile> files() throws IloProjectModelException {
		List<IFile> files = new ArrayList<IFile>();
		try {
			project.accept(resource -> {
				if (resource.getType() == IResource.FILE)
					files.add((IFile) resource);
				return resource.getType() == IResource.PROJECT || !resource.getName().startsWith(".");
			});
		} catch (CoreException e) {
			throw new IloProjectModelException("Cannot list the files of " + project.getName(), e);
		}
		return files;
	}

	private synchronized List<IloRunConfig> load() throws IloProjectModelException {
		if (runConfigs != null)
			return runConfigs;
		List<IloRunConfig> rcs = new ArrayList<IloRunConfig>();
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(getDescriptor().getContents(true), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				int eq = line.indexOf('=');
				if (line.trim().startsWith("#") || eq < 0)
					continue;
				String name = line.substring(0, eq).trim();
				String value = line.substring(eq + 1).trim();
				if (name.equals("default")) {
					defaultName = value;
					continue;
				}
				IloRunConfig rc = new IloRunConfig(name, runConfigsFolder);
				for (String file : value.split(","))
					if (!file.isBlank())
						rc.addFile(project.getFile(file.trim()));
				rcs.add(rc);
			}
		} catch (CoreException | IOException e) {
			throw new IloProjectModelException("Cannot read " + getDescriptor().getFullPath(), e);
		}
		runConfigs = rcs;
		return rcs;
	}
}
