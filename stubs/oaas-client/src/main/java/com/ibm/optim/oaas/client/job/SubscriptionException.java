/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job;

/**
 * The service refused the job for the account's subscription.
 */
public class SubscriptionException extends JobException {

	private static final long serialVersionUID = 1L;

	public SubscriptionException(String message) {
		super(message);
	}
}
