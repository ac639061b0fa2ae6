package com.draratro.snei.np.android.common;

import android.text.TextUtils;

import com.draratro.snei.np.android.common.log.LogBackend;

public class Logger {

    private static final LogSink VERBOSE = new VerboseLogSink();
    private static final LogSink DEBUG = new DebugLogSink();
    private static final LogSink INFO = new InfoLogSink();
    private static final LogSink WARN = new WarnLogSink();
    private static final LogSink ERROR = new ErrorLogSink();

    /**
     * While null, every plain level method returns at once, and the formatted ones do too because
     * their sinks end in those methods.
     */
    private static LogBackend backend = null;

    private Logger() {
        //Uses static methods.
    }

    /**
     * Scans to the first Logger frame, then returns the first frame after the run of Logger
     * frames, i.e. the code that called into Logger, or null if there is none. Earlier frames such
     * as Thread.getStackTrace are skipped. Trace: [getStackTrace, callerStackElement,
     * debugFormatted, Foo.load] gives Foo.load.
     */
    private static StackTraceElement callerStackElement() {
        StackTraceElement callerStackElement = null;
        StackTraceElement[] alStackTraceElements = Thread.currentThread().getStackTrace();

        if (alStackTraceElements != null) {
            // - Extract the name of this class.
            String strLoggerClassName = Logger.class.getName();

            boolean foundInternalFrame = false;
            String strClassName;

            for (int iCount = 0; iCount < alStackTraceElements.length; iCount++) {

                callerStackElement = alStackTraceElements[iCount];

                if (foundInternalFrame) {
                    strClassName = callerStackElement.getClassName();

                    if (!strLoggerClassName.equals(strClassName)) {
                        break;
                    }
                } else {
                    strClassName = callerStackElement.getClassName();

                    if (strLoggerClassName.equals(strClassName)) {
                        foundInternalFrame = true;
                    }
                }

                // Cleared on every pass that does not break, so a scan that finds no caller
                // returns null, not the last frame examined.
                callerStackElement = null;
            }
        }

        return callerStackElement;
    }

    @SuppressWarnings("rawtypes")
    private static String resolveTag(Object tag, StackTraceElement caller) {
        String resolved = "";

        if (tag == null) {
            if (caller != null) {
                String className = caller.getClassName();
                resolved = simpleClassName(className);
            }
        } else {
            if (tag instanceof Class) {
                resolved = ((Class) tag).getSimpleName();
            } else if (tag instanceof String) {
                resolved = (String) tag;
            } else {
                resolved = tag.getClass().getSimpleName();
            }
        }

        return resolved;
    }

    /**
     * Gives "[L<line>] <method>: ", e.g. "[L42] load: ", or "" with no caller; the line is
     * negative when the frame lacks line information.
     */
    private static String locationPrefix(StackTraceElement caller) {
        String prefix = "";
        if (caller != null) {
            int lineNo = caller.getLineNumber();
            String meth = caller.getMethodName();

            StringBuilder msg = new StringBuilder();
            msg.append("[L").append(lineNo).append("] ");
            msg.append(meth).append(": ");
            prefix = msg.toString();
        }
        return prefix;
    }

    /**
     * Keeps the text after the last dot: "com.a.Foo" gives "Foo", a nested "Outer$Inner" keeps its
     * $ part, a dotless name is returned whole, and null gives null.
     */
    private static String simpleClassName(String fqcn) {
        String simple = null;
        if (fqcn != null) {
            int iPeriod = fqcn.lastIndexOf(".");
            int iFirstChar = iPeriod < 0 ? 0 : iPeriod + 1;
            simple = fqcn.substring(iFirstChar);
        }
        return simple;
    }

    /**
     * A null message logs only the location prefix, and a null args array skips formatting. A call
     * with no varargs passes an empty array, not null, so the message still goes through
     * String.format: a literal % must be written %%, and a malformed format throws.
     */
    private static void logWith(LogSink handler, Object tag, StackTraceElement caller, String message, Object... args) {

        String resolved = resolveTag(tag, caller);
        String location = locationPrefix(caller);

        if (message == null) {
            handler.log(resolved, location);
        } else if (args == null) {
            handler.log(resolved, location + message);
        } else {
            String prettified = String.format(message, args);
            handler.log(resolved, location + prettified);
        }

    }

    public static void verboseTagged(Object tag, String message, Object... args) {
        logWith(VERBOSE, tag, callerStackElement(), message, args);
    }

    public static void verbose(String strTag, String strMsg) {
        if (backend != null) {
            backend.verbose(formatMessage(strTag, strMsg));
        }
    }

    public static void verboseWithCause(String strTag, String strMsg, Throwable exception) {
        if (backend != null) {
            backend.verboseWithCause(formatMessage(strTag, strMsg), exception);
        }
    }

    public static void verboseFormatted(String tag, String message, Object... args) {
        logWith(VERBOSE, tag, callerStackElement(), message, args);
    }

    public static void debug(String strTag, String strMsg) {
        if (backend != null) {
            backend.debug(formatMessage(strTag, strMsg));
        }
    }

    public static void debugWithCause(String strTag, String strMsg, Throwable exception) {
        if (backend != null) {
            backend.debugWithCause(formatMessage(strTag, strMsg), exception);
        }
    }

    public static void debugFormatted(String tag, String message, Object... args) {
        logWith(DEBUG, tag, callerStackElement(), message, args);
    }

    public static void info(String strTag, String strMsg) {
        if (backend != null) {
            backend.info(formatMessage(strTag, strMsg));
        }
    }

    public static void infoWithCause(String strTag, String strMsg, Throwable exception) {
        if (backend != null) {
            backend.infoWithCause(formatMessage(strTag, strMsg), exception);
        }
    }

    public static void infoFormatted(String tag, String message, Object... args) {
        logWith(INFO, tag, callerStackElement(), message, args);
    }

    public static void warn(String strTag, String strMsg) {
        if (backend != null) {
            backend.warn(formatMessage(strTag, strMsg));
        }
    }

    public static void warnFormatted(String tag, String message, Object... args) {
        logWith(WARN, tag, callerStackElement(), message, args);
    }

    public static void error(String strTag, String strMsg) {
        if (backend != null) {
            backend.error(formatMessage(strTag, strMsg));
        }
    }

    /**
     * Builds "[tag] msg"; a null or empty tag gives "[] msg", and a null msg is appended as
     * "null".
     */
    private static String formatMessage(String strTag, String strMsg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (!TextUtils.isEmpty(strTag)) {
            sb.append(strTag);
        }

        sb.append("] ");
        sb.append(strMsg);

        return sb.toString();
    }


}
