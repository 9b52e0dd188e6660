/* Stand-in for the host platform's Log (kd.bos), written from this app's calls. */
package kd.bos.logging;

/**
 * A logger; the stand-in writes to standard error.
 */
public interface Log {

    /** Logs a message whose {} marks take the given arguments in turn. */
    void info(String message, Object... args);

    /** Logs an error message whose {} marks take the given arguments in turn. */
    void error(String message, Object... args);

    /** Logs an error with its stack trace. */
    void error(Throwable t);
}
