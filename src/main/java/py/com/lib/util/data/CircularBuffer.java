package py.com.lib.util.data;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import py.com.lib.util.utilities.Factory;
import py.com.lib.util.utilities.Utilities;

/**
 * Buffer circular generico de tamaño finito e inmutable.
 * Guarda datos y cuando llega al final regresa hacia el comienzo del mismo (como un circulo).
 * Provee iterador para acceder a los datos.
 * Para Carga y lectura de datos son array de materiales.
 * NO THREAD SAFE
 * @param <T> Materiales que aloja el buffer circular.
 */
public class CircularBuffer<T> implements Collection<T> {

	/**
	 * A negative timeout disables the inactivity reset in checkTimeout.
	 */
	private static final int DEFAULT_TIMEOUT_MS = -1;
	/**
	 * start and end are inclusive indices into array, and both equal this value when the buffer
	 * holds no data.
	 */
	private static final int EMPTY_INDEX = -1;
	
	/**
	 * Indice donde comienza el bloque de datos en el array del buffer
	 */
	private int start;
	
	/**
	 * Indice donde termina el bloque de datos en el array del buffer
	 */
	private int end;
	
	/**
	 * Tipo de datos almacenado en el buffer
	 */
	private Class<T> type;
	
	/**
	 * Buffer para almacenar los datos
	 */
	private T[] array;
	
	/**
	 * Timeout en milisegundos para resetear el buffer por inactividad,
	 * la actividad es determinada por la accion de anadir datos al buffer.
	 * Si el buffer se crea desde un array y no una instancia vacia no se crea
	 * el buffer con un timeout definido.
	 */
	private int timeoutMS;
	
	/**
	 * Ultima vez que se añadieron datos al buffer.
	 */
	private long lastAddition;
	
	/**
	 * size must be at least 1, since setArray rejects an empty array.
	 */
	public CircularBuffer(Class<T> type, int size) {
		setType(type);
		setArray(Factory.createArray(type, size));
		setTimeoutMS(DEFAULT_TIMEOUT_MS);
		
		setLastAddition(0L);
		
		// Needed because setArray marks the whole array as holding data; this leaves the new
		// buffer empty.
		clear();
	}
	
	/**
	 * Para referenciar el array con el buffer circular, se elegera el array.
	 * El buffer circular puede cambiar al array original.
	 * Si el buffer se crea desde un array y no una instancia vacia no se crea
	 * el buffer con un timeout definido.
	 * @param array array del buffer, no debe ser null.
	 */
	@SafeVarargs
	public CircularBuffer(T... array) {
		
		if (array == null) {
			throw new NullPointerException("array del buffer no puede ser null");
		}
		
		// The runtime component type is kept so extract can build arrays of the same type.
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>)array.getClass().getComponentType();
		
		setType(type);
		// The given array is used directly as storage, so the buffer starts full with its contents
		// and later additions overwrite its elements.
		setArray(array);
		setTimeoutMS(DEFAULT_TIMEOUT_MS);
		setLastAddition(0L);
	}
	
	public Class<T> getType() {
		return type;
	}

	public void setType(Class<T> type) {
		this.type = type;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public T[] getArray() {
		return array;
	}
	
	public void setArray(T[] array) {
		
		if (array.length < 1) {
			String message = "Tamaño de buffer debe ser más que 0";
			throw new IllegalArgumentException(message);
		}
		
		this.array = array;
		// Marks every slot as data: a length of 4 gives start 0 and end 3, size 4.
		setStart(0);
		setEnd(array.length - 1);
	}
	
	@Override
	public Object[] toArray() {
		return getDataInObjectArray();
	}

	@Override
	public <E> E[] toArray(E[] array) {
		
		int dataSize = getDataSize();
		E[] usedArray = array;
		
		// An array large enough is filled in place from index 0, and slots past the data size are
		// left as they were.
		if (array.length < dataSize) {
			@SuppressWarnings("unchecked") Class<E> type = (Class<E>) array.getClass().getComponentType();
			usedArray = Factory.createArray(type, dataSize);
		}
		
		int index = 0;
		for (T data : this) {
			usedArray[index++] = (E) data;
		}
		
		return usedArray;
	}

	public int getTimeoutMS() {
		return timeoutMS;
	}
	
	public void setTimeoutMS(int timeoutMS) {
		this.timeoutMS = timeoutMS;
	}
	
	private long getLastAddition() {
		return lastAddition;
	}
	
	private long setLastAddition(long lastAddition) {
		this.lastAddition = lastAddition;
		return lastAddition;
	}
	
	private long setLastAddition() {
		return (lastAddition = System.currentTimeMillis());
	}
	
	/**
	 * Añade todos los datos de la coleccion al buffer, si se ha llegado al tamaño
	 * maximo del buffer los primeros datos seran borrados con los nuevos.
	 * @param collection datos a añadir al buffer
	 * @return verdadero si los datos pudieron ser añadidos, falso caso contrario.
	 */
	@Override
	public boolean addAll(Collection<? extends T> collection) {
		// Elements are added one by one, so when the collection is larger than the buffer only the
		// last getBufferSize elements remain.
		int size = getBufferSize();
		if (size < 1) {
			return false;
		}
		
		for (T data : collection) {
			add(data);
		}
		return true;
	}
	
	/**
	 * Anade los datos al buffer, si se ha llegado al tamaño maximo del buffer
	 * los primeros datos seran borrados con los nuevos.
	 * Si el buffer se resetea por un timeout, los datos son devueltos.
	 * @param array datos a añadir al buffer, si es asignado el array sera copiado
	 * en el buffer.
	 * @return los datos devueltos por el array cuando se resetea el buffer, null caso contrario.
	 */
	@SafeVarargs
	public final T[] add(T... array) {
		
		T[] timedOutData = null;
		
		// Checked before adding: if more than timeoutMS passed since the last varargs addition,
		// the old contents are returned and dropped.
		if (checkTimeout()) {
			timedOutData = getData();
			clear();
		}
		
		//solo se consideran datos hasta el tamaño del buffer maximo.
		int i = 0;
		int size = getBufferSize();
		if (array.length > size) {
			// Only the newest elements fit: a buffer size of 4 and 10 elements gives i = 6,
			// copying elements 6 to 9.
			i = array.length - size;
		}
		
		while (i < array.length) {
			this.add(array[i++]);
		}
		
		// Only this method records the time, so add(T) and addAll do not restart the timeout.
		setLastAddition();
		
		return timedOutData;
	}
	
	/**
	 * Añade un dato al buffer, si se ha llegado al tamaño maximo del buffer
	 * los primeros datos seran borrados con los nuevos.
	 * @param data dat a añadir al buffer
	 * @return verdadero si pudo ser añadido, falso caso contrario;
	 */
	@Override
	public boolean add(T data) {
		
		int size = getBufferSize();
		if (size < 1) {
			return false;
		}
		
		// After a clear, data always restarts at physical index 0.
		if (start == EMPTY_INDEX) {
			start = 0;
			end = 0;
		} else {
			end++;
			
			// When full, end lands on start and the oldest element is overwritten. With size 3,
			// start 0 and end 2, end wraps to 0, start moves to 1, and the data runs 1, 2, 0.
			if (end == size) {
				end = 0;
			}
			
			if (start == end) {
				start++;
				if (start == size) {
					start = 0;
				}
			}
		}
		
		array[end] = data;
		
		return true;
	}
	
	private boolean checkTimeout() {
		
		int timeout = getTimeoutMS();
		
		if (timeout < 0) {
			return false;
		}
		
		long lastAddition = getLastAddition();
		long now = System.currentTimeMillis();
		
		// Zero means no time recorded yet; the clock starts now, so the first check never resets.
		if (lastAddition == 0) {
			lastAddition = setLastAddition(now);
		}
		
		long diff = (now - lastAddition);
		
		// Strictly greater, so exactly timeoutMS of inactivity does not reset.
		if (diff > timeout) {
			//se resetea el buffer
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Obtiene todos los datos guardados dentro del buffer.
	 * El array devuelto es copiado desde el buffer.
	 * @return array que contiene los datos del buffer.
	 */
	public T[] getData() {
		
		int start = getStart();
		int end = getEnd();
		
		return extract(start, end);
	}
	
	/**
	 * Obtiene todos los datos guardados dentro del buffer.
	 * El array devuelto es copiado desde el buffer.
	 * @return array que contiene los datos del buffer.
	 */
	public Object[] getDataInObjectArray() {
		
		int start = getStart();
		int end = getEnd();
		
		return extractInObjectArray(start, end);
	}
	
	/**
	 * Obtiene los datos dentro del rango especificado por [indexStart, indexEnd].
	 * El array devuelto es copiado desde el buffer.
	 * @param start indice de inicio
	 * @param end indice de final
	 * @return array que contiene los datos del buffer segun el rango en circulo.
	 */
	public T[] getData(int start, int end) {
		
		int bufferStart = getStart();
		
		CircularBufferIterator<T> iterator = iterator();
		
		// Arguments are offsets from the first element, turned into physical indices: buffer size
		// 5, start 3 and offset 3 give 1. Only one wrap is applied, so offsets are expected below
		// getBufferSize.
		int istart = iterator.forward(start, bufferStart);
		int iend = iterator.forward(end, bufferStart);
		
		// Rejects a range whose ends fall outside the stored span or run backwards relative to it.
		boolean same = inRange(istart, iend);
		if (!same) {
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append("Out of Range: (");
			errorMessage.append(istart).append(", ");
			errorMessage.append(iend).append(")\n");
			
			errorMessage.append("Buffer: (");
			errorMessage.append(getStart()).append(", ");
			errorMessage.append(getEnd()).append(")\n");
			
			throw new IndexOutOfBoundsException(errorMessage.toString());
		}
		
		return extract(istart, iend);
	}
	
	/**
	 * Obtiene el dato en la posicion virtual del buffer.
	 * @param index indice del dato.
	 * @return dato del buffer en la posicion indicada.
	 */
	public T getData(int index) {
		
		int bufferStart = getStart();
		
		CircularBufferIterator<T> iterator = iterator();
		
		int dataIndex = iterator.forward(index, bufferStart);
		
		// A single index is checked as a one-element range.
		boolean same = inRange(dataIndex, dataIndex);
		if (!same) {
			
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append("Out of Range: (");
			errorMessage.append(dataIndex).append(", ");
			
			errorMessage.append("Buffer: (");
			errorMessage.append(getStart()).append(", ");
			errorMessage.append(getEnd()).append(")\n");
			
			throw new IndexOutOfBoundsException(errorMessage.toString());
		}
		
		return array[dataIndex];
	}
	
	/**
	 * Funcion para determinar si dos indices pertenecen al mismo circulo
	 * del buffer.
	 * No comprueba si existen datos en las posiciones o estan vacias
	 * @param start indice de inicio a comparar
	 * @param end indice final a comparar
	 * @return verdadero si los indices pertenecen al mismo circulo.
	 */
	private boolean inRange(int start, int end) {

		CircularBufferIterator<T> iterator = iterator();
		
		return iterator.inRange(start, end);
	}
	
	public int getDataSize(int start, int end) {
		
		// Either index at EMPTY_INDEX means no data.
		if (start == EMPTY_INDEX || end == EMPTY_INDEX) {
			return 0;
		}
		
		if (end >= start) {
			return ((end - start) + 1);
		} else {
			// Wrapped span: buffer size 5, start 3 and end 1 cover 3, 4, 0, 1, giving (5 - 3) + 1
			// + 1 = 4.
			return (getBufferSize() - start) + end + 1;
		}
	}
	
	public int getDataSize() {
		
		int start = getStart();
		int end = getEnd();
		
		return getDataSize(start, end);
	}
	
	public int getBufferSize() {
		return array.length;
	}

	@Override
	public int size() {
		return getDataSize();
	}
	
	@Override
	public void clear() {
		start = EMPTY_INDEX;
		end = EMPTY_INDEX;
	}

	@Override
	public boolean isEmpty() {
		// Only start is checked; every path that empties the buffer sets both indices to
		// EMPTY_INDEX.
		if (start == EMPTY_INDEX) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean contains(Object compareObject) {
		
		for (T data : this) {
			if (Utilities.equals(data, compareObject)) {
				return true;
			}
		}
		return false;
	}
	

	@Override
	public boolean containsAll(Collection<?> collection) {
		
		for (Object object : collection) {
			if (!contains(object)) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Extrae un array apartir de los indices dados.
	 * Los datos son copiados de una area del buffer apartir de los indices
	 * que limitan dicha area.
	 * @param start indice donde comienza a copiar los datos
	 * @param end indice hasta donde copia los datos
	 * @return array con los datos encerrados en el rango de indices del buffer.
	 */
	private T[] extract(int start, int end) {
		
		int size = getDataSize(start, end);
		int bufferSize = getBufferSize();
		T[] segment = Factory.createArray(getType(), size);
		
		// Copies size elements from start, wrapping to 0 at the end of the array: size 5, start 3
		// and end 1 copy indices 3, 4, 0, 1. An empty buffer yields a zero-length array.
		for (int i = start, j = 0; j < size; i++) {
			
			if (i == bufferSize) {
				//termino el buffer, se debe seguir iterando en la nueva circunferencia
				i = 0;
			}
			
			segment[j++] = array[i];
			
			if (i == end) {
				//termino el segmento
				break;
			}
			
		}
		
		return segment;
	}
	
	/**
	 * Extrae un array apartir de los indices dados.
	 * Los datos son copiados de una area del buffer apartir de los indices
	 * que limitan dicha area.
	 * @param start indice donde comienza a copiar los datos
	 * @param end indice hasta donde copia los datos
	 * @return array con los datos encerrados en el rango de indices del buffer.
	 */
	private Object[] extractInObjectArray(int start, int end) {
		
		int size = getDataSize(start, end);
		int bufferSize = getBufferSize();
		Object[] segment = new Object[size];
		
		// Same walk as extract, into a plain Object array.
		for (int i = start, j = 0; j < size; i++) {
			
			if (i == bufferSize) {
				//termino el buffer, se debe seguir iterando en la nueva circunferencia
				i = 0;
			}
			
			segment[j++] = array[i];
			
			if (i == end) {
				//termino el segmento
				break;
			}	
		}
		
		return segment;
	}
	
	public T removeFirst() {
		
		CircularBufferIterator<T> iterator = this.iterator();
		
		return iterator.removeFirst();
	}
	
	public T removeLast() {
		
		CircularBufferIterator<T> iterator = this.iterator();
		
		return iterator.removeLast();
	}
	
	/**
	 * Elimina datos que se encuentre dentro de los indices incluyentes.
	 * Al eliminar cualquier dato este se rellena con el ultimo indice del buffer.
	 * @param indexStart indice de inicio
	 * @param indexEnd indice final
	 */
	public void remove(int indexStart, int indexEnd) {
		
		int start = getStart();
		
		CircularBufferIterator<T> iterator = this.iterator();
		
		int istart = iterator.forward(indexStart, start);
		int iend = iterator.forward(indexEnd, start);
		
		// Arguments are offsets from the first element, translated the same way as in getData.
		iterator.remove(istart, iend);
	}
	
	/**
	 * Elimina la primera igualdad debido a Utilities.equals.
	 * @param objectToRemove datos a eliminar
	 * @return verdadero si algun dato se eliminó del buffer.
	 */
	@Override
	public boolean remove(Object objectToRemove) {
		
		CircularBufferIterator<T> iterator = iterator();

		while(iterator.hasNext()) {
			T data = iterator.next();
			
			if (Utilities.equals(data, objectToRemove)) {
				// Only the first match is removed, even if later elements are equal.
				iterator.remove();
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		
		CircularBufferIterator<T> iterator = iterator();
		
		boolean changed = false;
		
		while(iterator.hasNext()) {
			
			T data = iterator.next();
			boolean removeData = Utilities.collectionContains(collection, data);
			
			if (removeData) {
				// After an interior removal the iterator steps back, so the shifted element is
				// still visited.
				iterator.remove();
				changed = true;
			}
		}
		
		return changed;
	}
	
	@Override
	public boolean retainAll(Collection<?> collection) {
		
		CircularBufferIterator<T> iterator = iterator();
		
		boolean changed = false;
		
		while(iterator.hasNext()) {
			
			T data = iterator.next();
			boolean removeData = !Utilities.collectionContains(collection, data);
			
			if (removeData) {
				iterator.remove();
				changed = true;
			}
		}
		
		return changed;
	}
	
	/**
	 * Compara con otro circular buffer
	 */
	@Override
	public boolean equals(Object obj) {
		
		//caso de nullos
		if (obj == null) {
			return false;
		}
		
		//comparacion de identidad
		if (this == obj) {
			return true;
		}
		
		//comparacion por clase
		if (!getClass().equals(obj.getClass())) {
			// Requires the exact same class, so a subclass instance is never equal.
			return false;
		}
		
		//comparacion por contenido
		
		CircularBuffer<?> otherBuffer = (CircularBuffer<?>) obj;
		
		int thisSize = getDataSize();
		int objectSize = otherBuffer.getDataSize();
		
		if (thisSize != objectSize) {
			return false;
		}
		
		CircularBufferIterator<T> thisIterator = iterator();
		CircularBufferIterator<?> objectIterator = otherBuffer.iterator();
		
		while (thisIterator.hasNext()) {
			
			T thisValue = thisIterator.next();
			Object objectValue = objectIterator.next();
			
			if (Utilities.equals(thisValue, objectValue)) {
				continue;
			}
			
			return false;
		}
		
		//todos los objectos son iguales
		return true;
	}
	
	/**
	 * Calcula el hash a partir del contenido, como {@link #equals(Object)}
	 */
	@Override
	public int hashCode() {
		int hash = 1;
		for (T data : this) {
			hash = 31 * hash + Objects.hashCode(data);
		}
		return hash;
	}
	
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("[");
		
		CircularBufferIterator<T> iterator = iterator();

		while(iterator.hasNext()) {
			
			// The separator is skipped only while the iterator sits on the first element.
			if (!iterator.isFirstIteration()) {
				sb.append(", ");
			}
			
			T value = iterator.next();
			String formattedValue = formatValue(value);
			
			sb.append(formattedValue);
		}
		
		sb.append("]");
		
		return sb.toString();
	}
	
	private String formatValue(T value) {
		
		return Utilities.toString(value);
	}
	
	@Override
	public CircularBufferIterator<T> iterator() {
		
		// Each call returns a new iterator positioned at the current start.
		return new CircularBufferIterator<T>(this);
	}
	
	/**
	 * Iterador para el buffer circular.
	 * @param <T>
	 */
	public static class CircularBufferIterator<T> implements Iterator<T> {
		
		private CircularBuffer<T> buffer;
		private int index;
		
		public CircularBufferIterator(CircularBuffer<T> buffer) {
			this.buffer = buffer;
			
			// On an empty buffer start is EMPTY_INDEX, so hasNext is false from the start.
			index = buffer.getStart();
		}
		
		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		/**
		 * Determina si es el primer elemento iterado
		 * @return
		 */
		public boolean isFirstIteration() {
			
			int start = buffer.getStart();
			
			if (index == start) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Funcion para determinar si dos indices pertenecen al mismo circulo
		 * del buffer.
		 * No comprueba si existen datos en las posiciones o estan vacias
		 * @param start indice de inicio a comparar
		 * @param end indice final a comparar
		 * @return verdadero si los indices pertenecen al mismo circulo.
		 */
		public boolean inRange(int start, int end) {
		
			// Compares whether the stored data and the range each wrap past the end of the array.
			boolean dataInOrder = buffer.end >= buffer.start;
			boolean rangeInOrder = end >= start;
			boolean startFromDataStart = start >= buffer.start;
			boolean endUpToDataEnd = buffer.end >= end;
			
			// Same wrap state: both ends must lie between buffer start and buffer end.
			if (dataInOrder == rangeInOrder) {
				if (startFromDataStart && endUpToDataEnd) {
					return true;
				} else {
					return false;
				}
			} else {
				
				// A wrapping range cannot fit inside data that does not wrap.
				if (!rangeInOrder) {
					return false;
				}
				
				boolean endFromDataStart = end >= buffer.start;
				boolean startUpToDataEnd = buffer.end >= start;
				
				// Data wraps but the range does not: the range must sit wholly in the upper part,
				// from start to the array end, or in the lower part, from 0 to end.
				if ((startFromDataStart && endFromDataStart) || (startUpToDataEnd && endUpToDataEnd)) {
					return true;
				} else {
					return false;
				}
			}
		}

		@Override
		public boolean hasNext() {
			
			if (index == EMPTY_INDEX) {
				return false;
			} else {
				return true;
			}
		}
		
		/**
		 * Devuel el elemento del buffer indicado por el indice de la iteracion actual.
		 * Si no hay datos se devuelve null.
		 */
		@Override
		public T next() {
			
			if (index == EMPTY_INDEX) {
				return null;
			}
			
			T[] array = buffer.getArray();
			T data = array[index];
			
			goNext();
			
			return data;
		}
		
		/**
		 * Pasa al siguiente indice de iteracion.
		 * @return siguiente indice.
		 */
		public int goNext() {
			
			// Checked first, so on an empty buffer, where end is EMPTY_INDEX, an exhausted
			// iterator stays exhausted.
			if (index == buffer.getEnd()) {	
				index = EMPTY_INDEX;
				return EMPTY_INDEX;
			}
			
			// From the exhausted position, iteration restarts at the first element.
			if (index == EMPTY_INDEX) {	
				index = buffer.getStart();
				return index;
			}
			
			index++;
			if (index == buffer.getBufferSize()) {
				index = 0;
			}
			return index;
		}
		
		/**
		 * Pasa al siguiente indice de iteracion desde un indice origen.
		 * @param index indice origen.
		 * @return siguiente indice.
		 */
		public int goNext(int index) {
			
			// Same as goNext but leaves the iterator position unchanged.
			if (index == buffer.getEnd()) {	
				return EMPTY_INDEX;
			}
			
			if (index == EMPTY_INDEX) {
				return buffer.getStart();
			}
			
			index++;
			if (index == buffer.getBufferSize()) {
				index = 0;
			}
			return index;
		}
		
		/**
		 * Pasa al indice previo de iteracion
		 * @return indice previo.
		 */
		public int goPrevious() {
			
			// Mirror of goNext: stepping back from the first element exhausts the iterator, and
			// from EMPTY_INDEX it jumps to the last element.
			if (index == buffer.getStart()) {	
				index = EMPTY_INDEX;
				return EMPTY_INDEX;
			} 
			
			if (index == EMPTY_INDEX) {	
				index = buffer.getEnd();
				return index;
			}
			
			if (--index < 0) {
				index = buffer.getBufferSize() - 1;
			}

			return index;
		}
		
		/**
		 * Pasa al indice previo de iteracion desde un indice origen.
		 * @param index indice origen.
		 * @return indice previo.
		 */
		public int goPrevious(int index) {
			
			if (index == buffer.getStart()) {	
				return EMPTY_INDEX;
			} 
			
			if (index == EMPTY_INDEX) {	
				return buffer.getEnd();
			}
			
			if (--index < 0) {
				index = buffer.getBufferSize() - 1;
			}

			return index;
		}
		
		/**
		 * Avanza n posiciones desde la posicion actual.
		 * @param steps numero de posiciones que avanza.
		 * @return indice actual del buffer.
		 */
		public int forward(int steps) {
			
			// An exhausted iterator counts from physical index 0, not from the buffer start.
			if (index == EMPTY_INDEX) {
				index = 0;
			}
			
			int size = buffer.getBufferSize();
			
			// One subtraction is enough because index and steps % size are both below size: size
			// 5, index 3 and steps 7 give 3 + 2 = 5, then 0.
			index += steps % size;
			
			if (index >= size) {
				index -= size;
			}
			
			return index;
		}
		
		/**
		 * Avanza n posiciones desde un indice de inicio.
		 * @param index indice de inicio.
		 * @param steps numero de posiciones que avanza.
		 * @return indice resultante del buffer.
		 */
		public int forward(int index, int steps) {
			
			if (index == EMPTY_INDEX) {
				index = 0;
			}
			
			int size = buffer.getBufferSize();
			
			index += steps % size;
			
			if (index >= size) {
				index -= size;
			}
			
			return index;
		}
		
		/**
		 * Disminuye n posiciones desde la posicion actual.
		 * @param steps numero de posiciones que disminuye.
		 * @return indice actual del buffer.
		 */
		public int rewind(int steps) {
			
			// Mirror of forward: size 5, index 1 and steps 7 give 1 - 2 = -1, then 4.
			if (index == EMPTY_INDEX) {
				index = 0;
			}
			
			int size = buffer.getBufferSize();
			
			index -= steps % size;
			
			if (index < 0) {
				index += size;
			}
			
			return index;
		}
		
		/**
		 * Disminuye n posiciones desde un indice de inicio.
		 * @param index indice de inicio.
		 * @param steps numero de posiciones que disminuye.
		 * @return indice resultante del buffer.
		 */
		public int rewind(int index, int steps) {
			
			if (index == EMPTY_INDEX) {
				index = 0;
			}
			
			int size = buffer.getBufferSize();
			
			index -= steps % size;
			
			if (index < 0) {
				index += size;
			}
			
			return index;
		}
		
		public T removeFirst() {
			
			int start = buffer.getStart();
			int end = buffer.getEnd();
			T[] array = buffer.getArray();
			
			if (start == EMPTY_INDEX) {
				return null;
			}
			
			T data = array[start];
			
			// Removing the only element empties the buffer.
			if (start == end) {
				//existe solo un dato
				buffer.clear();
			} else {
				//siguiente dato del buffer
				buffer.start = goNext(start);
			}
			
			return data;
		}
		
		public T removeLast() {
			
			int start = buffer.getStart();
			int end = buffer.getEnd();
			T[] array = buffer.getArray();
			
			if (start == EMPTY_INDEX) {
				return null;
			}
			
			T data = array[end];
			
			if (start == end) {
				//existe solo un dato
				buffer.clear();
			} else {
				//previo dato del buffer
				buffer.end = goPrevious(end);
			}
			
			return data;
		}
		
		@Override
		public void remove() {
			
			int bufferStart = buffer.start;
			int bufferEnd = buffer.end;
			// next has already advanced, so the element it returned is one step back; when
			// exhausted this yields the buffer end.
			int current = goPrevious(index);
			
			if (bufferStart == EMPTY_INDEX) {
				return;
			}
			
			if (current == bufferStart) {
				removeFirst();
				return;
			}
			
			if (current == bufferEnd) {
				removeLast();
				return;
			}
			
			//se desplazan los datos siguientes una posicion hacia atras
			int source = goNext(current);
			// Each later element moves one slot back until the old end is copied, and end then
			// moves back by one.
			int destination = current;
			while (source != EMPTY_INDEX) {
				
				buffer.array[destination] = buffer.array[source];
				destination = goNext(destination);
				source = goNext(source);
				
			}
			
			buffer.end = goPrevious(destination);
			
			// Steps back so the next call returns the element moved into the removed slot.
			goPrevious();
		}
		
		/**
		 * Takes physical indices, inclusive on both ends. This iterator's own position is not
		 * adjusted.
		 */
		public void remove(int indexStart, int indexEnd) {
			
			int bufferStart = buffer.start;
			int bufferEnd = buffer.end;
			
			boolean inRange = inRange(indexStart, indexEnd);
			if (!inRange) {
				StringBuilder sb = new StringBuilder();
				sb.append("Rango fuera de limites:\n");
				sb.append("Rango: (").append(indexStart);
				sb.append(", ").append(indexEnd).append(")\n");
				sb.append("Data: (").append(bufferStart);
				sb.append(", ").append(bufferEnd).append(")");
				
				throw new IndexOutOfBoundsException(sb.toString());
			}
			
			if (bufferStart == EMPTY_INDEX) {
				//se elimino todo
				return;
			}
			
			if (indexStart == bufferStart) {
				//se debe eliminar desde el comienzo
				buffer.start = goNext(indexEnd);
				
				// goNext gives EMPTY_INDEX when indexEnd was the last element, so the whole
				// content was removed and end must be cleared too.
				if (buffer.start == EMPTY_INDEX) {
					buffer.end = EMPTY_INDEX;
				}
				
				return;
			}
			
			if (indexEnd == bufferEnd) {
				//se debe eliminar desde el final del buffer
				buffer.end = goPrevious(indexStart);
				
				if (buffer.end == EMPTY_INDEX) {
					buffer.start = EMPTY_INDEX;
				}
				
				return;
			}
			
			//se desplazan los datos posteriores al rango hacia su inicio
			int source = goNext(indexEnd);
			// The tail after the range is copied down to indexStart, and the new end is the slot
			// before the first unwritten destination.
			int destination = indexStart;
			while (source != EMPTY_INDEX) {
				
				buffer.array[destination] = buffer.array[source];
				destination = goNext(destination);
				source = goNext(source);
				
			}
			
			buffer.end = goPrevious(destination);
		}
		
		@Override
		public String toString() {
			
			StringBuilder sb = new StringBuilder();
			
			sb.append(index);
			
			return sb.toString();
		}
	}
}
