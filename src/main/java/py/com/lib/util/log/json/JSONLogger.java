package py.com.lib.util.log.json;

import java.io.IOException;
import java.util.Date;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.Logger;

import py.com.lib.util.log.LogFormatter;
import py.com.lib.util.log.LogToFile;
import py.com.lib.util.utilities.Factory;
import py.com.lib.util.utilities.JSONParser;
import py.com.lib.util.utilities.ResourcesManager;
import py.com.lib.util.utilities.Utilities;
import py.com.lib.util.values.Variables;

/**
 * Proporciona m&eacute;todos para imprimir mensajes de depuraci&oacute;n u otros
 * tipos, tales como informaci&oacute;n, advertencias y errores. Los mensajes
 * ser&aacute;n escritos en consola y en un archivo. El archivo se podr&aacute;
 * limitar por tama&ntilde;o.<br>
 * El mensaje se generar&aacute; como un JSON
 */
public final class JSONLogger {

    /**
     * N&uacute;mero de archivos de logs
     */
    private static final int FILE_COUNT = 1;
    /**
     * Contexto de depuraci&oacute;n por defecto
     */
    private static final String DEBUG_CONTEXT = "Debug";
    /**
     * Contexto informativo por defecto
     */
    private static final String INFO_CONTEXT = "Info";
    /**
     * Contexto de advertencia por defecto
     */
    private static final String WARNING_CONTEXT = "Warning";
    /**
     * Contexto de error por defecto
     */
    private static final String ERROR_CONTEXT = "Error";
    /**
     * Habilita o deshabilita el modo depuraci&oacute;n sin utilizar los
     * contextos
     */
    private static boolean debugAll = false;
    /**
     * L&iacute;mite de bytes para el archivo de log
     */
    private static int byteLimit = 0;
    /**
     * Cantidad de elementos a ignorarse del elemento del stacktrace. Por defecto 0
     */
    private static int stackOffset = 0;
    /**
     * Directorio del log. Por defecto el directorio de usuario
     */
    private static String logDirectory;
    /**
     * Nombre del archivo de log. Por defecto el nombre de la aplicación
     */
    private static String fileName;
    /**
     * Contextos admitidos para depuraci&oacute;n
     */
    private static Set<String> debugContexts;
    /**
     * Recibe los logs adicionalmente
     */
    private static Set<LogReceiver> logReceivers = Factory.getSynchronizedHashSet();

    /**
     * Constructor por defecto
     */
    private JSONLogger() {
        // The constructor is private because all members are static, so no instances are made.
        super();
    }

    // ////////// NIVEL DEBUG
    /**
     * Muestra un mensaje print en consola y un log en archivo sin tama&ntilde;o
     * limitado El contexto de depuraci&oacute;n por defecto debe habilitarse
     * con JSONLogger.enableDebug()
     *
     * @param message Mensaje para el nivel detalle.
     * @return El mensaje en formato JSON. Null si el contexto es deshabilitado
     */
    public static String debug(String message) {
	return debug(DEBUG_CONTEXT, message);
    }

    /**
     * Muestra un mensaje print en consola y un log en archivo sin tama&ntilde;o
     * limitado El contexto de depuraci&oacute;n por defecto debe habilitarse
     * con JSONLogger.enableDebug()
     *
     * @param message Mensaje para el nivel detalle. Se ejecutar&aacute;
     *                 <code>toString()</code> del objeto
     * @return El mensaje en formato JSON. Null si el contexto es deshabilitado
     */
    public static String debug(Object message) {
	return debug(DEBUG_CONTEXT, Utilities.toString(message));
    }

    /**
     * Muestra un mensaje print en consola y un log en archivo sin tama&ntilde;o
     * limitado El contexto de depuraci&oacute;n debe habilitarse con JSONLogger
     * .enableDebug(). Utiliza el LogFormatter por defecto.
     *
     * @param context Contexto de depuraci&oacute;n
     * @param message Mensaje para el nivel detalle. Se ejecutar&aacute;
     *                 <code>toString()</code> del objeto
     * @return El mensaje en formato JSON. Null si el contexto es deshabilitado
     */
    public static String debug(String context, Object message) {
	return debug(context, Utilities.toString(message));
    }

    /**
     * Muestra un mensaje print en consola y un log en archivo sin tama&ntilde;o
     * limitado El contexto de depuraci&oacute;n debe habilitarse con JSONLogger
     * .enableDebug(). Utiliza el LogFormatter por defecto.
     *
     * @param context Contexto de depuraci&oacute;n
     * @param message Mensaje para el nivel detalle
     * @return El mensaje en formato JSON. Null si el contexto es deshabilitado
     */
    public static String debug(String context, String message) {
	// Only debug checks the context. message, warning and error always log.
	if (!checkContext(context)) {
	    return null;
	}
	// Debug records are written at INFO, so the "nivel" field cannot tell them apart from
	// informative messages. Only the context separates them.
	Level level = Level.INFO;
	// getLocalizedName depends on the default locale, so the text of "nivel" changes with it.
	String json = createJSON(message, level.getLocalizedName(), context);

	logMessage(level, json);
	return json;
    }

    /**
     * Muestra un mensaje print en consola y un log en archivo sin tama&ntilde;o
     * limitado
     *
     * @param message Mensaje para el nivel informativo.
     * @return El mensaje en formato JSON
     */
    public static String message(String message) {
	return message(INFO_CONTEXT, message);
    }

    /**
     * Muestra un mensaje print en consola y un log en archivo sin tama&ntilde;o
     * limitado
     *
     * @param message Mensaje para el nivel informativo. Se ejecutar&aacute;
     *                 <code>toString()</code> del objeto
     * @return El mensaje en formato JSON
     */
    public static String message(Object message) {
	return message(INFO_CONTEXT, Utilities.toString(message));
    }

    /**
     * Muestra un mensaje print en consola y un log en archivo sin tama&ntilde;o
     * limitado. Utiliza el LogFormatter por defecto.
     *
     * @param context Contexto informativo
     * @param message Mensaje para el nivel informativo
     * @return El mensaje en formato JSON
     */
    public static String message(String context, String message) {
	Level level = Level.INFO;
	String json = createJSON(message, level.getLocalizedName(), context);

	logMessage(level, json);
	return json;
    }

    // ////////// NIVEL Warning
    /**
     * Muestra un mensaje "printStackTrace" en consola y un log en archivo sin
     * tama&ntilde;o limitado
     *
     * @param message Mensaje para el nivel advertencia
     * @return El mensaje en formato JSON
     */
    public static String warning(String message) {
	return warning(WARNING_CONTEXT, message);
    }

    /**
     * Muestra un mensaje "printStackTrace" en consola y un log en archivo sin
     * tama&ntilde;o limitado
     *
     * @param e <code>Throwable</code>
     * @return El mensaje en formato JSON
     */
    public static String warning(Throwable e) {
	return warning(WARNING_CONTEXT, e);
    }

    /**
     * Muestra un mensaje "printStackTrace" en consola y un log en archivo sin
     * tama&ntilde;o limitado
     *
     * @param message Mensaje para el nivel advertencia. Se ejecutar&aacute;
     *                 <code>toString()</code> del objeto
     * @return El mensaje en formato JSON
     */
    public static String warning(Object message) {
	return warning(WARNING_CONTEXT, Utilities.toString(message));
    }

    /**
     * Muestra un mensaje "printStackTrace" en consola y un log en archivo sin
     * tama&ntilde;o limitado
     *
     * @param context Contexto advertencia
     * @param message Mensaje para el nivel advertencia
     * @return El mensaje en formato JSON
     */
    public static String warning(String context, String message) {
	Level level = Level.WARNING;
	String json = createJSON(message, level.getLocalizedName(), context);

	logMessage(level, json);
	return json;
    }

    /**
     * Muestra un mensaje "printStackTrace" en consola y un log en archivo sin
     * tama&ntilde;o limitado
     *
     * @param context Contexto advertencia
     * @param e       <code>Throwable</code>
     * @return El mensaje en formato JSON
     */
    public static String warning(String context, Throwable e) {
	Level level = Level.WARNING;
	String json = createJSON(e, level.getLocalizedName(), context);

	logMessage(level, json);
	return json;
    }

    // ////////// NIVEL ERROR
    /**
     * Muestra un mensaje "printStackTrace" en consola y un log en archivo sin
     * tama&ntilde;o limitado
     *
     * @param message Mensaje para el nivel error
     * @return El mensaje en formato JSON
     */
    public static String error(String message) {
	return error(ERROR_CONTEXT, message);
    }

    /**
     * Muestra un mensaje "printStackTrace" en consola y un log en archivo sin
     * tama&ntilde;o limitado
     *
     * @param e <code>Throwable</code>
     * @return El mensaje en formato JSON
     */
    public static String error(Throwable e) {
	return error(ERROR_CONTEXT, e);
    }

    /**
     * Muestra un mensaje "printStackTrace" en consola y un log en archivo sin
     * tama&ntilde;o limitado
     *
     * @param message Mensaje para el nivel error. Se ejecutar&aacute;
     *                 <code>toString()</code> del objeto
     * @return El mensaje en formato JSON
     */
    public static String error(Object message) {
	return error(ERROR_CONTEXT, Utilities.toString(message));
    }

    /**
     * Muestra un mensaje "printStackTrace" en consola y un log en archivo sin
     * tama&ntilde;o limitado
     *
     * @param context Contexto error
     * @param message Mensaje para el nivel error
     * @return El mensaje en formato JSON
     */
    public static String error(String context, String message) {
	Level level = Level.SEVERE;
	String json = createJSON(message, level.getLocalizedName(), context);

	logMessage(level, json);
	return json;
    }

    /**
     * Muestra un mensaje "printStackTrace" en consola y un log en archivo sin
     * tama&ntilde;o limitado
     *
     * @param context Contexto error
     * @param e       <code>Throwable</code>
     * @return El mensaje en formato JSON
     */
    public static String error(String context, Throwable e) {
	Level level = Level.SEVERE;
	String json = createJSON(e, level.getLocalizedName(), context);

	logMessage(level, json);
	return json;
    }

    /**
     * Realiza todas las acciones necesarias para loggear un mensaje
     *
     * @param level <code>Level</code>
     * @param json  <code>String</code> en formato JSON
     */
    private static void logMessage(Level level, String json) {
	// Console, file and receivers all get the same JSON string, in this order. A failure while
	// writing the file does not stop the receivers.
	logToConsole(level, json);
	logToFile(level, json);
	logToReceivers(json);
    }

    /**
     * Crea el JSON a partir de un String
     *
     * @param message Mensaje a loggear
     * @param level   Nivel del log (INFO, WARN, ERROR)
     * @param context Contexto del log
     * @return JSON como String
     */
    private static String createJSON(String message, String level, String context) {
	StringBuilder json = new StringBuilder();

	json.append("{\n");
	json.append(formatData(message, level, context));
	json.append("\n}");
	return json.toString();
    }

    /**
     * Crea el JSON a partir de un Throwable
     *
     * @param e       <code>Throwable</code>
     * @param level   Nivel del log (INFO, WARN, ERROR)
     * @param context Contexto del log
     * @return JSON como String
     */
    private static String createJSON(Throwable e, String level, String context) {
	StringBuilder json = new StringBuilder();
	boolean first = true;

	json.append("{\n");
	// A null message is written as the text null. The "stack" field is the caller's frame,
	// while "stackTrace" holds the throwable's own frames.
	json.append(formatData(Utilities.toString(e.getMessage()), level, context));
	json.append(",\n ");
	json.append("\"stackTrace\":\n [");
	for (StackTraceElement stack : e.getStackTrace()) {
	    // A comma goes before every element except the first. An empty stack trace gives an empty
	    // array, "[\n ]".
	    if (!first) {
		json.append(",");
	    }
	    json.append("\n  ");
	    json.append(stackToString(stack));
	    first = false;
	}
	json.append("\n ]");
	json.append("\n}");

	return json.toString();
    }

    /**
     * Formatea el mensaje a loggear
     *
     * @param message <code>String</code>
     * @param level   Nivel del log (INFO, WARN, ERROR)
     * @param context Contexto del log
     * @return <code>String</code>
     */
    private static String formatData(String message, String level, String context) {
	StackTraceElement stack = getStackTrace();
	StringBuilder json = new StringBuilder();

	json.append(" \"instante\":");
	// The timestamp has millisecond precision and no time zone. It is taken when the JSON is
	// built, not when it is written.
	json.append("\"" + Utilities.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss.SSS") + "\"");
	json.append(",\n \"mensaje\":");
	json.append(JSONParser.convertToJSONString(message));
	json.append(",\n \"nivel\":");
	json.append("\"" + level + "\"");
	json.append(",\n \"context\":");
	// Context and level are placed between quotes as they are, while the message goes through
	// convertToJSONString.
	json.append("\"" + context + "\"");
	// The "stack" field is written only when a frame was found.
	if (stack != null) {
	    json.append(",\n \"stack\":");
	    json.append(stackToString(stack));
	}
	return json.toString();
    }

    /**
     * Convierte StackTraceElement a String
     *
     * @param e <code>StackTraceElement</code>
     * @return <code>String</code>
     */
    private static String stackToString(StackTraceElement e) {
	StringBuilder json = new StringBuilder();

	json.append("{");
	json.append("\"class\":");
	json.append("\"" + e.getClassName() + "\"");
	json.append(",\"method\":");
	json.append("\"" + e.getMethodName() + "\"");
	json.append(",\"file\":");
	// getFileName may be null, in which case this prints "null" in quotes.
	json.append("\"" + e.getFileName() + "\"");
	json.append(",\"line\":");
	// The line number is negative when unknown, and -2 for a native method. It is written as a
	// bare JSON number.
	json.append(e.getLineNumber() + "");
	json.append("}");

	return json.toString();
    }

    // //////// CONTEXTOS

    /**
     * Habilita el modo depuraci&oacute;n para el contexto
     * "DEBUG_CONTEXT"
     */
    public static void enableDebug() {
	enableDebug(DEBUG_CONTEXT);
    }

    /**
     * Habilita el modo depuraci&oacute;n para el contexto pasado
     *
     * @param context Contexto de depuraci&oacute;n
     */
    public static void enableDebug(String context) {
	getContexts().add(context);
    }

    /**
     * Deshabilita el modo depuraci&oacute;n para el contexto
     * "DEBUG_CONTEXT"
     */
    public static void disableDebug() {
	disableDebug(DEBUG_CONTEXT);
    }

    /**
     * Deshabilita el modo depuraci&oacute;n para el contexto pasado
     *
     * @param context Contexto de depuraci&oacute;n
     */
    public static void disableDebug(String context) {
	getContexts().remove(context);
    }

    /**
     * Habilita o deshabilita el modo depuraci&oacute;n sin utilizar los
     * contextos
     *
     * @param debugAll <code>true</code> para habilitar el modo sin contextos,
     *                 <code>false</code> para lo contrario
     */
    public static void setDebugAll(boolean debugAll) {
	JSONLogger.debugAll = debugAll;
    }

    /**
     * Obtiene el estado del modo depuraci&oacute;n sin utilizar los contextos
     *
     * @return <code>true</code> si el modo est&aacute; habilitado,
     * <code>false</code> en caso contrario
     */
    public static boolean getDebugAll() {
	return debugAll;
    }

    /**
     * Establece la cantidad de elementos de StackTrace a no considerarse para el
     * reporte.
     *
     * @param stackOffset Cantidad de elementos de StackTrace
     */
    public static void setStackOffset(int stackOffset) {
	JSONLogger.stackOffset = stackOffset;
    }

    /**
     * Obtiene el offset del StackTrace. Por defecto <code>0</code>
     *
     * @return offset
     */
    public static int getStackOffset() {
	return stackOffset;
    }

    public static void setFileName(String fileName) {
		JSONLogger.fileName = fileName;
	}

	public static String getFileName() {
		return fileName;
	}

	/**
     * Establece el directorio en donde se guardarán los logs.
     * @param logDirectory Directorio de logs
     */
    public static void setLogDirectory(String logDirectory) {
	JSONLogger.logDirectory = logDirectory;
    }

    /**
     * Obtiene el directorio en donde se guardarán los logs. Si no se establece,
     * se emplea el directorio de usuario
     *
     * @return directorio de logs
     */
    public static String getLogDirectory() {
	return logDirectory;
    }

    /**
     * Establece el l&iacute;mite de tama&ntilde;o del archivo
     *
     * @param byteLimit Cantidad de bytes para el archivo de log
     */
    public static void setByteLimit(int byteLimit) {
	JSONLogger.byteLimit = byteLimit;
    }

    /**
     * Obtiene el l&iacute;mite de tama&ntilde;o para el archivo
     *
     * @return Bytes
     */
    public static int getbyteLimit() {
	return byteLimit;
    }

    /**
     * Agrega un <code>LogReceiver</code>
     *
     * @param logReceiver <code>LogReceiver</code>
     */
    public static void addLogReceiver(LogReceiver logReceiver) {
	logReceivers.add(logReceiver);
    }

    /**
     * Remueve un <code>LogReceiver</code>
     *
     * @param logReceiver <code>LogReceiver</code>
     */
    public static void removeLogReceiver(LogReceiver logReceiver) {
	logReceivers.remove(logReceiver);
    }

    /**
     * Obtiene el stacktraceElement, si el stackTrace no tiene elementos se devolverá
     * <code>null</code>
     *
     * @return <code>StackTraceElement</code>
     */
    private static StackTraceElement getStackTrace() {
	return getStackTrace(stackOffset);
    }

    /**
     * Obtiene el stacktraceElement, SIN considerar la cantidad de elementos que
     * pasen por la clase llamadora, el stackTrace solo contabilizar&aacute;
     * elementos despu&eacute;s del JSONLogger
     *
     * @param offset Cantidad de elementos del StackTrace
     * @return <code>StackTraceElement</code>
     */
    private static StackTraceElement getStackTrace(int offset) {
	// The caller's frame is found by scanning from the outermost frame inward and stopping at the
	// first JSONLogger frame. The frame just outside it is the code that called the logger. If no
	// JSONLogger frame is found, found stays at the outermost frame and the increment below is
	// skipped.
	StackTraceElement[] tracks = Thread.currentThread().getStackTrace();
	if (tracks.length < 1) {
	    return null;
	}
	int found = tracks.length - 1;
	for (int i = tracks.length - 1; i >= 0; i--) {
	    if (tracks[i].getClassName().equals(JSONLogger.class.getName())) {
		found = i;
		break;
	    }
	}
	if (found + 1 <= tracks.length - 1) {
	    found++;
	}
	// A positive offset skips that many frames toward outer frames, such as a wrapper of the
	// logger. found + offset must stay within 0..tracks.length-1, or an
	// ArrayIndexOutOfBoundsException is thrown. Example: with 10 frames and the outermost
	// JSONLogger frame at 4, found is 5, offset 0 gives the caller at 5 and offset 1 gives the
	// caller's caller at 6.
	return tracks[found + offset];
    }

    /**
     * Verifica si el contexto se encuentra dentro del set de contextos permitidos
     *
     * @param context Contexto de depuraci&oacute;n a controlar
     * @return <code>true</code> si el contexto pasado es v&aacute;lido,
     * <code>false</code> en caso contrario
     */
    private static boolean checkContext(String context) {
	// debugAll bypasses the context set. When it is off, the context must equal an enabled one
	// exactly, with case counting.
	if (debugAll) {
	    return true;
	}
	return getContexts().contains(context);
    }

    /**
     * Obtiene la lista de contextos de depuraci&oacute;n
     *
     * @return Lista de contextos de depuraci&oacute;n
     */
    private static Set<String> getContexts() {
	// The set is created on first use. Enabling, disabling and checking all go through here, so
	// the field is never read as null.
	if (debugContexts == null) {
	    debugContexts = Factory.getSynchronizedHashSet();
	}
	return debugContexts;
    }

    /**
     * Realiza el log del String en consola
     */
    private static void logToConsole(Level level, String log) {
	// Levels are compared by identity, so only the Level.SEVERE and Level.WARNING constants go to
	// stderr. Every other level goes to stdout.
	if (level == Level.SEVERE || level == Level.WARNING) {
	    System.err.println(log);
	} else {
	    System.out.println(log);
	}
    }

    /**
     * Env&iacute;a el log a los receptores registrados. Los errores de un
     * receptor se registran en consola y en archivo
     *
     * @param log <code>String</code> en formato JSON
     */
    protected static void logToReceivers(String log) {
	for (LogReceiver receiver : logReceivers) {
	    try {
		receiver.receiveLog(log);
	    } catch (Exception e) {
		// A receiver's failure goes only to the console and the file, never back to the receivers.
		// A failing receiver therefore cannot trigger itself again. The remaining receivers still
		// get the log.
		Level level = Level.SEVERE;
		String json = JSONLogger.createJSON(e, level.getLocalizedName(), ERROR_CONTEXT);

		logToConsole(level, json);
		logToFile(level, json);
	    }
	}
    }

    /**
     * Realiza el log del String pasado en archivo. En caso de ocurrir un error, el
     * mismo ser&aacute; impreso mediante <code>System.err</code>
     *
     * @param level <code>Level</code>
     * @param log   <code>String</code>
     */
    private static void logToFile(Level level, String log) {
	// LogToFile.log holds the same lock: both attach a handler to a logger named after the
	// application and may open the same file, so a call from another thread waits instead of
	// writing through this handler or to a second file.
	synchronized (LogToFile.class) {
	    try {
		// The local fileName shadows the static field. This value, the applicationName variable or
		// else the user name, is both the Logger name and the fallback file name, while the
		// configured static fileName is read inside getFilePath.
		Object application = Variables.getFromAnyContext("applicationName");
		String fileName = application == null ? ResourcesManager.getUserName() : application.toString();
		String filePath = getFilePath(level, fileName);
		// A handler is opened for each record and closed right after it, with append set to true.
		// The file is therefore not held open between calls, and every write reopens it.
		FileHandler handler = getFileHandler(filePath, byteLimit);
		Logger logger = getLogger(fileName);

		// The handler is removed from the logger before it is closed, so the shared named logger
		// never keeps a closed handler.
		logger.addHandler(handler);
		logger.log(level, log);
		logger.removeHandler(handler);
		handler.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Obtiene el path del archivo donde se loguearan los mensajess
     *
     * @param level       <code>Level</code>
     * @param applicationName Nombre de la aplicacion
     * @return <code>String</code>
     */
    private static String getFilePath(Level level, String applicationName) {
		String path = logDirectory;
		String name = fileName;
		String separator = ResourcesManager.getFileSeparator();
		if (path == null || path.isEmpty()) {
		    path = ResourcesManager.getUserDirectory();
		}
		if (name == null || name.isEmpty()) {
		    // Spaces are replaced only in the name derived from the application, never in a name
		    // set with setFileName. Example: "my app" at INFO gives "my_app.log".
		    name = applicationName
			    .replace(" ", "_");
		}
		String extension = getExtension(level, name);
		// The separator is added only when missing. Example: "/tmp" and "/tmp/" both give
		// "/tmp/app.log".
		if (!path.endsWith(separator)) {
		    path += separator;
		}
		return path + name + extension;
	}

    /**
     * Obtiene la extension a ser empleada en el nombre del archivo
     *
     * @param level    <code>Level</code>
     * @param fileName <code>String</code>
     * @return <code>String</code>
     */
    private static String getExtension(Level level, String fileName) {
	String extension;
	if (level == Level.SEVERE || level == Level.WARNING) {
	    extension = ".err";
	} else {
	    extension = ".log";
	}
	// This check keeps the extension from being doubled. Example: a name of "app.log" at INFO
	// gives "app.log", but at WARNING it gives "app.log.err". Warnings and errors use ".err" under
	// the same rule as logToConsole, so stderr output and .err files hold the same levels.
	if (fileName.endsWith(extension)) {
	    return "";
	}
	return extension;
    }

    /**
     * Obtiene el FileHandler configurado solo para un nivel. Aplica el
     * <code>LogFormatter</code>
     *
     * @param path      <code>String</code>
     * @param byteLimit <code>int</code>
     * @return <code>FileHandler</code>
     * @throws IOException
     * @throws IllegalArgumentException
     */
    private static FileHandler getFileHandler(String path, int byteLimit) throws IOException {
	FileHandler fileHandler;
	// A byteLimit of zero means no size limit. Any other value is passed as the FileHandler limit
	// with a single file.
	if (byteLimit == 0) {
	    // The path is a java.util.logging pattern, so sequences such as "%t", "%h", "%u" and "%g"
	    // in the directory or name are expanded, and "/" is taken as a separator.
	    fileHandler = new FileHandler(path, true);
	} else {
	    fileHandler = new FileHandler(path, byteLimit, FILE_COUNT, true);
	}
	Formatter formatter = new LogFormatter(false);

	fileHandler.setFormatter(formatter);
	return fileHandler;
    }

    /**
     * Obtiene el Logger con la configuraci&oacute;n personalizada
     *
     * @param name <code>String</code>
     * @return <code>Logger</code>
     */
    private static Logger getLogger(String name) {
	Logger logger = Logger.getLogger(name);

	// Parent handlers are turned off so the root console handler does not print the record again,
	// because logToConsole has already printed it.
	logger.setUseParentHandlers(false);
	// The logger never filters by level. Whether a record is written is decided only by the public
	// methods, through checkContext for debug.
	logger.setLevel(Level.ALL);
	return logger;
    }
}
