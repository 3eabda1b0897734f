package wm.admin.internal.res;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.is.admin.util.AdminAPIUtils;
import com.softwareag.util.IDataMap;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

/**
 * Resource files to manage the webMethods Jobs
 */
@Resource(name = "Test Executor", tags  = { "gwm", "job", "executor"})
public class JobResource {
    // Service and namespace
    private static final String SVC_RUN = "run";
    // Used by runTestBasic, runTestRegular, pullReportStream and pullLatestReport.
    private static final String SVC_PULL_REPORT_STREAM = "pullReportStream";
    // Every operation in this class invokes a service in this namespace, passing the request map,
    // a map built from it, or the result of an earlier service.
    private static final String NAMESPACE_WM_TASK_EXECUTOR = "wm.task.executor";
    // Map key
    public static final String KEY_EXECUTION_ID   = "executionID";
    // These two constants name both the keys of the output maps and the two error headers built by
    // errorHeaders.
    public static final String KEY_STATUS = "status";

    /**
     * Executes a job by running the specified service and returning a report stream for specific execution.
     * 
     * @param in Input IData structure containing the necessary parameters for job execution.
     * @return IDataMap containing the IS service result for the specified execution ID.
     */
    @ResourceOperation(method = "POST", url = "/admin/utf/execution/basic", 
            description = "[QuickStart] Initiates the test execution with basic details and retrieves the reports.", 
            in = "wm.admin.internal.rec.BasicExecIn", out = "wm.admin.internal.rec.BasicExecOut")
    public IDataMap runTestBasic(final IDataMap in) throws AdminAPIException {
        // Declared outside the try so the catch can put it in the error headers: still null if the
        // run service fails, set if only the report call fails.
        String executionID = null;

        try {
            final IData result = Service.doInvoke(NAMESPACE_WM_TASK_EXECUTOR, SVC_RUN, in.getIData());
            executionID = IDataUtil.getString(result.getCursor(), KEY_EXECUTION_ID);
            // The report call receives the run result, which carries the executionID read above;
            // the ID also serves the error headers.
            final IData streamresult = Service.doInvoke(NAMESPACE_WM_TASK_EXECUTOR, SVC_PULL_REPORT_STREAM, result);
            return new IDataMap(streamresult);
        } catch (final Exception e) {
            // Any failure from either service becomes a 500 carrying the execution ID and the
            // exception message as headers.
            throw new AdminAPIException(e.getLocalizedMessage(), 500, errorHeaders(executionID, e));
        }
    }

    /**
     * Executes a job by running the specified service. If waitForReport is set, the report stream
     * for the execution is returned; otherwise the execution ID, status, test suites and time are returned.
     * 
     * @param in Input IData structure containing the necessary parameters for job execution.
     * @return IDataMap containing the IS service result for the specified execution ID.
     */
    @ResourceOperation(method = "POST", url = "/admin/utf/execution", 
            description = "Initiates the test execution with the specified preferences. There is an option to retrieve reports if selected. " 
    + "Additionally, you can invoke tests asynchronously. ",
            in = "wm.admin.internal.rec.RegularExecIn", out = "wm.admin.internal.rec.RegularExecOut")
    public IDataMap runTestRegular(final IDataMap in) throws AdminAPIException {
        // Read before the try, so a missing waitForReport fails through getRequiredParam without
        // the 500 wrapping below. Boolean.parseBoolean yields true only for a case-insensitive
        // "true"; "yes" or "1" mean false.
        final boolean waitForReport = Boolean.parseBoolean(AdminAPIUtils.getRequiredParam(String.class, in, "waitForReport"));
        String executionID = null;

        try {
            final IData result = Service.doInvoke(NAMESPACE_WM_TASK_EXECUTOR, "runAdvanced", in.getIData());
            executionID = IDataUtil.getString(result.getCursor(), KEY_EXECUTION_ID);
            final String[] testSuites = IDataUtil.getStringArray(result.getCursor(), "testSuites");
            // Built with the execution ID first because both branches use it: as the immediate
            // reply, and as the only input to the report call.
            IDataMap dataMap = new IDataMap();
            dataMap.put(KEY_EXECUTION_ID, executionID);

            if (!waitForReport) {
                dataMap.put(KEY_STATUS,IDataUtil.getString(result.getCursor(), KEY_STATUS));
                // The reply key is "TestSuites", capitalised unlike the "testSuites" key read from
                // the service result.
                dataMap.put("TestSuites", testSuites);
                // dateTimeString invokes another service; its failure is caught below and turns
                // the call into a 500 after runAdvanced has already returned.
                dataMap.put("dateTime", dateTimeString());
                return dataMap;
            }

            // Unlike runTestBasic, the report service here gets only the execution ID, not the
            // whole run result.
            final IData streamresult = Service.doInvoke(NAMESPACE_WM_TASK_EXECUTOR, SVC_PULL_REPORT_STREAM, dataMap.getIData());
            return new IDataMap(streamresult);
        } catch (final Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 500, errorHeaders(executionID, e));
        }
    }

    /**
     * Retrieves the report stream associated with a specific execution.
     *
     * @param in Input IData structure containing the execution ID.
     * @return IDataMap containing the IS service result for the specified execution ID.
     */
    @ResourceOperation(method = "GET", url = "/admin/utf/report/stream/{executionID}", 
            description = "Queries the report for a specific test invocation session." 
                    + " The zipped report format can be downloaded as a stream.",
            in = "", out = "wm.admin.internal.rec.PullReportsOut")
    public IDataMap pullReportStream(final IDataMap in) throws AdminAPIException {
        // Read outside the try, so a missing ID fails through getRequiredParam without being
        // wrapped in a 500; the service itself receives the full input map.
        final String executionID = AdminAPIUtils.getRequiredParam(String.class, in, KEY_EXECUTION_ID);

        try {
            final IData result = Service.doInvoke(NAMESPACE_WM_TASK_EXECUTOR, SVC_PULL_REPORT_STREAM, in.getIData());
            return new IDataMap(result);
        } catch (final Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 500, errorHeaders(executionID, e));
        }
    }

    /**
     * Retrieves the report stream for the most recent execution, determined by the invocation time.
     * 
     * @param in Input IData structure.
     * @return IDataMap containing the report stream for the latest execution ID.
     */
    @ResourceOperation(method = "GET", url = "/admin/utf/latestreport/stream", 
    description = "Queries the report for the most recent test invocation session." 
            + " The latest session is determined based on the invocation time. The zipped report format can be downloaded as a stream.",
    in = "", out = "wm.admin.internal.rec.PullReportsOut")
    public IDataMap pullLatestReport(final IDataMap in) throws AdminAPIException {
        // Null until latestExecution returns; used for the error headers, and the report call
        // receives the latestExecution result that carries it.
        String executionID = null;

        try {
            final IData latestresult = Service.doInvoke(NAMESPACE_WM_TASK_EXECUTOR, "latestExecution", in.getIData());
            executionID = IDataUtil.getString(latestresult.getCursor(), KEY_EXECUTION_ID);
            final IData result = Service.doInvoke(NAMESPACE_WM_TASK_EXECUTOR, SVC_PULL_REPORT_STREAM, latestresult);
            return new IDataMap(result);
        } catch (final Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 500, errorHeaders(executionID, e));
        }
    }

    /**
     * Waits for the completion of the tests and retrieves the report stream for a specific execution.
     *    For long-running tests, this request allows users to wait for the completion of it by providing an estimated timeline within which
     *           the test might finish. If the request is completed within the maxWaitTimeInSeconds timeframe,
     *           the request returns a report.
     * @param in Input IData structure containing the execution ID.
     * @return IDataMap containing the IS service result for the specified execution ID.
     */
    @ResourceOperation(method = "GET", url = "/admin/utf/waitforreport/stream/{executionID}", 
            description = "For long-running tests, this request allows users to wait for the completion"
                    + " of it by providing an estimated timeline within which the test might finish."
                    + " If the request is completed within the maxWaitTimeInSeconds timeframe, the request returns a report.  ",
            in = "wm.admin.internal.rec.WaitForReportIn", 
            out = "wm.admin.internal.rec.PullReportsOut")
    public IDataMap waitAndPullReports(final IDataMap in) throws AdminAPIException {
        // As in pullReportStream, the ID is checked before the try; no waiting or polling happens
        // in this method itself.
        final String executionID = AdminAPIUtils.getRequiredParam(String.class, in, KEY_EXECUTION_ID);

        try {
            final IData result = Service.doInvoke(NAMESPACE_WM_TASK_EXECUTOR, "waitForReportStream", in.getIData());
            return new IDataMap(result);
        } catch (final Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 500, errorHeaders(executionID, e));
        }
    }

    /**
     * Check the status of a specific execution.
     * 
     * @param in Input IData structure containing the execution ID.
     * @return IDataMap containing the status and execution ID.
     */
    @ResourceOperation(method = "GET", url = "/admin/utf/execution/checkstatus/{executionID}", 
            description = "Check the status of a specific test invocation session.",
            in = "", 
            out = "wm.admin.internal.rec.CheckStatusOut")
    public IDataMap checkStatus(final IDataMap in) throws AdminAPIException {
        final String executionID = AdminAPIUtils.getRequiredParam(String.class, in, KEY_EXECUTION_ID);

        try {
            final IData result = Service.doInvoke(NAMESPACE_WM_TASK_EXECUTOR, "checkstatus", in.getIData());
            // A fresh map, so only status and executionID reach the client; any other keys in the
            // service result are dropped.
            IDataMap output = new IDataMap();
            output.put(KEY_STATUS, IDataUtil.getString(result.getCursor(), KEY_STATUS));
            output.put(KEY_EXECUTION_ID, IDataUtil.getString(result.getCursor(), KEY_EXECUTION_ID));

            return output;
        } catch (final Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 500, errorHeaders(executionID, e));
        }
    }

    /**
     * Retrieves the report as text for a specific execution.
     * 
     * @param in Input IData structure containing the execution ID.
     * @return IDataMap containing the text report for the specified execution ID.
     */
    @ResourceOperation(method = "GET", url = "/admin/utf/report/text/{executionID}", 
            description = "Queries the report for a specific test invocation session."
                    + " The generated summary report can be downloaded in text format. ",
            in = "", out = "wm.admin.internal.rec.PullTextReportsOut")
    public IDataMap pullReportText(final IDataMap in) throws AdminAPIException {
        final String executionID = AdminAPIUtils.getRequiredParam(String.class, in, KEY_EXECUTION_ID);

        try {
            final IData result = Service.doInvoke(NAMESPACE_WM_TASK_EXECUTOR, "textreport", in.getIData());
            return new IDataMap(result);
        } catch (final Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 500, errorHeaders(executionID, e));
        }
    }

    /**
     * Retrieves the report as JUnit XML for a specific execution.
     * 
     * @param in Input IData structure containing the execution ID.
     * @return IDataMap containing the JUnit XML report for the specified execution ID.
     */
    @ResourceOperation(method = "GET", url = "/admin/utf/report/junitxml/{executionID}", 
            description = "Queries the report for a specific test invocation session."
                    + " The generated JUnit XML report can be downloaded with the application/xml content type. ",
            in = "", out = "wm.admin.internal.rec.PullTextReportsOut")
    public IDataMap pullReportJUnitXml(final IDataMap in) throws AdminAPIException {
        final String executionID = AdminAPIUtils.getRequiredParam(String.class, in, KEY_EXECUTION_ID);

        try {
            final IData result = Service.doInvoke(NAMESPACE_WM_TASK_EXECUTOR, "junitxmlreport", in.getIData());
            return new IDataMap(result);
        } catch (final Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 500, errorHeaders(executionID, e));
        }
    }

    // Returns header name/value pairs. executionID is null when the failure came before any ID was
    // known, and the status header holds the exception message rather than a status value.
    private String[][] errorHeaders(final String executionID, final Exception e) {

        return new String[][] { { KEY_EXECUTION_ID, executionID }, { KEY_STATUS, e.getLocalizedMessage() } };
    }

    //method to get current dateTime
    public static String dateTimeString() throws Exception {
        // pub.date:getCurrentDateString input
        IData dateInput = IDataFactory.create();
        // yyyyMMdd-HH:mm:ss gives 17 characters: eight date digits, a hyphen, then 24-hour time
        // with colons.
        IDataUtil.put(dateInput.getCursor(), "pattern", "yyyyMMdd-HH:mm:ss");
        
        // Invoke pub.date:getCurrentDateString service
        IData dateOutput = Service.doInvoke(NSName.create("pub.date:getCurrentDateString"), dateInput);
    	
        // Returns whatever the service puts under "value"; any failure of the service propagates
        // as the declared Exception.
        return IDataUtil.getString(dateOutput.getCursor(), "value");
    }

}
