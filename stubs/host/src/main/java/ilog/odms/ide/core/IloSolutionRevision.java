/*
 * Stand-in for the host IDE that the plug-in extends (the host is not rebuilt here): only the
 * members that the plug-in calls.
 */
package ilog.odms.ide.core;

/**
 * A stored solution of a run, which a restore action brings back.
 */
public interface IloSolutionRevision {
}
