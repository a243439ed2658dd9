package py.com.lib.util.communication;

import java.util.Date;
import java.util.Set;

import py.com.lib.util.exceptions.CommunicationException;
import py.com.lib.util.log.Errors;
import py.com.lib.util.utilities.Factory;
import py.com.lib.util.utilities.Utilities;

/**
 * Clase generica para lectura de datos de una fuente definida por
 * una interfaz del tipo DataOrigin.
 * Simplifica la lectura y conexion con el origen.
 * Los datos son enviados a Receptores de datos por medio de una conexion directa.
 * La implementacion de la clase debe heredar de DataOrigin y ser generica.
 * Todos los metodos implementados son thread safe a menos que se especifique el
 * comportamiento en el metodo.
 *
 * @param <T> Clase que implementa la interfaz DataOrigin y DataReader
 */
public abstract class DataReaderTask<T extends DataOrigin & DataReader> 
					implements Runnable {
	
	/**
	 * Fuente de donde se lee el flujo de datos.
	 */
	private T dataOrigin;
	
	/**
	 * Receptores de datos donde se envia el flujo de datos.
	 */
	private final Set<DataReceiver> dataReceivers;
	
	/**
	 * Valores de conexion para el origen de datos.
	 */
	private ConfigurationValues configurationValues;
	
	/**
	 * Lectura de datos del origen continua.
	 */
	private volatile boolean continueReading;
	
	/**
	 * Loop de lectura de datos activo.
	 */
	private volatile boolean reading;
	
	public DataReaderTask(T dataOrigin) {
		setContinueReading(false);
		setReading(false);
		setDataOrigin(dataOrigin);
		
		dataReceivers = Factory.getSynchronizedHashSet();
	}
	
	public DataReaderTask(T dataOrigin, ConfigurationValues configurationValues) {
		this(dataOrigin);
		setConfigurationValues(configurationValues);		
	}
	
	protected void setDataOrigin(T dataOrigin) {
		this.dataOrigin = dataOrigin;
	}
	
	/**
	 * Fuente de datos de donde es leido la informacion.
	 * @return Fuente de datos, puede ser null.
	 */
	public T getDataOrigin() {
		return dataOrigin;
	}
	
	/**
	 * Configuracion para la conexion con el origen de datos.
	 * @return Configuracion para conexion, puede ser null. Si retorna null se asume
	 * conexion a traves de metodos por defecto.
	 */
	public ConfigurationValues getConfigurationValues() {
		return configurationValues;
	}
	
	/**
	 * Sobreescribe la configuracion para la conexion con la fuente de datos.
	 * @param configurationValues nueva configuracion que reemplaza a la anterior.
	 */
	public void setConfigurationValues(ConfigurationValues configurationValues) {
		this.configurationValues = configurationValues;
	}
	
	private boolean continueReading() {
		return continueReading;
	}
	
	private void setContinueReading(boolean continueReading) {
		this.continueReading = continueReading;
	}
	
	/**
	 * Detiene el loop de lectura de datos.
	 * El loop termina al finalizar la lectura en curso.
	 * Se debe monitorear el estado de reading para saber cuando el loop se ha completado.
	 */
	public void stopReading() {
		setContinueReading(false);		
	}
	
	public boolean isReading() {
		return reading;
	}

	private void setReading(boolean reading) {
		this.reading = reading;
	}

	/**
	 * Agrega un Receptores de datos donde se envia el flujo de datos.
	 * Metodo thread safe.
	 * @param dataReceivers Receptor de datos, no debe ser null.
	 * Puede ser uno o varios Receptores de datos.
	 */
	public void addDataReceiver(DataReceiver...dataReceivers) {
		
		// Every element is validated before the lock is taken, so one null rejects the whole call
		// and no receiver is added.
		checkDataReceivers(dataReceivers);
		
		T dataOrigin = getDataOrigin();
		
		synchronized (this.dataReceivers) {
			
			for (DataReceiver dataReceiver : dataReceivers) {
				this.dataReceivers.add(dataReceiver);
				// Each receiver is also registered as a connection state listener of the origin,
				// so the origin must be set before receivers are added.
				dataOrigin.addConnectionStateListeners(dataReceiver);
			}
			
			// Wakes any thread waiting on the receiver set after its contents change.
			this.dataReceivers.notifyAll();
		}
		
	}


	/**
	 * Remueve un Receptor de datos donde se envia el flujo de datos.
	 * Metodo thread safe.
	 * @param dataReceivers Receptor de datos, no debe ser null.
	 * Puede ser uno o varios Receptores de datos.
	 */
	public void removeDataReceiver(DataReceiver... dataReceivers) {
		
		checkDataReceivers(dataReceivers);
		
		T dataOrigin = getDataOrigin();
		
		synchronized (this.dataReceivers) {
			
			for (DataReceiver dataReceiver : dataReceivers) {
				this.dataReceivers.remove(dataReceiver);
				dataOrigin.removeConnectionStateListeners(dataReceiver);
			}
			
			this.dataReceivers.notifyAll();
		}
		
	}
	
	private boolean checkDataReceivers(DataReceiver... dataReceivers) {
		
		if (dataReceivers == null) {
			String message = "array de dataReceivers no debe ser null";
			throw new IllegalArgumentException(message);
		}
		
		for (DataReceiver dataReceiver : dataReceivers) {
			if (dataReceiver == null) {
				String message = "dataReceiver no debe ser null";
				throw new IllegalArgumentException(message);
			}
		}
		return true;
	}
	
	/**
	 * Remueve todos los receptores de datos.
	 * Los receptores de datos son los clientes de este productor.
	 */
	public void removeAllDataReceivers() {
		synchronized (dataReceivers) {
			for (DataReceiver dataReceiver : dataReceivers) {
				getDataOrigin().removeConnectionStateListeners(dataReceiver);
			}
			dataReceivers.clear();
			dataReceivers.notifyAll();
		}		
	}

	/**
	 * Implementacion para la thread.
	 */
	@Override
	public void run() {
		// Runs the read loop on the calling thread and returns only after the loop has finalized.
		setTheadName();
		startReading();
	}

	protected String setTheadName() {
		Thread currentThread = Thread.currentThread();
		T dataOrigin = getDataOrigin();
		
		StringBuilder name = new StringBuilder();
		name.append("DataReader_[");
		// Requires a non-null data origin.
		name.append(dataOrigin.getStringIdentifier());
		name.append("]_(");
		name.append(currentThread.getId());
		name.append(")");
		
		Utilities.setThreadName(name.toString());
		return name.toString();
	}
	
	/**
	 * Ejecuta el loop de lectura de datos y se conecta a dataOrigin.
	 * Detiene la lectura cuando ocurre un error o se indica con stopReading();
	 */
	public void startReading() {
		
		// A failed connection still goes through finalizeReading, so receivers are dropped and
		// reading stays false.
		if (!initializeReading()) {
			finalizeReading();
			return;
		}
		
		// Set only after the origin is connected, so isReading is false while connecting.
		setReading(true);
		
		// stopReading only clears this flag, so a blocking readData delays the exit until it
		// returns.
		while(continueReading()) {
			
			try {
				
				byte[] data = readData();
				// A null read is skipped and the loop keeps going.
				if (data != null) {
					sendToDataReceivers(data);
				}
				
			} catch (CommunicationException ex) {
				
				//dataOrigin se desconecto, se detiene la lectura
				String message = ex.getDataOrigin() + ex.getMessage();
				Errors.message(message);
				// A communication error ends the loop, and finalizeReading below then disconnects
				// the origin.
				break;
			}
			
		}
		
		// Always disconnects and clears all receivers and listeners, so a task that runs again
		// starts with no receivers.
		finalizeReading();
	}
	
	private void sendToDataReceivers(byte[] data) {
		
		if (data != null) {
			
			// One timestamp per chunk, shared by all receivers.
			Date timeStamp = new Date();
			T dataOrigin = getDataOrigin();
			
			// Delivery holds the receiver lock, so adding or removing receivers waits until every
			// receiver has the chunk.
			synchronized (dataReceivers) {
				
				for (DataReceiver dataReceiver : dataReceivers) {
					// A receiver that throws is logged and skipped, and the others still get the
					// data.
					try {
						dataReceiver.receiveData(timeStamp, dataOrigin, data);
					} catch (Exception exc) {
						Errors.message(exc);
					}
				}
				
					
				dataReceivers.notifyAll();
			}
		}
	}
	
	protected boolean initializeReading() {
		//dataOrigin ya es ConnectionState, la tarea es
		//ponerlo en estado conectado
		try {
			// Setting the flag here means a stopReading made before the loop starts is
			// overwritten.
			setContinueReading(true);
			T dataOrigin = getDataOrigin();
			
			// An origin that is already connected is used as it is, without reconnecting.
			if (!dataOrigin.isConnected()) {
				ConfigurationValues configurationValues = getConfigurationValues();
				if (configurationValues != null) {
					//conexion por parametros
					dataOrigin.connect(configurationValues);
				} else {
					//conexion por defecto
					dataOrigin.connect();
				}
				
			}
			return true;
		} catch (CommunicationException ex) {
			Errors.message(ex);
			return false;
		}
	}
	
	/**
	 * Se execuda una lectura de datos de la fuente.
	 * Este metodo puede ser bloqueante.
	 * @return Datos leidos del buffer
	 * @throws CommunicationException
	 */
	protected abstract byte[] readData() throws CommunicationException;

	protected void finalizeReading() {

      	try {
      		T dataOrigin = getDataOrigin();
			// If disconnect throws, listeners and receivers stay registered and only the reading
			// flag is reset.
			dataOrigin.disconnect();
			dataOrigin.removeAllConnectionStateListeners();
			removeAllDataReceivers();
		} catch (CommunicationException e) {
			Errors.message(e);
		} finally{
			// Runs whatever disconnect does, so isReading is false after every exit.
			setReading(false);
		}
	}
	
	@Override
	public String toString() {
		
		T dataOrigin = getDataOrigin();
		StringBuilder sb = new StringBuilder();
		
		sb.append("Data Reader: ");
		if (dataOrigin != null) {
			sb.append(dataOrigin.getStringIdentifier());
		}
		
		
		return sb.toString();
	}
}
