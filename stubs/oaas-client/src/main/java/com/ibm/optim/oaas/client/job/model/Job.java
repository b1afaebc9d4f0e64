/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A job as the service last described it, read from the service's JSON document of the job.
 */
public class Job {

	private final Map<String, Object> json;

	public Job(Map<String, Object> json) {
		this.json = json;
	}

	public String getId() {
		return (String) json.get("id");
	}

	public String getApplicationId() {
		return (String) json.get("applicationId");
	}

	@SuppressWarnings("unchecked")
	public JobParameters getParameters() {
		return new JobParameters((Map<String, Object>) json.get("parameters"));
	}

	public JobExecutionStatus getExecutionStatus() {
		return status(JobExecutionStatus.class, "executionStatus");
	}

	public JobSolveStatus getSolveStatus() {
		return status(JobSolveStatus.class, "solveStatus");
	}

	public JobInterruptionStatus getInterruptionStatus() {
		return status(JobInterruptionStatus.class, "interruptionStatus");
	}

	@SuppressWarnings("unchecked")
	public JobFailureInfo getFailureInfo() {
		Map<String, Object> info = (Map<String, Object>) json.get("failureInfo");
		if (info == null)
			return null;
		return new JobFailureInfo(JobFailureType.valueOf((String) info.get("type")), (String) info.get("message"));
	}

	public Date getSubmittedAt() {
		return date("submittedAt");
	}

	public Date getStartedAt() {
		return date("startedAt");
	}

	public Date getEndedAt() {
		return date("endedAt");
	}

	@SuppressWarnings("unchecked")
	public List<JobAttachment> getAttachments() {
		List<JobAttachment> attachments = new ArrayList<JobAttachment>();
		for (Object o : (List<Object>) json.get("attachments")) {
			Map<String, Object> a = (Map<String, Object>) o;
			attachments.add(new JobAttachment((String) a.get("name"),
					JobAttachmentType.valueOf((String) a.get("type")), ((Number) a.get("length")).longValue()));
		}
		return attachments;
	}

	private <E extends Enum<E>> E status(Class<E> type, String key) {
		Object value = json.get(key);
		return value == null ? null : Enum.valueOf(type, (String) value);
	}

	private Date date(String key) {
		Object value = json.get(key);
		return value == null ? null : new Date(((Number) value).longValue());
	}
}
