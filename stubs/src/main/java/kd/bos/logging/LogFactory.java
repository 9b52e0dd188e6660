/* Stand-in for the host platform's LogFactory (kd.bos), written from this app's calls. */
package kd.bos.logging;

import java.io.PrintStream;

/**
 * Gives loggers that write to standard error.
 */
public final class LogFactory {

    private LogFactory() {
    }

    /** A logger named after the given class. */
    public static Log getLog(Class<?> type) {
        return new StdErrLog(type.getName());
    }

    /** Writes each line to standard error as LEVEL name - message. */
    private static final class StdErrLog implements Log {

        private final String name;

        StdErrLog(String name) {
            this.name = name;
        }

        @Override
        public void info(String message, Object... args) {
            write("INFO", format(message, args));
        }

        @Override
        public void error(String message, Object... args) {
            write("ERROR", format(message, args));
        }

        @Override
        public void error(Throwable t) {
            PrintStream err = System.err;
            synchronized (err) {
                write("ERROR", String.valueOf(t));
                t.printStackTrace(err);
            }
        }

        private void write(String level, String message) {
            System.err.println(level + " " + name + " - " + message);
        }

        /** Puts the arguments in place of the {} marks, left to right. */
        static String format(String message, Object[] args) {
            if (message == null || args == null || args.length == 0) {
                return message;
            }
            StringBuilder sb = new StringBuilder();
            int from = 0;
            int i = 0;
            int at;
            while (i < args.length && (at = message.indexOf("{}", from)) >= 0) {
                sb.append(message, from, at).append(args[i++]);
                from = at + 2;
            }
            return sb.append(message.substring(from)).toString();
        }
    }
}
