package py.com.lib.util.utilities;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HexFormat;
import java.util.Objects;

/**
 * Proporciona métodos útiles de conversión a texto, manejo de arreglos de
 * bytes, comparación de objetos y de hilos.
 * 
 */
public final class Utilities {
    
    /**
     * Private so that no instance exists; every member is static.
     */
    private Utilities(){
        /* Evitar implementación */
    }
    
    /**
     * Retorna el texto del objeto.
     * 
     * @param object objeto a convertir, puede ser null
     * @return <code>toString()</code> del objeto, o "null" si es null
     */
    public static String toString(Object object){
        return String.valueOf(object);
    }
    
    /**
     * Da formato a una fecha según el patrón indicado.
     * 
     * @param date fecha a formatear
     * @param pattern patrón de {@link SimpleDateFormat}, por ejemplo
     *  "dd/MM/yyyy HH:mm:ss.S"
     * @return la fecha formateada
     */
    public static String dateToString(Date date, String pattern){
        return new SimpleDateFormat(pattern).format(date);
    }
    
    /**
     * Decodifica los escapes de una <em>URL</em> (por ejemplo <code>%20</code>)
     * como UTF-8. El carácter '+' se mantiene, ya que es válido en un
     * <em>Path</em>.
     * 
     * @param path <em>Path</em> con escapes de <em>URL</em>
     * @return el <em>Path</em> decodificado; el mismo <em>Path</em> si un
     *  '%' no inicia un escape válido
     */
    public static String pathToUTF8String(String path){
        try {
            return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return path;
        }
    }
    
    /**
     * Convierte los bytes a texto hexadecimal, dos dígitos en mayúscula por
     * byte (por ejemplo <code>{10, -1}</code> da <code>0AFF</code>).
     * 
     * @param bytes bytes a convertir
     * @return texto hexadecimal
     */
    public static String bytesToHexaString(byte[] bytes){
        return HexFormat.of().withUpperCase().formatHex(bytes);
    }
    
    /**
     * Une dos arreglos de bytes, el segundo a continuación del primero.
     * 
     * @param first primer arreglo
     * @param second segundo arreglo
     * @return arreglo nuevo con los bytes de ambos
     */
    public static byte[] joinArrays(byte[] first, byte[] second){
        byte[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
    
    /**
     * Asigna el nombre del hilo actual.
     * 
     * @param name nombre del hilo
     */
    public static void setThreadName(String name){
        Thread.currentThread().setName(name);
    }
    
    /**
     * Compara dos objetos admitiendo valores null.
     * 
     * @param first primer objeto
     * @param second segundo objeto
     * @return verdadero si ambos son null o si <code>first.equals(second)</code>
     */
    public static boolean equals(Object first, Object second){
        return Objects.equals(first, second);
    }
    
    /**
     * Determina si la colección contiene el objeto, comparando con
     * {@link #equals(Object, Object)}.
     * 
     * @param collection colección a recorrer
     * @param object objeto a buscar, puede ser null
     * @return verdadero si algún elemento es igual al objeto
     */
    public static boolean collectionContains(Collection<?> collection, Object object){
        for (Object element : collection){
            if (equals(element, object))
                return true;
        }
        return false;
    }
}
