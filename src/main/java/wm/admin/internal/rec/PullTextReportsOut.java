/*
 * Declares the response of both the text and the JUnit XML report operations, each of which
 * returns its report service's result unchanged.
 */
package wm.admin.internal.rec;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Pulling Text report of a specific Execution as stream.")
public class PullTextReportsOut implements Structure {

    @ApiField(description = "Textual format of the test report.",
            required = true)
    public Object responseString;

}
