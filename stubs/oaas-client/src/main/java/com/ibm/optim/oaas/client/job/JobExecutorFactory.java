/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job;

/**
 * Makes the executors that run job requests.
 */
public class JobExecutorFactory {

	public static JobExecutor createDefault() {
		return new JobExecutor();
	}
}
