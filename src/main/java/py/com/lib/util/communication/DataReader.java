package py.com.lib.util.communication;

/**
 * Marca un origen de datos que puede ser leido por un {@link DataReaderTask}.
 */
public interface DataReader {
}
