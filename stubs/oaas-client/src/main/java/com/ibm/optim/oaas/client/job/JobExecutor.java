/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.model.Job;
import com.ibm.optim.oaas.client.job.model.JobExecutionStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs job requests: creates each job, uploads its inputs and submits it, then follows it on the
 * executor's own threads and tells the callback of each status it reaches, until the job ends or
 * is deleted.
 */
public class JobExecutor {

	private static final long POLL_MILLIS = 250;

	private final ExecutorService threads = Executors.newCachedThreadPool();

	JobExecutor() {
	}

	public Future<JobResponse> execute(JobRequest request, JobCallback callback)
			throws OperationException, IOException, InterruptedException, JobException {
		if (request.application == null)
			throw new ValidationException("The job request names no application");
		JobClient client = request.client;
		JobResponse response = new JobResponse(client.createJob(request));
		callback.created(response);
		String id = response.job.getId();
		for (Map.Entry<String, File> input : request.inputs.entrySet())
			client.uploadAttachment(id, input.getKey(), Files.readAllBytes(input.getValue().toPath()));
		client.submit(id);
		response.job = client.getJob(id);
		callback.submitted(response);
		return threads.submit(() -> follow(request, response, callback));
	}

	/**
	 * Takes no new request; the jobs already followed are followed to their end.
	 */
	public void shutdown() {
		threads.shutdown();
	}

	private JobResponse follow(JobRequest request, JobResponse response, JobCallback callback) {
		boolean running = false;
		try {
			while (true) {
				Thread.sleep(POLL_MILLIS);
				Job job;
				try {
					job = request.client.getJob(response.job.getId());
				} catch (JobNotFoundException e) {
					// Deleted while followed: there is nothing more to follow.
					callback.completed(response);
					return response;
				}
				response.job = job;
				JobExecutionStatus status = job.getExecutionStatus();
				if (!running && (status == JobExecutionStatus.RUNNING || JobExecutionStatus.isEnded(status))) {
					running = true;
					callback.running(response);
				}
				if (JobExecutionStatus.isEnded(status)) {
					if (status == JobExecutionStatus.PROCESSED)
						callback.processed(response);
					else if (status == JobExecutionStatus.INTERRUPTED)
						callback.interruption(response);
					else
						callback.failed(response);
					if (request.deleteOnCompletion)
						request.client.deleteJob(job.getId());
					callback.completed(response);
					return response;
				}
			}
		} catch (Exception e) {
			callback.exception(response, e);
			return response;
		}
	}
}
