/*
 * Stand-in for the remote job service, which runs optimization jobs on other machines and is not
 * rebuilt here: a small HTTP server on a localhost port that keeps its jobs in memory and runs each
 * one for a set delay. It refuses any API key but its own, ends an "opl" job without a .mod input
 * as failed, and otherwise gives a log listing the job's parameters and inputs and a JSON results
 * document computed from them.
 *
 * Usage: java -cp oaas-service.jar:jackson-core.jar oaas.standin.JobService PORT API_KEY DELAY_MILLIS
 */
package oaas.standin;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class JobService {

	private static final JsonFactory JSON = new JsonFactory();

	/** A job held by the service. */
	static class Job {
		final String id = UUID.randomUUID().toString();
		String applicationId;
		final Map<String, String> parameters = new LinkedHashMap<String, String>();
		final Map<String, byte[]> inputs = new LinkedHashMap<String, byte[]>();
		final Map<String, byte[]> outputs = new LinkedHashMap<String, byte[]>();
		String status = "CREATED", solveStatus, interruptionStatus, failureType, failureMessage;
		Long submittedAt, startedAt, endedAt;
		final StringBuilder log = new StringBuilder();
		ScheduledFuture<?> run;

		boolean ended() {
			return endedAt != null;
		}
	}

	private final String apiKey;
	private final long delay;
	private final Map<String, Job> jobs = new LinkedHashMap<String, Job>();
	private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();

	JobService(String apiKey, long delay) {
		this.apiKey = apiKey;
		this.delay = delay;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		JobService service = new JobService(args[1], Long.parseLong(args[2]));
		server.createContext("/", service::handle);
		server.start();
		System.out.println("Job service stand-in on http://127.0.0.1:" + args[0]);
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			if (!apiKey.equals(ex.getRequestHeaders().getFirst("X-API-Key"))) {
				reply(ex, 401, "Invalid API key");
				return;
			}
			String[] parts = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
			for (int i = 0; i < parts.length; i++)
				parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
			String method = ex.getRequestMethod();
			synchronized (this) {
				if (!parts[0].equals("jobs")) {
					reply(ex, 404, "No such resource");
				} else if (parts.length == 1) {
					if (method.equals("GET"))
						reply(ex, 200, json(g -> {
							g.writeStartArray();
							for (Job job : jobs.values())
								write(g, job);
							g.writeEndArray();
						}));
					else
						create(ex);
				} else {
					Job job = jobs.get(parts[1]);
					if (job == null)
						reply(ex, 404, "No job " + parts[1]);
					else
						route(ex, method, job, parts);
				}
			}
		} catch (RuntimeException e) {
			reply(ex, 500, e.toString());
		}
	}

	private void route(HttpExchange ex, String method, Job job, String[] parts) throws IOException {
		String what = parts.length > 2 ? parts[2] : "";
		if (what.isEmpty() && method.equals("GET")) {
			reply(ex, 200, json(g -> write(g, job)));
		} else if (what.isEmpty() && method.equals("DELETE")) {
			if (job.run != null)
				job.run.cancel(false);
			jobs.remove(job.id);
			reply(ex, 204, "");
		} else if (what.equals("attachments") && parts.length == 5 && method.equals("PUT")) {
			job.inputs.put(parts[3], ex.getRequestBody().readAllBytes());
			reply(ex, 204, "");
		} else if (what.equals("attachments") && parts.length == 5) {
			byte[] content = job.outputs.containsKey(parts[3]) ? job.outputs.get(parts[3]) : job.inputs.get(parts[3]);
			if (content == null)
				reply(ex, 404, "No attachment " + parts[3]);
			else
				reply(ex, 200, content);
		} else if (what.equals("log")) {
			reply(ex, 200, job.log.toString());
		} else if (what.equals("execute") && method.equals("POST")) {
			submit(job);
			reply(ex, 204, "");
		} else if (what.equals("execute") && method.equals("DELETE")) {
			if (job.ended()) {
				reply(ex, 409, "Job " + job.id + " has ended");
				return;
			}
			if (job.run != null)
				job.run.cancel(false);
			boolean kill = "kill=true".equals(ex.getRequestURI().getQuery());
			end(job, "INTERRUPTED");
			job.interruptionStatus = kill ? "KILL" : "STOP";
			reply(ex, 204, "");
		} else {
			reply(ex, 400, "Unknown request " + method + " " + ex.getRequestURI());
		}
	}

	private void create(HttpExchange ex) throws IOException {
		Job job = new Job();
		try (JsonParser p = JSON.createParser(ex.getRequestBody())) {
			p.nextToken();
			while (p.nextToken() == JsonToken.FIELD_NAME) {
				String field = p.currentName();
				p.nextToken();
				if (field.equals("applicationId"))
					job.applicationId = p.getValueAsString();
				else if (field.equals("parameters"))
					while (p.nextToken() == JsonToken.FIELD_NAME) {
						String name = p.currentName();
						p.nextToken();
						job.parameters.put(name, p.getValueAsString());
					}
				else
					p.skipChildren();
			}
		}
		if (job.applicationId == null) {
			reply(ex, 400, "The job names no application");
			return;
		}
		jobs.put(job.id, job);
		reply(ex, 201, json(g -> write(g, job)));
	}

	private void submit(Job job) {
		job.status = "NOT_STARTED";
		job.submittedAt = System.currentTimeMillis();
		job.log.append("Job ").append(job.id).append(" of application ").append(job.applicationId).append('\n');
		job.parameters.forEach((k, v) -> job.log.append("Parameter ").append(k).append(" = ").append(v).append('\n'));
		job.inputs.forEach((k, v) -> job.log.append("Input ").append(k).append(" (").append(v.length).append(" bytes)\n"));
		job.run = clock.schedule(() -> start(job), Math.min(100, delay), TimeUnit.MILLISECONDS);
	}

	/** A job without a .mod input fails as it starts; the others run for the delay. */
	private synchronized void start(Job job) {
		job.status = "RUNNING";
		job.startedAt = System.currentTimeMillis();
		if (job.inputs.keySet().stream().noneMatch(name -> name.endsWith(".mod"))) {
			job.failureType = "PROCESSING";
			job.failureMessage = "No model: the job has no .mod input";
			job.log.append(job.failureMessage).append('\n');
			end(job, "FAILED");
			return;
		}
		// A job with a .mod input is processed after the fixed delay whatever its model says,
		// whereas the real service takes as long as solving the model takes.
		job.run = clock.schedule(() -> finish(job), delay, TimeUnit.MILLISECONDS);
	}

	/**
	 * The results.json output only lists the names and sizes of the inputs and the parameters as
	 * strings, and the solve status is always UNKNOWN, whereas the real service writes the outputs
	 * of the model it ran and reports how the solve ended.
	 */
	private synchronized void finish(Job job) {
		try {
			job.outputs.put("results.json", json(g -> {
				g.writeStartObject();
				g.writeArrayFieldStart("inputs");
				for (Map.Entry<String, byte[]> input : job.inputs.entrySet()) {
					g.writeStartObject();
					g.writeStringField("name", input.getKey());
					g.writeNumberField("size", input.getValue().length);
					g.writeEndObject();
				}
				g.writeEndArray();
				g.writeArrayFieldStart("parameters");
				for (Map.Entry<String, String> parameter : job.parameters.entrySet()) {
					g.writeStartObject();
					g.writeStringField("name", parameter.getKey());
					g.writeStringField("value", parameter.getValue());
					g.writeEndObject();
				}
				g.writeEndArray();
				g.writeEndObject();
			}));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		job.solveStatus = "UNKNOWN";
		end(job, "PROCESSED");
	}

	private void end(Job job, String status) {
		job.status = status;
		job.endedAt = System.currentTimeMillis();
		if (job.startedAt == null)
			job.startedAt = job.endedAt;
		job.log.append("Status ").append(status).append('\n');
	}

	private static void write(JsonGenerator g, Job job) throws IOException {
		g.writeStartObject();
		g.writeStringField("id", job.id);
		g.writeStringField("applicationId", job.applicationId);
		g.writeStringField("executionStatus", job.status);
		g.writeStringField("solveStatus", job.solveStatus);
		g.writeStringField("interruptionStatus", job.interruptionStatus);
		if (job.failureType != null) {
			g.writeObjectFieldStart("failureInfo");
			g.writeStringField("type", job.failureType);
			g.writeStringField("message", job.failureMessage);
			g.writeEndObject();
		}
		writeDate(g, "submittedAt", job.submittedAt);
		writeDate(g, "startedAt", job.startedAt);
		writeDate(g, "endedAt", job.endedAt);
		g.writeObjectFieldStart("parameters");
		for (Map.Entry<String, String> parameter : job.parameters.entrySet())
			g.writeStringField(parameter.getKey(), parameter.getValue());
		g.writeEndObject();
		g.writeArrayFieldStart("attachments");
		writeAttachments(g, job.inputs, "INPUT_ATTACHMENT");
		writeAttachments(g, job.outputs, "OUTPUT_ATTACHMENT");
		g.writeEndArray();
		g.writeEndObject();
	}

	private static void writeDate(JsonGenerator g, String field, Long date) throws IOException {
		if (date != null)
			g.writeNumberField(field, date);
	}

	private static void writeAttachments(JsonGenerator g, Map<String, byte[]> attachments, String type)
			throws IOException {
		for (Map.Entry<String, byte[]> attachment : attachments.entrySet()) {
			g.writeStartObject();
			g.writeStringField("name", attachment.getKey());
			g.writeStringField("type", type);
			g.writeNumberField("length", attachment.getValue().length);
			g.writeEndObject();
		}
	}

	interface Writer {
		void write(JsonGenerator g) throws IOException;
	}

	private static byte[] json(Writer writer) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JsonGenerator g = JSON.createGenerator(out);
		writer.write(g);
		g.close();
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String text) throws IOException {
		reply(ex, code, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, code == 204 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
