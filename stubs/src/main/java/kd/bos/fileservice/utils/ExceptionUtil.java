/* Stand-in for the host platform's file service ExceptionUtil (kd.bos), written from this app's calls. */
package kd.bos.fileservice.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception text for logs.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /** The throwable with its stack trace, as text. */
    public static String toString(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
