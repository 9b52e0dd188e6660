/* Stand-in for the host platform's ExceptionUtils (kd.bos), written from this app's calls. */
package kd.bos.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception text for logs.
 */
public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /** The exception with its stack trace, as text. */
    public static String getExceptionStackTraceMessage(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
