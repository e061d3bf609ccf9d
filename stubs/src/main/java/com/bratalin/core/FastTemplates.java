/* Stand-in for the application framework, which is not served: template engines, handed on to Apache Velocity. */
package com.bratalin.core;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import java.io.StringWriter;
import java.util.Map;

public class FastTemplates {
    private final FastVelocity velocity = new FastVelocity();

    public FastVelocity getVelocity() {
        return velocity;
    }

    public static class FastVelocity {
        private final VelocityEngine engine = new VelocityEngine();

        public FastVelocity() {
            engine.init();
        }

        public String run(Map<String, Object> params, String template) {
            StringWriter writer = new StringWriter();
            engine.evaluate(new VelocityContext(params), writer, "template", template);
            return writer.toString();
        }
    }
}
