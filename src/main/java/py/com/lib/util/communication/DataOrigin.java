package py.com.lib.util.communication;

import py.com.lib.util.exceptions.CommunicationException;

/**
 * Fuente de datos de la que lee un {@link DataReaderTask}. Maneja su conexion
 * e informa los cambios de estado a los receptores registrados.
 */
public interface DataOrigin {
	
	/**
	 * Registra un receptor para los cambios de estado de la conexion.
	 * @param dataReceiver receptor de datos
	 */
	void addConnectionStateListeners(DataReceiver dataReceiver);
	
	/**
	 * Quita un receptor de los cambios de estado de la conexion.
	 * @param dataReceiver receptor de datos
	 */
	void removeConnectionStateListeners(DataReceiver dataReceiver);
	
	/**
	 * Quita todos los receptores de los cambios de estado de la conexion.
	 */
	void removeAllConnectionStateListeners();
	
	/**
	 * Identificador legible del origen, usado en el nombre del hilo de lectura.
	 * @return identificador del origen
	 */
	String getStringIdentifier();
	
	/**
	 * @return verdadero si el origen esta conectado
	 */
	boolean isConnected();
	
	/**
	 * Conecta el origen con los metodos por defecto.
	 * @throws CommunicationException si no se pudo conectar
	 */
	void connect() throws CommunicationException;
	
	/**
	 * Conecta el origen con la configuracion dada.
	 * @param configurationValues configuracion de la conexion
	 * @throws CommunicationException si no se pudo conectar
	 */
	void connect(ConfigurationValues configurationValues) throws CommunicationException;
	
	/**
	 * Desconecta el origen.
	 * @throws CommunicationException si no se pudo desconectar
	 */
	void disconnect() throws CommunicationException;
}
