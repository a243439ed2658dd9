package py.com.lib.util.utilities;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Proporciona métodos para crear las colecciones y arreglos utilizados por
 * la librería.
 * 
 */
public final class Factory {
    
    /**
     * Private so that no instance exists; every member is static.
     */
    private Factory(){
        /* Evitar implementación */
    }
    
    /**
     * Crea un {@link HashSet} sincronizado.
     * 
     * @param <T> tipo de los elementos
     * @return conjunto vacío y sincronizado
     */
    public static <T> Set<T> getSynchronizedHashSet(){
        return Collections.synchronizedSet(new HashSet<T>());
    }
    
    /**
     * Crea un {@link HashSet} vacío.
     * 
     * @param <T> tipo de los elementos
     * @return conjunto vacío
     */
    public static <T> Set<T> getHashSet(){
        return new HashSet<T>();
    }
    
    /**
     * Crea un {@link TreeSet} vacío, ordenado por el orden natural de sus
     * elementos.
     * 
     * @param <T> tipo de los elementos
     * @return conjunto ordenado vacío
     */
    public static <T> Set<T> getTreeSet(){
        return new TreeSet<T>();
    }
    
    /**
     * Crea una {@link LinkedList} vacía.
     * 
     * @param <T> tipo de los elementos
     * @return lista vacía
     */
    public static <T> List<T> getLinkedList(){
        return new LinkedList<T>();
    }
    
    /**
     * Crea un arreglo cuyo tipo de componente es el indicado.
     * 
     * @param <T> tipo de los elementos
     * @param type clase de los elementos del arreglo
     * @param size tamaño del arreglo
     * @return arreglo nuevo, con todos sus elementos en null
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] createArray(Class<T> type, int size){
        return (T[]) Array.newInstance(type, size);
    }
}
