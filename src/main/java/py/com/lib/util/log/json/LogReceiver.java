package py.com.lib.util.log.json;

/**
 * Define el método que recibe los logs de la clase JSONLogger.
 */
public interface LogReceiver {
    /**
     * Recibe el mensaje del log
     * @param log String en formato JSON
     */
    void receiveLog(String log);
}
