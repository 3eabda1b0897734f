package wm.admin.internal.res;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import standin.AdminHost;

/**
 * Each operation of JobResource over HTTP, through the stand-in host that serves it.
 */
class JobResourceTest {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Set once in startHost and read by send to learn the port the host actually bound.
     */
    private static HttpServer server;

    @BeforeAll
    static void startHost() throws Exception {
        // Port 0 lets the host pick a free port, which send reads back from the server's address.
        server = AdminHost.start(0);
    }

    @AfterAll
    static void stopHost() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    void quickStartRunAnswersTheZippedReport() throws Exception {
        final HttpResponse<String> ok = send("POST", "/execution/basic", "{\"testSuitePackages\":[\"MyTests\",\"utils1\"]}");
        assertEquals(200, ok.statusCode());
        final String report = reportText(JSON.readTree(ok.body()));
        assertTrue(report.contains("MyTests") && report.contains("utils1"), report);

        // The basic route answers a failed run with 500 and a status header, but with no
        // executionID header.
        final HttpResponse<String> failed = send("POST", "/execution/basic", "{}");
        assertEquals(500, failed.statusCode());
        assertTrue(failed.headers().firstValue("status").isPresent());
        assertFalse(failed.headers().firstValue("executionID").isPresent());
    }

    @Test
    void runWithOptionsAnswersTheReportOnlyForWaitForReportTrue() throws Exception {
        // Both an absent waitForReport and a value other than true, such as "yes", take the
        // non-waiting reply: an ID, a status, the suites and a dateTime.
        for (final String option : new String[] { "", ",\"waitForReport\":\"yes\"" }) {
            final JsonNode reply = JSON.readTree(send("POST", "/execution", "{\"testSuitePackages\":[\"MyTests\"]" + option + "}").body());
            assertFalse(reply.path("executionID").asText().isEmpty(), reply.toString());
            assertEquals("COMPLETED", reply.path("status").asText());
            assertEquals("MyTests", reply.path("TestSuites").path(0).asText());
            // The expected dateTime shape is eight digits, a dash, then two-digit hours, minutes
            // and seconds separated by colons.
            assertTrue(reply.path("dateTime").asText().matches("\\d{8}-\\d{2}:\\d{2}:\\d{2}"), reply.toString());
        }
        // Upper-case "TRUE" still counts as true, so this reply carries the zipped report and no
        // dateTime.
        final JsonNode waited = JSON.readTree(send("POST", "/execution", "{\"testSuitePackages\":[\"MyTests\"],\"waitForReport\":\"TRUE\"}").body());
        assertTrue(reportText(waited).contains("MyTests"));
        assertFalse(waited.has("dateTime"));
    }

    @Test
    void reportStreamByIdAndUnknownId() throws Exception {
        final String id = run("MyTests");
        final JsonNode reply = JSON.readTree(send("GET", "/report/stream/" + id, null).body());
        assertEquals(id, reply.path("executionID").asText());
        // report.txt holds the execution ID, so finding the ID shows the report belongs to this
        // run.
        assertTrue(reportText(reply).contains(id));

        // An unknown ID is answered with 500, and the ID is echoed in an executionID header.
        final HttpResponse<String> unknown = send("GET", "/report/stream/unknown1", null);
        assertEquals(500, unknown.statusCode());
        assertEquals("unknown1", unknown.headers().firstValue("executionID").orElse(null));
    }

    @Test
    void latestReportIsTheLastRun() throws Exception {
        // Two runs back to back, so the latest report must name the second ID; this relies on no
        // other run happening in between.
        run("MyTests");
        final String second = run("utils1");
        final JsonNode reply = JSON.readTree(send("GET", "/latestreport/stream", null).body());
        assertEquals(second, reply.path("executionID").asText());
        assertTrue(reportText(reply).contains(second));
    }

    @Test
    void waitForReportAnswersTheReport() throws Exception {
        final String id = run("MyTests");
        // The wait limit travels as a query parameter rather than in a JSON body.
        final HttpResponse<String> reply = send("GET", "/waitforreport/stream/" + id + "?maxWaitTimeInSeconds=5", null);
        assertEquals(200, reply.statusCode());
        assertTrue(reportText(JSON.readTree(reply.body())).contains(id));
    }

    @Test
    void checkStatusOfARunAndOfAnUnknownId() throws Exception {
        final String id = run("MyTests");
        assertEquals("COMPLETED", JSON.readTree(send("GET", "/execution/checkstatus/" + id, null).body()).path("status").asText());
        // Unlike the report routes, an unknown ID here is reported in the body as status
        // UNAVAILABLE, with the ID echoed.
        final JsonNode unknown = JSON.readTree(send("GET", "/execution/checkstatus/unknown1", null).body());
        assertEquals("UNAVAILABLE", unknown.path("status").asText());
        assertEquals("unknown1", unknown.path("executionID").asText());
    }

    @Test
    void textReportShowsTheDefaultServer() throws Exception {
        final String id = run("MyTests");
        final String text = JSON.readTree(send("GET", "/report/text/" + id, null).body()).path("responseString").asText();
        // This run sent no server name or port, so the host and port that appear in the text have
        // to come from defaults.
        assertTrue(text.contains("localhost:5555") && text.contains(id), text);
    }

    @Test
    void junitXmlReportHasATestsuitePerPackage() throws Exception {
        final String id = run("MyTests", "utils1");
        final String xml = JSON.readTree(send("GET", "/report/junitxml/" + id, null).body()).path("responseString").asText();
        // Splitting on "<testsuite " gives one more part than there are matches, so two suites
        // give three parts; "<testsuites" is not counted because an "s" follows instead of a
        // space.
        assertEquals(2, xml.split("<testsuite ").length - 1, xml);
        assertTrue(xml.contains("name=\"MyTests\"") && xml.contains("name=\"utils1\""), xml);
    }

    @Test
    void recordsRejectMissingAndUnmatchedFields() throws Exception {
        // Each body must be turned away with 400: the empty body lacks the packages, and the
        // others carry values that the test expects a field's match pattern to reject.
        for (final String body : new String[] { "{}", "{\"testSuitePackages\":[\"a\"]}", "{\"testSuitePackages\":[\"my-pkg\"]}",
                "{\"testSuitePackages\":[\"MyTests\"],\"testuser\":\"bob \"}" }) {
            assertEquals(400, send("POST", "/execution", body).statusCode(), body);
        }
    }

    private static String run(final String... packages) throws Exception {
        // Map.of with the varargs array serializes the packages as a JSON array.
        final String body = JSON.writeValueAsString(Map.of("testSuitePackages", packages));
        // path().asText() gives an empty string rather than throwing when the reply has no
        // executionID.
        return JSON.readTree(send("POST", "/execution", body).body()).path("executionID").asText();
    }

    private static HttpResponse<String> send(final String method, final String path, final String body) throws Exception {
        // A null body sends a request with no body; any other body is sent as a string.
        final HttpRequest request = HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/admin/utf" + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .build();
        return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
    }

    // report.txt from the base64 ZIP in responseStream.
    private static String reportText(final JsonNode reply) throws Exception {
        // binaryValue decodes the base64 text that Jackson uses for byte arrays back into the ZIP
        // bytes.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(reply.path("responseStream").binaryValue()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals("report.txt")) {
                    // readAllBytes on a ZipInputStream reads only the current entry, so this is
                    // exactly report.txt.
                    return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // With no report.txt entry, an empty string makes the callers' contains checks fail
        // instead of throwing.
        return "";
    }
}
