/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.core;

/**
 * Holds run configurations, one of which may be the default.
 */
public interface IloRunConfigContainer {

	IloRunConfig[] getRunConfigs() throws IloProjectModelException;

	/**
	 * The run configuration of that name, or null.
	 */
	IloRunConfig getRunConfig(String name) throws IloProjectModelException;

	/**
	 * The default run configuration, or null.
	 */
	IloRunConfig getDefaultRunConfig() throws IloProjectModelException;
}
