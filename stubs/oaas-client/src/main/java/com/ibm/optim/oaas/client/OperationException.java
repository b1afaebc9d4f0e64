/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client;

/**
 * A request to the job service failed.
 */
public class OperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public OperationException(String message) {
		super(message);
	}
}
