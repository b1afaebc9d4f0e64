/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job;

/**
 * Makes the clients of the job service.
 */
public class JobClientFactory {

	/**
	 * A client of the service at the given base URL, sending the given API key with each request.
	 */
	public static JobClient createDefault(String url, String apiKey) {
		return new JobClient(url, apiKey);
	}
}
