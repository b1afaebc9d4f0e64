/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job.model;

/**
 * Why a job was interrupted.
 */
public enum JobInterruptionStatus {
	STOP, KILL, TIMEOUT, OUT_OF_MEMORY
}
