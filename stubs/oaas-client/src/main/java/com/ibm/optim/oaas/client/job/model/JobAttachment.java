/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job.model;

/**
 * A named file held by a job, given to it as input or made by it as output.
 */
public class JobAttachment {

	private final String name;
	private final JobAttachmentType type;
	private final long length;

	public JobAttachment(String name, JobAttachmentType type, long length) {
		this.name = name;
		this.type = type;
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public JobAttachmentType getType() {
		return type;
	}

	public long getLength() {
		return length;
	}
}
