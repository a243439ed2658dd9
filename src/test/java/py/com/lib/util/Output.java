package py.com.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * Captura lo que una acción escribe en la salida estándar y en la de errores, y lee los
 * archivos de log.
 */
public final class Output {

    /**
     * Acción que puede lanzar excepciones comprobadas.
     */
    public interface Action {
        void run() throws Exception;
    }

    public final String out;
    public final String err;

    private Output(String out, String err) {
        this.out = out;
        this.err = err;
    }

    /**
     * Ejecuta la acción con System.out y System.err redirigidos, y los restaura al terminar.
     */
    public static Output of(Action action) throws Exception {
        PrintStream originalOut = System.out;
        PrintStream originalErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            action.run();
        } finally {
            System.setOut(originalOut);
            System.setErr(originalErr);
        }
        return new Output(out.toString("UTF-8"), err.toString("UTF-8"));
    }

    /**
     * Lee un archivo del directorio; vacío si no existe.
     */
    public static String read(File directory, String name) throws IOException {
        File file = new File(directory, name);
        return file.exists() ? Files.readString(file.toPath()) : "";
    }
}
