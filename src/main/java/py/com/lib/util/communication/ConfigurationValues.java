package py.com.lib.util.communication;

/**
 * Valores de configuracion con los que se conecta un {@link DataOrigin}.
 * Cada origen define los valores que necesita.
 */
public interface ConfigurationValues {
}
