package py.com.lib.util.exceptions;

/**
 * Excepción no comprobada que envuelve la causa de un fallo dentro de la
 * librería, por ejemplo una {@link java.io.IOException} lanzada donde no se
 * admiten excepciones comprobadas.
 *
 */
public class UtilitiesRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param cause causa del fallo
     */
    public UtilitiesRuntimeException(Throwable cause) {
        super(cause);
    }
}
