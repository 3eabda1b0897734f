/*
 * Declares the request record for POST /admin/utf/execution/basic, whose runTestBasic passes the
 * whole request to the run service and then sends that service's result on to the report service.
 * All three fields are optional in their annotations; only testSuitePackages has a package-name
 * pattern.
 */
package wm.admin.internal.rec;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Basic Execution input of Tests in Integration Server.")
public class BasicExecIn implements Structure {

    /**
     * The pattern needs one or more letters or underscores, then any digits, then exactly one last
     * character outside the listed punctuation. MyPackage_Test matches, with t as that last
     * character, but pkg.test fails because more text follows the single allowed last character.
     */
    @ApiField(description = "The hostname of the Server under test. "
            + "Alternatively, you can set the value as the environment "
            + "variable for the \"webMethods.integrationServer.name\" "
            + "key in the Integration Server/Microservices Runtime "
            + "container.", required = false, match = "^[a-zA-Z_]{1,}"
                    + "[0-9]{0,}[^\\?\\~\\`!@#\\$%\\^&\\*\\(\\)\\-\\+=\\{\\}\\|\\[\\]\\\\:\";'<>,\\/]$")
    public String[] testSuitePackages;

    @ApiField(description = "The Integration Server user who runs the test. The"
            + " test is invoked with the relevant privileges assigned "
            + "to this user. Alternatively, you can set the value as "
            + "the environment variable for the webMethods."
            + "integrationServer.userid key in the Integration Server/Microservices "
            + "Runtime container.", required = false, match = "[\\S]+$")
    public String testuser;

    @ApiField(description = "The testuser's password in plain text. Alternatively, "
            + "you can set the value as the environment variable for "
            + "the \"webMethods.integrationServer.password\" key in the "
            + "Integration Server/Microservices Runtime container.",
            required = false, match = "[\\S]+$")
    public String testuserpassword;

}
