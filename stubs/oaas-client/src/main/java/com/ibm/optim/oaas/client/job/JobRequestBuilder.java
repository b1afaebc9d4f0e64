/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a JobRequest for the client that made the builder.
 */
public class JobRequestBuilder {

	private final JobClient client;
	private String application;
	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
	private final Map<String, File> inputs = new LinkedHashMap<String, File>();
	private boolean deleteOnCompletion;

	JobRequestBuilder(JobClient client) {
		this.client = client;
	}

	public JobRequestBuilder application(String id) {
		application = id;
		return this;
	}

	public JobRequestBuilder parameter(String name, Object value) {
		parameters.put(name, value);
		return this;
	}

	/**
	 * Adds a file to upload as the input attachment of the given name.
	 */
	public JobRequestBuilder input(String name, File file) {
		inputs.put(name, file);
		return this;
	}

	public JobRequestBuilder deleteOnCompletion(boolean delete) {
		deleteOnCompletion = delete;
		return this;
	}

	public JobRequest build() {
		return new JobRequest(client, application, parameters, inputs, deleteOnCompletion);
	}
}
