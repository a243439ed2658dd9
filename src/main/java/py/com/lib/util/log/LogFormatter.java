package py.com.lib.util.log;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import py.com.lib.util.utilities.ResourcesManager;
import py.com.lib.util.utilities.Utilities;

/**
 * Da formato a los registros escritos en los archivos de log: el mensaje
 * seguido del separador de línea y, si se indica, precedido por una línea con
 * la fecha del registro.
 *
 */
public class LogFormatter extends Formatter {

    /**
     * Verdadero para escribir la fecha del registro antes del mensaje.
     */
    private final boolean showDate;

    /**
     * @param showDate verdadero para escribir la fecha ("dd/MM/yyyy HH:mm:ss.S")
     * en una línea antes del mensaje
     */
    public LogFormatter(boolean showDate) {
        this.showDate = showDate;
    }

    @Override
    public String format(LogRecord record) {
        String lineSeparator = ResourcesManager.getLineSeparator();
        StringBuilder str = new StringBuilder();

        if (showDate) {
            str.append(Utilities.dateToString(new Date(record.getMillis()), "dd/MM/yyyy HH:mm:ss.S"));
            str.append(lineSeparator);
        }
        str.append(record.getMessage()).append(lineSeparator);

        return str.toString();
    }
}
