/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job.model;

/**
 * Life cycle of a job on the service.
 */
public enum JobExecutionStatus {
	CREATED, NOT_STARTED, RUNNING, INTERRUPTING, INTERRUPTED, FAILED, PROCESSED;

	/**
	 * True for the statuses a job never leaves: processed, interrupted and failed.
	 */
	public static boolean isEnded(JobExecutionStatus status) {
		return status == PROCESSED || status == INTERRUPTED || status == FAILED;
	}
}
