/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job.model;

import java.util.Map;

/**
 * The parameters a job was created with.
 */
public class JobParameters {

	private final Map<String, Object> values;

	public JobParameters(Map<String, Object> values) {
		this.values = values;
	}

	public String getAsString(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}
}
