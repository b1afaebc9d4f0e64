/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.job.model.Job;

/**
 * The job that a JobExecutor runs, as the service last described it, handed to its callback.
 */
public class JobResponse {

	volatile Job job;

	JobResponse(Job job) {
		this.job = job;
	}
}
