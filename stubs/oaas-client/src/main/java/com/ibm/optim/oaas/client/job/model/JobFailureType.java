/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job.model;

/**
 * Where a job failed.
 */
public enum JobFailureType {
	INFRASTRUCTURE, PROCESSING
}
