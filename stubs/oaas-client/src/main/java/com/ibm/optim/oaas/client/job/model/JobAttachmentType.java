/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job.model;

/**
 * Kinds of job attachment.
 */
public enum JobAttachmentType {
	INPUT_ATTACHMENT, OUTPUT_ATTACHMENT
}
