/*
 * Checks the static Errors reporter: messages, continuations, warnings and ignored exceptions,
 * where each report goes (stderr, the log file or a Swing dialog) and how it is headed. The log
 * directory points at a temporary folder before each test, and the after method puts every static
 * switch and the application name back to the defaults the tests assume: errors shown and logged,
 * warnings shown but not logged. Output.of runs a block and keeps what it wrote to stdout and
 * stderr, which the tests compare with the strings the reporting methods return.
 */
package py.com.lib.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import py.com.lib.util.Output;
import py.com.lib.util.values.Variables;

public class ErrorsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String user = System.getProperty("user.name");

    @Before
    public void setUp() {
        LogToFile.setDirectory(tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        LogToFile.setDirectory(null);
        Errors.showErrors(true);
        Errors.showWarnings(true);
        Errors.setLogErros(true);
        Errors.setLogWarnings(false);
        Variables.put("prueba", "applicationName", null);
    }

    private String read(String name) throws IOException {
        return Output.read(tmp.getRoot(), name);
    }

    @Test
    public void reportsWithACallerHeaderToStderrAndTheLogFile() throws Exception {
        String[] reports = new String[3];
        // Two lines below is the call to Errors.message, the line the header must name; the call
        // sits inside a lambda, hence the lambda$...$0 method in the expected header.
        int line = new Throwable().getStackTrace()[0].getLineNumber() + 2;
        Output output = Output.of(() -> {
            reports[0] = Errors.message("fallo");
            reports[1] = Errors.append("continuacion");
            reports[2] = Errors.warning(new IOException("aviso"));
            assertEquals("", Errors.ignore(new IOException("ignorada")));
        });

        String header = " - " + getClass().getName() + "::lambda$reportsWithACallerHeaderToStderrAndTheLogFile$0()[" + line + "]\nfallo";
        // The report opens with a date and time with fractional seconds, then a dash,
        // class::method()[line], and the message on the next line.
        assertTrue(reports[0], reports[0].matches("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}:\\d{2}\\.\\d+" + java.util.regex.Pattern.quote(header)));
        assertEquals("continuacion", reports[1]);
        assertTrue(reports[2].contains("\njava.io.IOException: aviso\n\tat " + getClass().getName()));
        // On stderr a message and a warning each start with a blank line, an append follows on the
        // next line without one, every report ends with a newline, and ignore writes nothing.
        assertEquals("\n" + reports[0] + "\ncontinuacion\n\n" + reports[2] + "\n", output.err);
        assertFalse(output.err.contains("ignorada"));

        // Only errors go to the file by default; the file adds its own date line before an entry.
        String log = read(user + ".err");
        assertTrue(log.contains(reports[0] + "\ncontinuacion\n"));
        assertFalse(log.contains("aviso"));
    }

    @Test
    public void showAndLogSwitchesAreSeparate() throws Exception {
        Errors.showErrors(false);
        // Showing and logging are independent: with errors hidden and warnings logged, the block
        // prints only the warning, yet both reach the file.
        Errors.setLogWarnings(true);
        Output hidden = Output.of(() -> {
            Errors.message("solo en archivo");
            Errors.appendWarning("advertencia en archivo");
        });
        Errors.showErrors(true);
        Errors.showWarnings(false);
        // With logging off, neither the shown append nor the hidden warning may reach the file.
        Errors.setLog(false);
        Output unlogged = Output.of(() -> {
            Errors.append("solo en consola");
            Errors.warning("advertencia oculta");
        });

        assertEquals("advertencia en archivo\n", hidden.err);
        assertEquals("solo en consola\n", unlogged.err);
        String log = read(user + ".err");
        assertTrue(log.contains("solo en archivo"));
        assertTrue(log.contains("advertencia en archivo"));
        assertFalse(log.contains("consola"));
        assertFalse(log.contains("oculta"));
    }

    @Test
    public void appendsEverySQLExceptionOfTheChain() throws Exception {
        SQLException first = new SQLException("primera");
        // setNextException adds to the end of the chain, giving primera, segunda, tercera behind
        // the IllegalStateException.
        first.setNextException(new SQLException("segunda"));
        first.setNextException(new SQLException("tercera"));
        Output output = Output.of(() -> {
            Errors.message(new IllegalStateException(first));
            Errors.warning(new IllegalStateException(first));
        });

        // Splitting on the text and subtracting one counts its occurrences: once from message and
        // once from warning.
        assertEquals(2, output.err.split("java.sql.SQLException: segunda").length - 1);
        assertEquals(2, output.err.split("java.sql.SQLException: tercera").length - 1);
        assertTrue(read(user + ".err").contains("java.sql.SQLException: tercera"));
    }

    @Test
    public void tellsWhoCalled() {
        String className = Errors.getClassName();
        String methodName = Errors.getMethodName();
        String lineNumber = Errors.getLineNumber();
        // One line up is where getLineNumber was called, the line it must report.
        int line = new Throwable().getStackTrace()[0].getLineNumber() - 1;

        assertEquals(getClass().getName(), className);
        assertEquals("tellsWhoCalled", methodName);
        assertEquals(String.valueOf(line), lineNumber);
    }

    @Test
    public void dialogsAreTitledByTheExceptionOrTheApplicationName() throws Exception {
        Errors.showErrors(false);
        Errors.showWarnings(false);

        assertShown(() -> Errors.dialog(new IllegalArgumentException("dato invalido")),
                "IllegalArgumentException", "dato invalido", JOptionPane.ERROR_MESSAGE);
        assertShown(() -> Errors.warningDialog(new IllegalStateException()),
                "IllegalStateException", "null", JOptionPane.WARNING_MESSAGE);
        assertShown(() -> Errors.dialog("sin nombre"), "Error", "sin nombre", JOptionPane.ERROR_MESSAGE);
        assertShown(() -> Errors.warningDialog("sin nombre"), "Advertencia", "sin nombre", JOptionPane.WARNING_MESSAGE);
        // With an application name set, dialogs take it as title and the log file is named after
        // it, the space replaced by an underscore.
        Variables.put("prueba", "applicationName", "Mi Programa");
        assertShown(() -> Errors.dialog("con nombre"), "Mi Programa", "con nombre", JOptionPane.ERROR_MESSAGE);

        assertTrue(read("Mi_Programa.err").contains("con nombre"));
    }

    /**
     * Abre el diálogo en otro hilo, comprueba lo que muestra y lo cierra.
     */
    private static void assertShown(Runnable show, String title, String message, int type) throws Exception {
        // The dialog call runs on its own thread so this thread stays free to find, inspect and
        // close the dialog.
        Thread thread = new Thread(show);
        thread.start();
        JDialog dialog = null;
        // Polls every 50 ms for up to 200 rounds, about ten seconds, for a showing JDialog.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    dialog = (JDialog) window;
                }
            }
        }
        assertNotNull("no se mostro el dialogo", dialog);
        // The option pane is the first component of the dialog's content pane and holds the
        // message and its type.
        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);

        assertEquals(title, dialog.getTitle());
        assertEquals(message, pane.getMessage().toString());
        assertEquals(type, pane.getMessageType());

        // Disposing on the Swing event thread closes the dialog; the join then checks the
        // reporting call came back within five seconds.
        SwingUtilities.invokeAndWait(dialog::dispose);
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
