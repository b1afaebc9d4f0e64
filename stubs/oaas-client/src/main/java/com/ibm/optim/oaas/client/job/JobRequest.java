/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job;

import java.io.File;
import java.util.Map;

/**
 * A job to create on the service: its application, parameters and input files.
 */
public class JobRequest {

	final JobClient client;
	final String application;
	final Map<String, Object> parameters;
	final Map<String, File> inputs;
	final boolean deleteOnCompletion;

	JobRequest(JobClient client, String application, Map<String, Object> parameters, Map<String, File> inputs,
			boolean deleteOnCompletion) {
		this.client = client;
		this.application = application;
		this.parameters = parameters;
		this.inputs = inputs;
		this.deleteOnCompletion = deleteOnCompletion;
	}
}
