/*
 * Checks LogToFile, which writes messages into a file in a configurable directory: INFO and plain
 * messages to a .log file, warnings and errors to a .err file, named after the OS user, the
 * application name or a custom name. The after method resets directory, file name, size limit, the
 * on switch and the application name so each test starts from the defaults.
 */
package py.com.lib.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import py.com.lib.util.Output;
import py.com.lib.util.values.Variables;

public class LogToFileTest {

    /**
     * Every dated entry starts with this line of day/month/year and time with fractional seconds.
     */
    private static final String DATE_LINE = "\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}:\\d{2}\\.\\d+\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String user = System.getProperty("user.name");

    @After
    public void tearDown() {
        LogToFile.setDirectory(null);
        LogToFile.setFileName(null);
        LogToFile.setLimit(0);
        LogToFile.setLog(true);
        Variables.put("prueba", "applicationName", null);
    }

    private String read(String name) throws IOException {
        return Output.read(tmp.getRoot(), name);
    }

    @Test
    public void writesToAFileNamedAfterTheUserInADirectoryItCreates() throws Exception {
        String directory = tmp.getRoot().getPath() + "/nuevo/sub";
        LogToFile.setDirectory(directory);
        Output output = Output.of(() -> {
            LogToFile.log("primero");
            LogToFile.log(Level.WARNING, "advertencia");
            LogToFile.log("sin fecha", false);
        });

        // The missing nested directory is created and announced once on stdout, with a trailing
        // slash.
        assertEquals("Directory created: " + directory + "/\n", output.out);
        // The undated call writes its text with no date line, so a single date line precedes the
        // two INFO entries.
        assertTrue(read("nuevo/sub/" + user + ".log").matches(DATE_LINE + "primero\nsin fecha\n"));
        assertTrue(read("nuevo/sub/" + user + ".err").matches(DATE_LINE + "advertencia\n"));
    }

    @Test
    public void namesTheFileAfterTheApplicationOrTheCustomName() {
        LogToFile.setDirectory(tmp.getRoot().getPath());
        Variables.put("prueba", "applicationName", "Mi App");
        LogToFile.log("informacion");
        LogToFile.log(Level.SEVERE, "error");
        LogToFile.setFileName("app.txt");
        LogToFile.log("con nombre");
        LogToFile.setFileName("app.err");
        LogToFile.log("extension propia");

        // The space in the application name becomes an underscore; the custom name app.txt gets
        // .log appended, while app.err is used unchanged.
        assertTrue(new File(tmp.getRoot(), "Mi_App.log").exists());
        assertTrue(new File(tmp.getRoot(), "Mi_App.err").exists());
        assertTrue(new File(tmp.getRoot(), "app.txt.log").exists());
        assertTrue(new File(tmp.getRoot(), "app.err").exists());
        assertFalse(new File(tmp.getRoot(), "app.err.log").exists());
    }

    @Test
    public void setLogFalseWritesNothingAndTheLimitKeepsTheFileSmall() throws Exception {
        LogToFile.setDirectory(tmp.getRoot().getPath());
        LogToFile.setLog(false);
        LogToFile.log("apagado");
        assertFalse(new File(tmp.getRoot(), user + ".log").exists());

        LogToFile.setLog(true);
        // Twenty entries of about forty bytes with their date lines would pass 800 bytes; with a
        // 200-byte limit the file must stay under 400.
        LogToFile.setLimit(200);
        for (int i = 0; i < 20; i++) {
            LogToFile.log("mensaje numero " + i);
        }
        assertTrue(read(user + ".log").length() < 400);
    }

    @Test
    public void aNullMessageReleasesTheFileForTheNextMessages() throws Exception {
        LogToFile.setDirectory(tmp.newFolder("primero").getPath());
        try {
            // A null message throws, yet the file must be left empty and its .lck lock file gone,
            // so the next directory can be used.
            LogToFile.log(Level.INFO, null);
            fail();
        } catch (NullPointerException e) {
            // esperado
        }
        LogToFile.setDirectory(tmp.newFolder("segundo").getPath());
        LogToFile.log("despues");

        assertEquals("", read("primero/" + user + ".log"));
        assertFalse(new File(tmp.getRoot(), "primero/" + user + ".log.lck").exists());
        assertTrue(read("segundo/" + user + ".log").endsWith("despues\n"));
    }

    @Test
    public void withNoDirectoryTheFileGoesInTheWorkingDirectory() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs a fresh JVM with the same classpath inside the temporary folder, so no directory
        // has been set; merging stderr into stdout and reading it all before waiting keeps the
        // child from blocking on a full pipe.
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), LogInWorkingDirectory.class.getName())
                .directory(tmp.getRoot()).redirectErrorStream(true).start();

        // The child's output serves as the failure message if it exits with a nonzero code.
        assertEquals(new String(process.getInputStream().readAllBytes()), 0, process.waitFor());
        assertTrue(read(user + ".err").contains("en el directorio de trabajo"));
    }

    /**
     * Programa que escribe un error sin directorio de log.
     */
    public static class LogInWorkingDirectory {
        public static void main(String[] args) {
            Errors.showErrors(false);
            Errors.message("en el directorio de trabajo");
        }
    }
}
