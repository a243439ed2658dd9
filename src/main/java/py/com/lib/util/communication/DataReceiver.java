package py.com.lib.util.communication;

import java.util.Date;

/**
 * Receptor de los datos leidos por un {@link DataReaderTask}.
 */
public interface DataReceiver {
	
	/**
	 * Recibe un bloque de datos leido del origen.
	 * @param timeStamp instante de la entrega
	 * @param dataOrigin origen del que se leyeron los datos
	 * @param data datos leidos
	 */
	void receiveData(Date timeStamp, DataOrigin dataOrigin, byte[] data);
}
