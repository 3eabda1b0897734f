package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataUtil;

/**
 * Stand-in for the host's test executor services (namespace wm.task.executor) and for
 * pub.date:getCurrentDateString. No tests are run: an execution records its packages in memory and
 * completes at once; the reports are built from what it recorded.
 */
class TaskExecutor {

    private static final String NAMESPACE = "wm.task.executor:";
    private static final String KEY_EXECUTION_ID = "executionID";
    private static final String KEY_RESPONSE_STRING = "responseString";

    private record Execution(String id, String status, String[] packages, Instant started, String host, String port) {
    }

    private static final Map<String, Execution> EXECUTIONS = Collections.synchronizedMap(new HashMap<>());
    private static volatile Execution latest;

    static void register() {
        Service.register("pub.date:getCurrentDateString",
                p -> put(p, "value", DateTimeFormatter.ofPattern(get(p, "pattern")).format(LocalDateTime.now())));
        Service.register(NAMESPACE + "run", TaskExecutor::run);
        Service.register(NAMESPACE + "runAdvanced", p -> put(p, "testSuites", run(p).packages()));
        Service.register(NAMESPACE + "latestExecution", p -> {
            if (latest == null) {
                throw new Exception("No execution has been started");
            }
            put(p, KEY_EXECUTION_ID, latest.id());
        });
        Service.register(NAMESPACE + "checkstatus", p -> {
            final Execution execution = EXECUTIONS.get(get(p, KEY_EXECUTION_ID));
            put(p, "status", execution == null ? "UNAVAILABLE" : execution.status());
        });
        Service.register(NAMESPACE + "textreport", p -> put(p, KEY_RESPONSE_STRING, text(find(p))));
        Service.register(NAMESPACE + "junitxmlreport", p -> put(p, KEY_RESPONSE_STRING, junitXml(find(p))));
        Service.register(NAMESPACE + "pullReportStream", TaskExecutor::reportStream);
        // Executions complete at once here, so there is nothing to wait for.
        Service.register(NAMESPACE + "waitForReportStream", TaskExecutor::reportStream);
    }

    private static Execution run(final IData p) throws Exception {
        final String[] packages = IDataUtil.getStringArray(p.getCursor(), "testSuitePackages");
        if (packages == null || packages.length == 0) {
            throw new Exception("testSuitePackages is missing or empty");
        }
        final Execution execution = new Execution(UUID.randomUUID().toString(), "COMPLETED", packages, Instant.now(),
                get(p, "serverHostName"), get(p, "serverPort"));
        EXECUTIONS.put(execution.id(), execution);
        latest = execution;
        put(p, KEY_EXECUTION_ID, execution.id());
        put(p, "status", execution.status());
        return execution;
    }

    private static Execution find(final IData p) throws Exception {
        final String id = get(p, KEY_EXECUTION_ID);
        final Execution execution = EXECUTIONS.get(id);
        if (execution == null) {
            throw new Exception(id == null ? "executionID is missing" : "No execution with ID " + id);
        }
        return execution;
    }

    private static void reportStream(final IData p) throws Exception {
        final Execution execution = find(p);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("report.txt"));
            zip.write(text(execution).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("junit.xml"));
            zip.write(junitXml(execution).getBytes(StandardCharsets.UTF_8));
        }
        put(p, "responseStream", bytes.toByteArray());
    }

    private static String text(final Execution execution) {
        final StringBuilder text = new StringBuilder("Execution ID: " + execution.id() + "\nStatus: "
                + execution.status() + "\nStarted: " + execution.started() + "\n");
        if (execution.host() != null) {
            text.append("Server under test: ").append(execution.host()).append(':').append(execution.port()).append('\n');
        }
        for (final String pkg : execution.packages()) {
            text.append("Package: ").append(pkg).append('\n');
        }
        return text.toString();
    }

    private static String junitXml(final Execution execution) {
        final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<testsuites name=\""
                + execution.id() + "\">\n");
        for (final String pkg : execution.packages()) {
            xml.append("  <testsuite name=\"").append(pkg).append("\" tests=\"0\" failures=\"0\" errors=\"0\"/>\n");
        }
        return xml.append("</testsuites>\n").toString();
    }

    private static String get(final IData p, final String key) {
        return IDataUtil.getString(p.getCursor(), key);
    }

    private static void put(final IData p, final String key, final Object value) {
        IDataUtil.put(p.getCursor(), key, value);
    }
}
