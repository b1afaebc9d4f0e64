/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client;

/**
 * The job service refused the API key.
 */
public class SecurityException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SecurityException(String message) {
		super(message);
	}
}
