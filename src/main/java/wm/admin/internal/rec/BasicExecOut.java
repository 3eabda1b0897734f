/*
 * Declares the response of runTestBasic, which returns the report service's result unchanged;
 * responseStream is the only required field and is typed Object.
 */
package wm.admin.internal.rec;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Basic Execution output of Tests in Integration Server.")
public class BasicExecOut implements Structure {

    @ApiField(description = "Execution status of invoked tests", required = false)
    public String status;

    @ApiField(description = "The zipped test report returned in as stream",
            required = true)
    public Object responseStream;

}
