/*
 * Turns text messages and exceptions into log entries and sends them to the file log, standard
 * error or a Swing dialog. The message, warning and dialog methods first add a header line built
 * by addInfo: the time, plus the calling class, method and line, found by walking the current
 * thread's stack. Each entry then goes to displayError or displayWarning. These pass it to
 * LogToFile when the matching log flag is set and print it to standard error when the matching
 * show flag is set. The append variants skip the header and pass false for showDate, so their text
 * follows the entry before it. Four static flags, set through the public setters, hold all of this
 * behaviour.
 */
package py.com.lib.util.log;

import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import py.com.lib.util.utilities.Utilities;
import py.com.lib.util.values.Variables;

/**
 * This class provides different methods to handle the errors/exceptions thrown
 * in an application. You can display the log or send it to a file.
 *
 */
public final class Errors {

    /**
     * Controls only printing warnings to standard error; writing warnings to the file is decided
     * separately by logWarnings.
     */
    private static boolean showWarnings = true;
    private static boolean showErrors = true;
    private static boolean logErrors = true;
    /**
     * Unlike errors, warnings reach the file only after setLogWarnings(true) or setLog(true).
     */
    private static boolean logWarnings = false;

    private Errors() {
    }

    /**
     * Adds the header with the time and caller, then records the text as an error entry.
     */
    public static String message(CharSequence mensaje) {
        String retorno = addInfo(mensaje);
        retorno = displayError(retorno, true);
        return retorno;
    }

    public static String warning(CharSequence mensaje) {
        String retorno = addInfo(mensaje);
        retorno = displayWarning(retorno, true);
        return retorno;
    }

    /**
     * Adds no header and passes showDate false, so no blank separator line is printed and the text
     * reads as part of the previous entry.
     */
    public static String append(CharSequence mensaje) {
        return displayError(mensaje, false);
    }

    public static String appendWarning(CharSequence mensaje) {
        return displayWarning(mensaje, false);
    }

    /**
     * Records the exception's class, message and stack frames under the caller header. Causes are
     * not walked; only an SQLException cause adds an entry for each exception after it in its chain.
     */
    public static String message(Throwable error) {
        String retorno = addInfo(getStackString(error));

        retorno = displayError(retorno, true);

        // A null cause fails the instanceof test. Every exception after the cause in the
        // SQLException chain is appended.
        Throwable cause = error.getCause();

        // If there are more SQLExceptions, display all exceptions
        if (cause instanceof SQLException) {
            SQLException sqlEx = (SQLException) cause;
            sqlEx = sqlEx.getNextException();
            while (sqlEx != null) {
                // Each chained exception goes through append(Throwable), without a header, so it
                // follows the main entry as a continuation.
                append(sqlEx);
                sqlEx = sqlEx.getNextException();
            }
        }

        return retorno;
    }

    public static String warning(Throwable error) {
        String retorno = addInfo(getStackString(error));

        retorno = displayWarning(retorno, true);

        // Same steps as message(Throwable), but the main entry and every chained SQLException are
        // recorded as warnings.
        Throwable cause = error.getCause();

        // If there are more SQLExceptions, display all exceptions
        if (cause instanceof SQLException) {
            SQLException sqlEx = (SQLException) cause;
            sqlEx = sqlEx.getNextException();
            while (sqlEx != null) {
                appendWarning(sqlEx);
                sqlEx = sqlEx.getNextException();
            }
        }

        return retorno;
    }

    public static String append(Throwable error) {
        String retorno = getStackString(error);

        retorno = displayError(retorno, false);

        return retorno;
    }

    public static String appendWarning(Throwable error) {
        String retorno = getStackString(error);

        retorno = displayWarning(retorno, false);

        return retorno;
    }

    /**
     * Records and prints nothing and returns an empty string, whatever the flags are.
     */
    public static String ignore(Throwable error) {
        return "";
    }

    /**
     * Records the entry exactly as message(Throwable) does, then opens a modal error dialog. The
     * dialog is titled with the exception's simple class name and shows only its message, which
     * appears as "null" when the message is null.
     */
    public static String dialog(Throwable error) {
        String retorno = addInfo(getStackString(error));

        retorno = displayError(retorno, true);

        StringBuilder title = new StringBuilder();
        StringBuilder message = new StringBuilder();

        title.append(error.getClass().getSimpleName());
        message.append(error.getMessage());

        JOptionPane.showMessageDialog(null, message, title.toString(), JOptionPane.ERROR_MESSAGE);

        return retorno;
    }

    public static String warningDialog(Throwable error) {
        String retorno = addInfo(getStackString(error));

        retorno = displayWarning(retorno, true);

        StringBuilder title = new StringBuilder();
        StringBuilder message = new StringBuilder();

        title.append(error.getClass().getSimpleName());
        message.append(error.getMessage());

        JOptionPane.showMessageDialog(null, message, title.toString(), JOptionPane.WARNING_MESSAGE);

        return retorno;
    }

    public static String dialog(CharSequence mensaje) {
        String retorno = addInfo(mensaje);

        retorno = displayError(retorno, true);

        StringBuilder title = new StringBuilder();
        StringBuilder message = new StringBuilder();

        // The title stays "Error" unless an applicationName variable exists in some context with a
        // non-null value.
        String applicationName = "Error";

        if (Variables.containsInAnyContext("applicationName")) {
            Object value = Variables.getFromAnyContext("applicationName");
            if (value != null) {
                applicationName = value.toString();
            }
        }

        title.append(applicationName);
        message.append(mensaje);

        // The dialog shows the raw text without the header, while the logged entry keeps the
        // header.
        JOptionPane.showMessageDialog(null, message.toString(), title.toString(), JOptionPane.ERROR_MESSAGE);

        return retorno;
    }

    public static String warningDialog(CharSequence mensaje) {
        String retorno = addInfo(mensaje);

        retorno = displayWarning(retorno, true);

        StringBuilder title = new StringBuilder();
        StringBuilder message = new StringBuilder();

        String applicationName = "Advertencia";

        if (Variables.containsInAnyContext("applicationName")) {
            Object value = Variables.getFromAnyContext("applicationName");
            if (value != null) {
                applicationName = value.toString();
            }
        }

        title.append(applicationName);
        message.append(mensaje);

        JOptionPane.showMessageDialog(null, message.toString(), title.toString(), JOptionPane.WARNING_MESSAGE);

        return retorno;
    }

    public static void showWarnings(boolean b) {
        showWarnings = b;
    }

    public static void showErrors(boolean b) {
        showErrors = b;
    }

    /**
     * Changes only the file logging of errors; warnings keep their own flag.
     */
    public static void setLogErros(boolean b) {
        logErrors = b;
    }

    public static void setLogWarnings(boolean b) {
        logWarnings = b;
    }

    /**
     * Sets file logging for both errors and warnings at once.
     */
    public static void setLog(boolean b) {
        logErrors = b;
        logWarnings = b;
    }

    public static boolean isShowingWarnings() {
        return showWarnings;
    }

    public static boolean isShowingErrors() {
        return showErrors;
    }

    public static boolean isLoggingErrors() {
        return logErrors;
    }

    public static boolean isLoggingWarnings() {
        return logWarnings;
    }

    public static String getMethodName() {
        StringBuilder retorno = new StringBuilder();

        StackTraceElement[] elements = Thread.currentThread().getStackTrace().clone();

        // no hay suficientes elementos en el stack
        if (elements.length < 1) {
            // getStackTrace may return an empty array when the VM has no stack information; the
            // null returned here then appears as "null" in the header.
            return null;
        }

        // busca el metodo que se invoco a esta clase
        int position = elements.length - 1;
        // Scans from the outermost frame inward, so the first match is the outermost Errors frame,
        // the public entry point. The frame after it is the caller, whatever depth of Errors
        // helpers lies between. For example, with frames [getStackTrace, getMethodName, addInfo,
        // message, Caller.run, main], index 3 matches and index 4 gives "run".
        for (int i = elements.length - 1; i >= 0; i--) {
            if (elements[i].getClassName().equals(Errors.class.getName())) {
                position = i;
                break;
            }
        }

        // tomamos en cuenta si se mandó desde la parte estática
        if (position + 1 <= elements.length - 1) {
            position++;
        } else if (position - 1 >= 0) {
            position--;
        }

        retorno.append(elements[position].getMethodName());

        return retorno.toString();
    }

    /**
     * Uses the same frame search as getMethodName but returns the line number as text; it is
     * negative when the frame has no line information.
     */
    public static String getLineNumber() {
        StringBuilder retorno = new StringBuilder();

        StackTraceElement[] elements = Thread.currentThread().getStackTrace().clone();

        // no hay suficientes elementos en el stack
        if (elements.length < 1) {
            return null;
        }

        // busca el metodo que se invoco a esta clase
        int position = elements.length - 1;
        for (int i = elements.length - 1; i >= 0; i--) {
            if (elements[i].getClassName().equals(Errors.class.getName())) {
                position = i;
                break;
            }
        }

        // tomamos en cuenta si se mandó desde la parte estática
        if (position + 1 <= elements.length - 1) {
            position++;
        } else if (position - 1 >= 0) {
            position--;
        }

        retorno.append(elements[position].getLineNumber());

        return retorno.toString();
    }

    public static String getClassName() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace().clone();

        // no hay suficientes elementos en el stack
        if (elements.length < 1) {
            return null;
        }

        // busca el metodo que se invoco a esta clase
        int position = elements.length - 1;
        for (int i = elements.length - 1; i >= 0; i--) {
            if (elements[i].getClassName().equals(Errors.class.getName())) {
                position = i;
                break;
            }
        }

        // tomamos en cuenta si se mandó desde la parte estática
        if (position + 1 <= elements.length - 1) {
            // Unlike the method and line lookups, there is no step back here. If the Errors frame
            // is the last element, the name of this class itself is returned.
            position++;
        }

        return elements[position].getClassName();
    }

    private static String addInfo(CharSequence mensaje) {
        StringBuilder retorno = new StringBuilder();

        // Produces a header of the form "<time> - pkg.Caller::run()[42]", followed by a newline
        // and the message. Each of the three lookups walks the stack separately.
        retorno.append(Utilities.dateToString(new Date(), "dd/MM/yyyy HH:mm:ss.S")).append(" - ");
        retorno.append(getClassName()).append("::");
        retorno.append(getMethodName()).append("()[");
        retorno.append(getLineNumber()).append("]\n");
        retorno.append(mensaje);

        return retorno.toString();
    }

    private static String displayWarning(CharSequence str, boolean showDate) {
        // Logging to the file comes before the show check, so turning off console output doesn't
        // stop file logging.
        if (logWarnings) {
            LogToFile.log(Level.WARNING, str, showDate);
        }

        if (!showWarnings) {
            return str.toString();
        }

        // showDate only adds a blank line to separate entries; the timestamp itself comes from
        // addInfo.
        if (showDate) {
            System.err.println();
        }
        System.err.println(str);

        return str.toString();
    }

    /**
     * Level.SEVERE makes LogToFile choose the .err extension when no file name has been set, the
     * same as for warnings.
     */
    private static String displayError(CharSequence str, boolean showDate) {
        if (logErrors) {
            LogToFile.log(Level.SEVERE, str, showDate);
        }

        if (!showErrors) {
            return str.toString();
        }
        if (showDate) {
            System.err.println();
        }
        System.err.println(str);

        return str.toString();
    }

    private static String getStackString(Throwable error) {
        StringBuilder retorno = new StringBuilder();

        // Follows the top of the usual stack trace layout: class name, message (null appears as
        // "null"), then one "at" line per frame. Causes are not included.
        retorno.append(error.getClass().getName()).append(": ");
        retorno.append(error.getMessage()).append("\n");

        StackTraceElement[] elements = error.getStackTrace();

        for (StackTraceElement element : elements) {
            retorno.append("\tat ").append(element).append("\n");
        }
        return retorno.toString();
    }
}
