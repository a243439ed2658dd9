package py.com.lib.util.log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.Logger;

import py.com.lib.util.utilities.ResourcesManager;
import py.com.lib.util.values.Variables;

/**
 * This class provides different methods to handle the errors/exceptions thrown
 * in an application. You can send them to a file.
 *
 */
public final class LogToFile {

    /**
     * A single generation: when the size limit is reached, the handler starts the same file over
     * instead of keeping older copies.
     */
    private static final int FILE_COUNT = 1;
    private static final String EMPTY_STRING = "";
    private static final String MESSAGE_FILE_EXTENSION = ".log";
    private static final String ERROR_FILE_EXTENSION = ".err";
    private static String directory = EMPTY_STRING;
    private static String fileName = EMPTY_STRING;
    /**
     * Size limit in bytes per file; zero means no limit.
     */
    private static int limit = 0;
    private static boolean log = true;

    private LogToFile() {
    }

    public static void log(CharSequence mensaje) {
        log(Level.INFO, mensaje, true);
    }

    public static void log(Level level, CharSequence mensaje) {
        log(level, mensaje, true);
    }

    public static void log(CharSequence mensaje, boolean showDate) {
        log(Level.ALL, mensaje, showDate);
    }

    /**
     * Synchronized because each call attaches a handler to a shared named logger, and overlapping
     * calls would also send one message through another call's handler. Failures are printed to
     * standard error and the message is dropped without telling the caller.
     */
    public static synchronized void log(Level level, CharSequence mensaje, boolean showDate) {
        if (!log) {
            return;
        }

        // Obtenemos el nombre de la applicattion, y si no lo hay usamos el usuario
        String applicationName = ResourcesManager.getUserName();

        if (Variables.containsInAnyContext("applicationName")) {
            Object value = Variables.getFromAnyContext("applicationName");
            if (value != null) {
                applicationName = value.toString();
            }
        }

        try {
            // Creamos el nombre del nombre del archivo con la extensión adecuada
            // si no se estableció por parte del usuario
            StringBuilder str = new StringBuilder();

            // The default name is the application name with spaces replaced by underscores. For
            // example, "My App" gives My_App.err at WARNING and My_App.log at INFO.
            if (fileName.trim().equals(EMPTY_STRING)) {
                str.append(applicationName.replace(" ", "_"));
                str.append(getFileExtension(level));
            } else {
                str.append(fileName);

                String filename = str.toString();

                // A custom name keeps its own .log or .err. Any other name gets the level's
                // extension appended, so app.txt at INFO becomes app.txt.log.
                if (!hasValidExtension(filename)) {
                    str.append(getFileExtension(level));
                }
            }

            // Obtiene el path del archivo
            String filePath = getFilePath(str);

            if (filePath == null) {
                return; // cancela el registro en el archivo
            }

            // Creamos un handler para el logger
            FileHandler filehandler = getFileHandler(filePath, limit);

            // Creamos el logger para que use el manehador anterior
            Logger logger = getLogger(applicationName);
            // The handler is opened, used and closed on every call, so no file stays open between
            // messages; append mode keeps earlier entries. It is removed and closed even when the
            // write fails.
            logger.addHandler(filehandler);
            try {
                // Asociamos el Formatter del handler a nuestro formater
                Formatter formatter = new LogFormatter(showDate);
                filehandler.setFormatter(formatter);

                // Escribir en el archivo
                logger.log(level, mensaje.toString());
            } finally {
                // Removemos el handler del logger solicitado
                logger.removeHandler(filehandler);
                filehandler.close();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the absolute path of the log file, creating any missing directories and the file
     * itself. A null result means this message is not written.
     */
    protected static String getFilePath(StringBuilder str) {
        if (!directory.isEmpty()) {
            // Verificar que directory se asigno a un directorio
            File currentDir = new File(directory);

            // si no existe, crear directorio y los abuelos
            if (!currentDir.exists()) {
                Path path = Paths.get(directory);
                try {
                    Files.createDirectories(path);
                } catch (IOException e) {
                    System.err.println(new StringBuilder("Could not create directory: ").append(directory).toString());
                    return null;
                }
                System.out.println(new StringBuilder("Directory created: ").append(directory).toString());
            }

            // el archivo no es un directorio, salir
            if (!currentDir.isDirectory()) {
                System.err.println(new StringBuilder("Should be a directory: ").append(directory).toString());
                return null;
            }
        }

        // With no directory the file goes in the working directory, not the filesystem root.
        File current = directory.isEmpty() ? new File(str.toString()) : new File(directory, str.toString());

        // Crear el archivo si no existe
        if (!current.exists()) {
            boolean fileCreated;

            try {
                fileCreated = current.createNewFile();
            } catch (IOException e) {
                System.err.println(new StringBuilder("file could not be created: ").append(current.getAbsolutePath()).toString());
                return null;
            }

            if (!fileCreated) {
                System.err.println(new StringBuilder("file could not be created: ").append(current.getAbsolutePath()).toString());
                return null;
            }
        }

        return current.getAbsolutePath();
    }

    private static Logger getLogger(String applicationName) {
        // The logger is fetched by name on each call. Its level is set to ALL so that the record's
        // level alone decides, including the Level.ALL used by log(CharSequence, boolean).
        Logger logger = Logger.getLogger(applicationName);
        logger.setUseParentHandlers(false); // evitar console handler de parents
        logger.setLevel(Level.ALL);
        return logger;
    }

    private static boolean hasValidExtension(String filename) {
        // la extension debe estar al final
        if (filename.endsWith(MESSAGE_FILE_EXTENSION)) {
            return true;
        }
        if (filename.endsWith(ERROR_FILE_EXTENSION)) {
            return true;
        }
        return false;
    }

    private static String getFileExtension(Level level) {
        // SEVERE and WARNING go to .err; every other level, including ALL, goes to .log.
        return (Level.SEVERE.equals(level) || Level.WARNING.equals(level)) ? ERROR_FILE_EXTENSION : MESSAGE_FILE_EXTENSION;
    }

    /**
     * The path is used as a FileHandler pattern, so % sequences in it are expanded, and a .lck
     * lock file is created beside it.
     */
    private static FileHandler getFileHandler(String nombre, int limite) throws IOException {
        FileHandler filehandler = null;

        if (limite == 0) {
            // un handler sin rotaciones
            filehandler = new FileHandler(nombre, true);
        } else {
            // usar multiples archivos para rotar los archivos si alcanzan
            // un tamaño maximo
            filehandler = new FileHandler(nombre, limite, FILE_COUNT, true);
        }
        return filehandler;
    }

    /**
     * Stores the directory with a trailing separator so file names can be joined to it. Null or
     * empty means no directory.
     */
    public static void setDirectory(String dir) {
        if (dir == null) {
            directory = EMPTY_STRING;
            return;
        }

        String fileSep = ResourcesManager.getFileSeparator();

        if (!dir.equals(EMPTY_STRING)) {
            if (!dir.endsWith(fileSep)) {
                dir = new StringBuilder().append(dir).append(fileSep).toString();
            }
        }

        directory = dir;
    }

    public static void setFileName(String name) {
        if (name == null) {
            fileName = "";
            return;
        }
        fileName = name;
    }

    public static String getFileName() {
        return fileName;
    }

    public static String getDirectory() {
        return directory;
    }

    /**
     * Must not be negative, because FileHandler rejects a negative limit.
     */
    public static void setLimit(int limite) {
        limit = limite;
    }

    public static void setLog(boolean b) {
        log = b;
    }
}
