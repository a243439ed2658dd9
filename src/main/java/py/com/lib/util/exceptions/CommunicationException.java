package py.com.lib.util.exceptions;

import py.com.lib.util.communication.DataOrigin;

/**
 * Error de comunicación con un origen de datos, por ejemplo al conectarse,
 * leer o desconectarse.
 *
 */
public class CommunicationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Origen de datos que falló.
     */
    private final transient DataOrigin dataOrigin;

    /**
     * @param dataOrigin origen de datos que falló
     * @param message descripción del error
     */
    public CommunicationException(DataOrigin dataOrigin, String message) {
        super(message);
        this.dataOrigin = dataOrigin;
    }

    /**
     * Origen de datos que falló.
     * @return origen de datos, puede ser null
     */
    public DataOrigin getDataOrigin() {
        return dataOrigin;
    }
}
