/*
 * Checks JSONLogger, which builds each record as JSON text with message, level, context and caller
 * or stack trace, returns that text, prints it, appends it to a file and passes it to registered
 * receivers. INFO and debug records go to stdout and a .log file, warnings and errors to stderr
 * and a .err file. The before method points the log directory at the temporary folder, and the
 * after method resets directory, file name, byte limit, stack offset and the debug switches so
 * static settings do not carry over between tests.
 */
package py.com.lib.util.log.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import py.com.lib.util.Output;
import py.com.lib.util.log.LogToFile;

public class JSONLoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String user = System.getProperty("user.name");

    @Before
    public void setUp() {
        JSONLogger.setLogDirectory(tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        JSONLogger.setLogDirectory(null);
        JSONLogger.setFileName(null);
        JSONLogger.setByteLimit(0);
        JSONLogger.setStackOffset(0);
        JSONLogger.setDebugAll(false);
        JSONLogger.disableDebug();
        JSONLogger.disableDebug("Red");
    }

    private String read(String name) throws IOException {
        return Output.read(tmp.getRoot(), name);
    }

    @Test
    public void logsInfoToStdoutAndLogFileWarningsAndErrorsToStderrAndErrFile() throws Exception {
        String[] json = new String[3];
        Output output = Output.of(() -> {
            json[0] = JSONLogger.message("dice \"hola\"");
            // The Object cast selects the overload that logs the value itself; 42 is written as
            // the string 42.
            json[1] = JSONLogger.warning((Object) 42);
            json[2] = JSONLogger.error("Red", new IOException("caida"));
        });

        // Quotes inside the message are escaped, the level is the JDK's localized name, and a
        // plain message gets the context Info and a stack entry naming the calling class.
        assertTrue(json[0].contains("\"mensaje\":\"dice \\\"hola\\\"\""));
        assertTrue(json[0].contains("\"nivel\":\"" + Level.INFO.getLocalizedName() + "\""));
        assertTrue(json[0].contains("\"context\":\"Info\""));
        assertTrue(json[0].contains("\"stack\":{\"class\":\"" + getClass().getName() + "\""));
        assertTrue(json[1].contains("\"mensaje\":\"42\",\n \"nivel\":\"" + Level.WARNING.getLocalizedName()));
        assertTrue(json[2].contains("\"mensaje\":\"caida\""));
        assertTrue(json[2].contains("\"context\":\"Red\""));
        // A Throwable yields its message and a stackTrace array whose first frame is this test
        // class; the context passed first replaces the default.
        assertTrue(json[2].contains("\"stackTrace\":\n [\n  {\"class\":\"" + getClass().getName()));

        // Each record is followed by a newline, and the console and file copies are identical.
        assertEquals(json[0] + "\n", output.out);
        assertEquals(json[1] + "\n" + json[2] + "\n", output.err);
        assertEquals(json[0] + "\n", read(user + ".log"));
        assertEquals(json[1] + "\n" + json[2] + "\n", read(user + ".err"));
    }

    @Test
    public void logsAThrowableWithoutMessageAsNull() throws Exception {
        Output output = Output.of(() -> {
            JSONLogger.error(new IllegalStateException());
            JSONLogger.warning("Red", new IllegalStateException());
        });

        // An exception without message is written with the text null, at SEVERE for error and at
        // WARNING for warning.
        assertTrue(output.err.contains("\"mensaje\":\"null\",\n \"nivel\":\"" + Level.SEVERE.getLocalizedName()));
        assertTrue(output.err.contains("\"mensaje\":\"null\",\n \"nivel\":\"" + Level.WARNING.getLocalizedName()));
        assertEquals(output.err, read(user + ".err"));
    }

    @Test
    public void debugWritesOnlyForEnabledContexts() throws Exception {
        Output output = Output.of(() -> {
            // Debug returns null and writes nothing while its context is off.
            assertNull(JSONLogger.debug("apagado"));
            JSONLogger.enableDebug();
            assertTrue(JSONLogger.debug((Object) "encendido").contains("\"context\":\"Debug\""));
            JSONLogger.enableDebug("Red");
            assertTrue(JSONLogger.debug("Red", "paquete").contains("\"mensaje\":\"paquete\""));
            // Context names are case sensitive: enabling Red does not enable red.
            assertNull(JSONLogger.debug("red", "otro contexto"));
            JSONLogger.disableDebug();
            assertNull(JSONLogger.debug("apagado otra vez"));
            JSONLogger.setDebugAll(true);
            assertTrue(JSONLogger.debug("Cualquiera", "todos").contains("\"context\":\"Cualquiera\""));
        });

        assertFalse(output.out.contains("apagado"));
        assertFalse(output.out.contains("otro contexto"));
        assertTrue(output.out.contains("encendido"));
        assertTrue(output.out.contains("todos"));
        assertEquals(output.out, read(user + ".log"));
    }

    @Test
    public void setFileNameKeepsItsOwnExtensionOnlyForTheMatchingLevel() throws Exception {
        // A trailing separator in the directory is accepted; the name app.log is kept for INFO
        // records while errors get .err appended, giving app.log.err.
        JSONLogger.setLogDirectory(tmp.getRoot().getPath() + File.separator);
        JSONLogger.setFileName("app.log");
        Output.of(() -> {
            JSONLogger.message("informacion");
            JSONLogger.error("fallo");
        });

        assertTrue(read("app.log").contains("informacion"));
        assertTrue(read("app.log.err").contains("fallo"));
        assertFalse(new File(tmp.getRoot(), user + ".log").exists());
    }

    @Test
    public void byteLimitKeepsTheFileSmall() throws Exception {
        JSONLogger.setByteLimit(400);
        Output.of(() -> {
            for (int i = 0; i < 20; i++) {
                JSONLogger.message("mensaje numero " + i);
            }
        });

        // Past the limit the single file starts over, so it never holds much more than the limit.
        assertTrue(read(user + ".log").length() < 800);
    }

    /**
     * Envoltorio del logger, como el que tendría una aplicación.
     */
    private static String wrapper(String message) {
        return JSONLogger.message(message);
    }

    @Test
    public void stackOffsetSkipsAWrapperOfTheLogger() throws Exception {
        String[] json = new String[2];
        Output.of(() -> {
            json[0] = wrapper("x");
            // With offset 1 one more frame is skipped, so the reported caller is the lambda that
            // called wrapper rather than wrapper itself.
            JSONLogger.setStackOffset(1);
            json[1] = wrapper("x");
        });

        assertTrue(json[0].contains("\"stack\":{\"class\":\"" + getClass().getName() + "\",\"method\":\"wrapper\""));
        assertTrue(json[1].contains("\"stack\":{\"class\":\"" + getClass().getName() + "\",\"method\":\"lambda$"));
    }

    @Test
    public void threadsLoggingAtOnceWriteEachRecordOnceInItsOwnFile() throws Exception {
        // Thread 0 writes plain entries through LogToFile into plano while threads 1 and 2 write
        // JSON records into the temporary root at the same time, to check the two loggers keep to
        // their own files.
        File plain = tmp.newFolder("plano");
        LogToFile.setDirectory(plain.getPath());
        List<Thread> threads = new ArrayList<>();
        Output.of(() -> {
            for (int t = 0; t < 3; t++) {
                int thread = t;
                threads.add(new Thread(() -> {
                    for (int i = 0; i < 100; i++) {
                        if (thread == 0) {
                            LogToFile.log("plano " + i);
                        } else {
                            JSONLogger.message("json " + thread + "-" + i);
                        }
                    }
                }));
            }
            threads.forEach(Thread::start);
            for (Thread thread : threads) {
                thread.join();
            }
        });
        // Set back before the listings below, which expect each folder to hold only its own log
        // file.
        LogToFile.setDirectory(null);

        assertEquals(List.of("plano", user + ".log"), List.of(tmp.getRoot().list()).stream().sorted().toList());
        assertEquals(List.of(user + ".log"), List.of(plain.list()));
        // A split limit of -1 keeps trailing empty pieces, so pieces minus one counts every
        // record, including one at the very end: 200 JSON records from two threads, 100 plain
        // ones.
        assertEquals(200, read(user + ".log").split("\"mensaje\":\"json ", -1).length - 1);
        assertEquals(100, Output.read(plain, user + ".log").split("plano ", -1).length - 1);
        assertFalse(Output.read(plain, user + ".log").contains("json"));
    }

    @Test
    public void everyReceiverGetsTheLogAndAFailingOneIsLogged() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        LogReceiver failing = log -> {
            throw new IllegalStateException();
        };
        LogReceiver collecting = received::add;
        // Receivers are static, so the finally block removes them again even if logging throws,
        // keeping them out of other tests.
        JSONLogger.addLogReceiver(failing);
        JSONLogger.addLogReceiver(collecting);
        String[] json = new String[2];
        Output output;
        try {
            output = Output.of(() -> json[0] = JSONLogger.message("para todos"));
            JSONLogger.removeLogReceiver(failing);
            JSONLogger.removeLogReceiver(collecting);
            json[1] = JSONLogger.message("ya sin receptores");
        } finally {
            JSONLogger.removeLogReceiver(failing);
            JSONLogger.removeLogReceiver(collecting);
        }

        assertEquals(List.of(json[0]), received);
        // The failing receiver's exception has no message; it is logged as an error whose stack
        // trace starts in this test class, and the receiver added after it still gets the record.
        assertTrue(output.err.contains("\"mensaje\":\"null\""));
        assertTrue(output.err.contains("\"stackTrace\":\n [\n  {\"class\":\"" + getClass().getName()));
        assertEquals(output.err, read(user + ".err"));
    }
}
