package com.wm.app.b2b.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;

/**
 * Stand-in for the host's service invoker. A service reads its inputs from a copy of the pipeline it
 * is handed and writes its outputs into that copy, which doInvoke returns; the caller's pipeline
 * stays as it was.
 */
public class Service {

    /** A service body, registered by the stand-in host under its full name. */
    public interface Body {
        void invoke(IData pipeline) throws Exception;
    }

    private static final Map<String, Body> SERVICES = new ConcurrentHashMap<>();

    public static void register(final String fullName, final Body body) {
        SERVICES.put(fullName, body);
    }

    public static IData doInvoke(final String namespace, final String service, final IData pipeline) throws Exception {
        return doInvoke(NSName.create(namespace + ":" + service), pipeline);
    }

    public static IData doInvoke(final NSName name, final IData pipeline) throws Exception {
        final Body body = SERVICES.get(name.toString());
        if (body == null) {
            throw new Exception("Service not found: " + name);
        }
        final IData output = IDataFactory.create();
        output.getCursor().entries().putAll(pipeline.getCursor().entries());
        body.invoke(output);
        return output;
    }
}
