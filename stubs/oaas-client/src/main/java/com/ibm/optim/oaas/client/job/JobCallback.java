/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job;

/**
 * Told by a JobExecutor of each status that its job reaches.
 */
public interface JobCallback {

	void created(JobResponse response);

	void submitted(JobResponse response);

	void running(JobResponse response);

	void processed(JobResponse response);

	void interruption(JobResponse response);

	void failed(JobResponse response);

	void exception(JobResponse response, Exception exception);

	void completed(JobResponse response);
}
