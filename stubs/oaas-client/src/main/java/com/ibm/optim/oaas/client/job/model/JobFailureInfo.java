/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job.model;

/**
 * Why a failed job failed.
 */
public class JobFailureInfo {

	private final JobFailureType type;
	private final String message;

	public JobFailureInfo(JobFailureType type, String message) {
		this.type = type;
		this.message = message;
	}

	public JobFailureType getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
