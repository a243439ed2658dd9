package py.com.lib.util.values;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Guarda variables de la aplicación agrupadas en contextos con nombre, por
 * ejemplo la variable "applicationName" que usan Errors, LogToFile y JSONLogger.
 * 
 */
public final class Variables {
    
    /**
     * Variables por contexto, en el orden en que se crearon los contextos.
     */
    private static final Map<String, Map<String, Object>> contexts = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());
    
    /**
     * Private so that no instance exists; every member is static.
     */
    private Variables() {
    }
    
    /**
     * Guarda una variable en el contexto indicado, reemplazando su valor
     * anterior. El contexto se crea si no existe.
     * 
     * @param context nombre del contexto
     * @param name nombre de la variable
     * @param value valor de la variable, puede ser null
     */
    public static void put(String context, String name, Object value) {
        contexts.computeIfAbsent(context, key -> Collections.synchronizedMap(new LinkedHashMap<String, Object>())).put(name, value);
    }
    
    /**
     * Determina si algún contexto tiene la variable.
     * 
     * @param name nombre de la variable
     * @return verdadero si la variable existe en algún contexto, aunque su
     *  valor sea null
     */
    public static boolean containsInAnyContext(String name) {
        synchronized (contexts) {
            for (Map<String, Object> variables : contexts.values()) {
                if (variables.containsKey(name)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Obtiene el valor de la variable del primer contexto que la tenga.
     * 
     * @param name nombre de la variable
     * @return valor de la variable, null si no existe en ningún contexto
     */
    public static Object getFromAnyContext(String name) {
        synchronized (contexts) {
            for (Map<String, Object> variables : contexts.values()) {
                if (variables.containsKey(name)) {
                    return variables.get(name);
                }
            }
        }
        return null;
    }
}
