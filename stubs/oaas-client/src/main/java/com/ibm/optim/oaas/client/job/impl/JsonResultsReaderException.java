/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job.impl;

/**
 * A results document could not be read.
 */
public class JsonResultsReaderException extends Exception {

	private static final long serialVersionUID = 1L;

	public JsonResultsReaderException(String message) {
		super(message);
	}
}
