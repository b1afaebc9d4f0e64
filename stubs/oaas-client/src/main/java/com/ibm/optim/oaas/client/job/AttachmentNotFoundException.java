/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job;

/**
 * The job holds no attachment with the given name.
 */
public class AttachmentNotFoundException extends JobException {

	private static final long serialVersionUID = 1L;

	public AttachmentNotFoundException(String message) {
		super(message);
	}
}
