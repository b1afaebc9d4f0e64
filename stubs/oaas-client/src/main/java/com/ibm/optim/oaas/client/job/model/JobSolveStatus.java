/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job.model;

/**
 * Outcome of the solve that a job ran.
 */
public enum JobSolveStatus {
	UNKNOWN, FEASIBLE_SOLUTION, OPTIMAL_SOLUTION, INFEASIBLE_SOLUTION, UNBOUNDED_SOLUTION, INFEASIBLE_OR_UNBOUNDED_SOLUTION
}
