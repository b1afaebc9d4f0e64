/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.SecurityException;
import com.ibm.optim.oaas.client.job.impl.JsonResultsReader;
import com.ibm.optim.oaas.client.job.model.Job;
import com.ibm.optim.oaas.client.job.model.JobAttachment;
import com.ibm.optim.oaas.client.job.model.JobAttachmentType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Client of the job service over HTTP: each call sends the API key in the X-API-Key header.
 * A refused key throws SecurityException; any other failure of a request throws
 * OperationException, or the not-found exception of the job or attachment it names.
 */
public class JobClient {

	private static final JsonFactory JSON = new JsonFactory();

	private final String url;
	private final String apiKey;

	JobClient(String url, String apiKey) {
		this.url = url == null ? "" : url.replaceAll("/+$", "");
		this.apiKey = apiKey == null ? "" : apiKey;
	}

	public JobRequestBuilder newRequest() {
		return new JobRequestBuilder(this);
	}

	@SuppressWarnings("unchecked")
	public List<Job> getAllJobs() throws OperationException {
		List<Job> jobs = new ArrayList<Job>();
		for (Object json : (List<Object>) parse(send("GET", "/jobs", null)))
			jobs.add(new Job((Map<String, Object>) json));
		return jobs;
	}

	@SuppressWarnings("unchecked")
	Job getJob(String id) throws JobNotFoundException, OperationException {
		return new Job((Map<String, Object>) parse(jobCall("GET", id, "", null)));
	}

	public List<JobAttachment> getJobAttachments(String id, JobAttachmentType type)
			throws JobNotFoundException, OperationException {
		List<JobAttachment> attachments = new ArrayList<JobAttachment>();
		for (JobAttachment attachment : getJob(id).getAttachments())
			if (attachment.getType() == type)
				attachments.add(attachment);
		return attachments;
	}

	public InputStream downloadLog(String id) throws JobNotFoundException, OperationException {
		return new ByteArrayInputStream(jobCall("GET", id, "/log/blob", null));
	}

	public InputStream downloadJobAttachment(String id, String name)
			throws JobNotFoundException, AttachmentNotFoundException, OperationException {
		getJob(id);
		HttpURLConnection connection = open("GET", "/jobs/" + encode(id) + "/attachments/" + encode(name) + "/blob", null);
		if (status(connection) == HttpURLConnection.HTTP_NOT_FOUND)
			throw new AttachmentNotFoundException("No attachment " + name + " in job " + id);
		return new ByteArrayInputStream(read(connection));
	}

	/**
	 * Returns false when the service holds no such job.
	 */
	public boolean deleteJob(String id) throws OperationException {
		try {
			jobCall("DELETE", id, "", null);
			return true;
		} catch (JobNotFoundException e) {
			return false;
		}
	}

	/**
	 * Asks the service to stop the job, which ends it as interrupted.
	 */
	public void abortJob(String id) throws JobNotFoundException, OperationException {
		jobCall("DELETE", id, "/execute?kill=false", null);
	}

	/**
	 * Has the service end the job at once, as killed.
	 */
	public void killJob(String id) throws JobNotFoundException, OperationException {
		jobCall("DELETE", id, "/execute?kill=true", null);
	}

	@SuppressWarnings("unchecked")
	Job createJob(JobRequest request) throws ValidationException, OperationException, IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		JsonGenerator g = JSON.createGenerator(body);
		g.writeStartObject();
		g.writeStringField("applicationId", request.application);
		g.writeObjectFieldStart("parameters");
		for (Map.Entry<String, Object> parameter : request.parameters.entrySet())
			g.writeStringField(parameter.getKey(), String.valueOf(parameter.getValue()));
		g.writeEndObject();
		g.writeEndObject();
		g.close();
		HttpURLConnection connection = open("POST", "/jobs", body.toByteArray());
		if (status(connection) == HttpURLConnection.HTTP_BAD_REQUEST)
			throw new ValidationException(new String(read(connection), StandardCharsets.UTF_8));
		return new Job((Map<String, Object>) parse(read(connection)));
	}

	void uploadAttachment(String id, String name, byte[] content) throws JobNotFoundException, OperationException {
		jobCall("PUT", id, "/attachments/" + encode(name) + "/blob", content);
	}

	void submit(String id) throws JobNotFoundException, OperationException {
		jobCall("POST", id, "/execute", new byte[0]);
	}

	private byte[] jobCall(String method, String id, String rest, byte[] body)
			throws JobNotFoundException, OperationException {
		HttpURLConnection connection = open(method, "/jobs/" + encode(id) + rest, body);
		if (status(connection) == HttpURLConnection.HTTP_NOT_FOUND)
			throw new JobNotFoundException("No job " + id + " on " + url);
		return read(connection);
	}

	private byte[] send(String method, String path, byte[] body) throws OperationException {
		return read(open(method, path, body));
	}

	private HttpURLConnection open(String method, String path, byte[] body) throws OperationException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
			connection.setRequestMethod(method);
			connection.setRequestProperty("X-API-Key", apiKey);
			if (body != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
				throw new SecurityException("The job service at " + url + " refused the API key");
			return connection;
		} catch (IOException | IllegalArgumentException e) {
			throw new OperationException("Cannot reach the job service at '" + url + "': " + e);
		}
	}

	private int status(HttpURLConnection connection) throws OperationException {
		try {
			return connection.getResponseCode();
		} catch (IOException e) {
			throw new OperationException(e.toString());
		}
	}

	/**
	 * The body of a successful response; a failed one throws OperationException with its text.
	 */
	private byte[] read(HttpURLConnection connection) throws OperationException {
		try {
			boolean ok = connection.getResponseCode() < 400;
			InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
			byte[] content = in == null ? new byte[0] : in.readAllBytes();
			if (!ok)
				throw new OperationException("Job service error " + connection.getResponseCode() + ": "
						+ new String(content, StandardCharsets.UTF_8));
			return content;
		} catch (IOException e) {
			throw new OperationException(e.toString());
		}
	}

	private static Object parse(byte[] json) throws OperationException {
		try {
			return JsonResultsReader.readValue(JSON.createParser(json));
		} catch (IOException e) {
			throw new OperationException("Unreadable answer of the job service: " + e);
		}
	}

	private static String encode(String part) {
		return URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
