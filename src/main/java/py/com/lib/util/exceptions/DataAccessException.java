package py.com.lib.util.exceptions;

/**
 * Error en una operación de acceso a datos de un
 * {@link py.com.lib.util.templates.DataAccessObject}.
 *
 */
public class DataAccessException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message descripción del error
     * @param cause causa del error
     */
    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
