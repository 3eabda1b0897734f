/*
 * Declares the request record for POST /admin/utf/execution, whose runTestRegular passes the whole
 * request to the runAdvanced service and reads only waitForReport itself. The other fields cover
 * the target server and its credentials, the test packages and classpath, the coverage-report
 * switches, and the HTTP and SSL proxy settings. Defaults and patterns are declared only in the
 * annotations. testSuitePackages is the one field marked required.
 */
package wm.admin.internal.rec;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Detailed specifications while Execution of "
        + "Test packages in Integration Server.")
public class RegularExecIn implements Structure {

    /**
     * The default localhost is declared only in the annotation. The pattern is anchored at the end
     * only, so it asks for a non-whitespace last character rather than a valid hostname.
     */
    @ApiField(description = "The hostname of the Server under test. "
            + "Alternatively, you can set the value as the environment "
            + "variable for the \"webMethods.integrationServer.name\" "
            + "key in the Integration Server/Microservices Runtime "
            + "container.", required = false, defaultValue = "localhost",
            match = "[\\S]+$")
    public String serverHostName;

    /**
     * The port is held as a String, and the non-whitespace pattern checks neither its format nor
     * its range: a value such as abc satisfies it just as 5555 does.
     */
    @ApiField(description = "The port number of the Server under test. "
            + "Alternatively, you can set the value as the environment "
            + "variable for the \"webMethods.integrationServer.port\" "
            + "key in the Integration Server/Microservices "
            + "Runtime container.", required = false, defaultValue = "5555",
            match = "[\\S]+$")
    public String serverPort;

    /**
     * This field is a String rather than a boolean, so its default false is text, and the pattern
     * accepts any non-blank word, not just true or false.
     */
    @ApiField(description = "Specifies whether the port is secure. "
            + "Alternatively, you can set the value as the environment "
            + "variable for the \"webMethods.integrationServer.ssl\" "
            + "key in the Integration Server/Microservices "
            + "Runtime container.", required = false, defaultValue = "false",
            match = "[\\S]+$")
    public String useSSL;

    @ApiField(description = "The Integration Server user who runs the test. The"
            + " test is invoked with the relevant privileges assigned "
            + "to this user. Alternatively, you can set the value as "
            + "the environment variable for the \"webMethods."
            + "integrationServer.userid\" key in the Integration Server/Microservices "
            + "Runtime container.", required = false, match = "[\\S]+$")
    public String testuser;

    @ApiField(description = "The testuser's password in plain text. Alternatively, "
            + "you can set the value as the environment variable for "
            + "the \"webMethods.integrationServer.password\" key in the "
            + "Integration Server/Microservices Runtime container.",
            required = false, match = "[\\S]+$")
    public String testuserpassword;

    /**
     * Unlike in the basic request, this field is required here. The pattern is anchored at both
     * ends, so Pkg1x matches (letters Pkg, digit 1, last character x) while Pkg1.0 fails because 0
     * follows the single allowed last character. A comma is among the excluded characters, so no
     * single entry can hold a comma-separated list.
     */
    @ApiField(description = "List of package names that include test suites, separated by commas."
            + " Alternatively, you can set the value as the environment "
            + "variable for the \"webMethods.test.setup.location\" "
            + "key in the Integration Server/Microservices Runtime "
            + "container.", required = true, match = "^[a-zA-Z_]{1,}[0-9]{0,}"
                    + "[^\\?\\~\\`!@#\\$%\\^&\\*\\(\\)\\-\\+=\\{\\}\\|\\[\\]\\\\:\";'<>,\\/]$")
    public String[] testSuitePackages;

    /**
     * The list of paths is held as one String, not an array, and has no pattern.
     */
    @ApiField(description = "Comma-separated relative paths within the package directory "
            + "specifying the locations from where additional libraries and classes should "
            + "be loaded for test execution. Alternatively, you can set the value as the environment "
            + "variable for the \"webMethods.test.setup.external.classpath.layout\" "
            + "key in the Integration Server/Microservices Runtime "
            + "container.", required = false)
    public String extenalClasspathLayout;

    /**
     * The field is a primitive boolean, so Java leaves it false until it is set; the default true
     * is declared only in the annotation.
     */
    @ApiField(description = "Specifies whether to include the code coverage report.", required = false,
            defaultValue = "true", match = "[\\S]+$")
    public boolean includeCodeCoverage;

    /**
     * This boolean has no pattern. Its declared default false equals the Java field default,
     * whereas the default of includeServiceLevelReport below is true.
     */
    @ApiField(description = "Specifies whether to include the execution model view in the code "
            + "coverage report. Alternatively, you can set the value as the environment "
            + "variable for the \"webMethods.test.profile.result.includeExecutionModelReport\" "
            + "key in the Integration Server/Microservices Runtime "
            + "container.", required = false, defaultValue = "false")
    public boolean includeExecutionModelReport;

    @ApiField(description = "Specifies whether to include the service level view of code "
            + "coverage report. Alternatively, you can set the value as the environment "
            + "variable for the \"webMethods.test.profile.result.includeServiceLevelReport\" "
            + "key in the Integration Server/Microservices Runtime "
            + "container.", required = false, defaultValue = "true")
    public boolean includeServiceLevelReport;

    /**
     * These are held as an array with no pattern, so unlike testSuitePackages the entries are not
     * restricted in form.
     */
    @ApiField(description = "Comma-separated names of the packages to consider when preparing the Code "
            + "Coverage report. Alternatively, you can set the value as the environment "
            + "variable for the \"webMethods.test.scope.package\" "
            + "key in the Integration Server/Microservices Runtime "
            + "container.", required = false)
    public String[] packagesInScope;

    /**
     * runTestRegular reads this value as a String and applies Boolean.parseBoolean, so only true
     * in any letter case, such as TRUE, selects the report path. With false, yes or 1, it returns
     * executionID, status, TestSuites and dateTime at once; with true, it makes a second call to
     * pullReportStream with just the execution ID.
     */
    @ApiField(description = "Specifies whether to wait for the test to complete before fetching the report. ", required = false,
            defaultValue = "false", match = "[\\S]+$")
    public boolean waitForReport;

    /**
     * The four plain proxy fields are optional Strings with no defaults or patterns, so the port
     * is kept as text, not as a number.
     */
    @ApiField(description = "Network Proxy configurations: host name or the IP address of a proxy "
            + "server. If you do not specify any value, connection with the proxy server is not "
            + "established.", required = false)
    public String proxyHost;

    @ApiField(description = "Network Proxy configurations: port number of a proxy server. When proxyHost "
            + "is appropriately specified, port number 80 of the host specified in proxyHost is "
            + "accessed.", required = false)
    public String proxyPort;

    @ApiField(description = "Network Proxy configurations: User is optional and can be null.", required = false)
    public String proxyUser;

    @ApiField(description = "Network Proxy configurations: Password is optional and can be null.", required = false)
    public String proxyPass;

    /**
     * These four fields mirror the plain proxy group for SSL connections and are likewise
     * optional, unchecked Strings.
     */
    @ApiField(description = "Network Proxy configurations: host name or the IP address of a proxy "
            + "server to be used in connections by the SSL protocol. If you do not specify any "
            + "value, connection with the proxy server is not established.", required = false)
    public String sslProxyHost;

    @ApiField(description = "Network Proxy configurations: port number of a proxy server to be used in "
            + "connections by the SSL protocol. When sslProxyHost is appropriately specified, port "
            + "number 443 of the host specified in sslProxyHost is accessed.", required = false)
    public String sslProxyPort;

    @ApiField(description = "Network Proxy configurations: User is optional and can be null.", required = false)
    public String sslProxyUser;

    @ApiField(description = "Network Proxy configurations: Password is optional and can be null.", required = false)
    public String sslProxyPass;

    /**
     * The default holds three entries split on '|': localhost, 127.* and [::1]. Unlike the other
     * proxy fields, this one has a default and a pattern, whose end anchor requires a
     * non-whitespace last character.
     */
    @ApiField(description = "Network Proxy configurations: Indicates the hosts that should be accessed without going through the proxy. The value of this "
            + "property is a list of hosts, separated by the '|' character.",
            required = false, defaultValue = "localhost|127.*|[::1]", match = "[\\S]+$")
    public String nonProxyHosts;

}
