package py.com.lib.util.utilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import py.com.lib.util.log.Errors;

/**
 * Proporciona métodos útiles para operar con el sistema de recursos (Atributos 
 * y métodos del sistema de archivos, bases de datos, Linux, Windows, etc.), al 
 * igual que el manejo de clases, listados de archivos/directorios/archivos JAR, 
 * etc.
 * 
 */
public final class ResourcesManager {
    
    /**
     * Logged through Errors when a thread has no context class loader. Each method then returns
     * null or an empty result instead of throwing.
     */
    private static final String CLASS_LOADER_ERROR = "No se pudo obtener el ClassLoader...";
    
    /**
     * Private so that no instance exists; every member is static.
     */
    private ResourcesManager(){
        /* Evitar implementación */
    }
    
    /**
     * Retorna la <em>URL</em> de un recurso indicado.
     * 
     * @param name Nombre del recurso, debe incluir la ruta relativa del recurso
     *  al "source" del proyecto (<em>"TestProject/src"</em>), união con caracteres
     *  '<em>/</em>' en lugar de más carácteres del sistema operativo. 
     *  También, no debe comenzar con caracteres '<em>/</em>' (ejemplo: 
     *  {@code /resources/imgs/myImage.png} <b>ERROR</b>, correcto: 
     *  {@code resources/imgs/myImage.png}).
     * @return la <em>URL</em> del recurso.
     */
    public static URL getResourceURL(String name){
        // A null name returns null before any class loader is looked up.
        if (name == null)
            return null;
        
        // The lookup uses the calling thread's context class loader, so the result depends on
        // which loader that thread has.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null){
            Errors.message(CLASS_LOADER_ERROR);
            return null;
        }
        
        // Names are relative to the classpath roots, which is why they must not start with '/'.
        // The result is null when nothing is found.
        return classLoader.getResource(name);
    }
    
    /**
     * Retorna el <em>Path</em> a un recurso indicado.
     * 
     * @param name Nombre del recurso, debe incluir la ruta relativa del recurso
     *  al "source" del proyecto (<em>"TestProject/src"</em>), unión con caracte
     *  '<em>/</em>' en lugar de más carácteres del sistema operativo.
     *  También, no debe comenzar con caracteres '<em>/</em>' (ejemplo: 
     *  {@code /resources/imgs/myImage.png} <b>ERROR</b>, correcto: 
     *  {@code resources/imgs/myImage.png}).
     * @return El <em>Path</em> del recurso.
     */
    public static String getResourcePath(String name){
        URL url = getResourceURL(name);
        if (url == null)
            return null;
        
        // URL.getPath() keeps URL escapes such as %20 for a space; the path goes through
        // Utilities.pathToUTF8String before it is returned.
        return Utilities.pathToUTF8String(url.getPath());
    }
    
    /**
     * Retorna el <em>InputStream</em> de un recurso indicado.
     * 
     * @param name Nombre del recurso, debe incluir la ruta relativa del recurso
     *  al "source" del proyecto (<em>"TestProject/src"</em>), union con caracte
     *  '<em>/</em>' en lugar de más carácteres del sistema operativo.
     *  También, no debe comenzar con caracteres '<em>/</em>' (ejemplo: 
     *  {@code /resources/imgs/myImage.png} <b>ERROR</b>, correcto: 
     *  {@code resources/imgs/myImage.png}).
     * @return El <em>InputStream</em> del recurso
     */
    public static InputStream getResourceInputStream(String name){
        // The result is null when the resource is missing; the caller owns the stream and must
        // close it.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null){
            Errors.message(CLASS_LOADER_ERROR);
            return null;
        }
        
        return classLoader.getResourceAsStream(name);
    }
    
    /**
     * Retorna el <em>Path</em> al <b>directorio temporal</b> para el usuario 
     * actual, con el carácter <em>File.separator</em> ('<em>/</em>' en Linux 
     * y '<em>\</em>' en Windows) al final.
     * 
     * @return El <em>Path</em> al directorio temporal.
     */
    public static String getTempDirectory(){
        StringBuilder sb = new StringBuilder();
        String fileSeparator = getFileSeparator();
        
        // The separator is appended only when missing, so a file name can be concatenated
        // directly, e.g. /tmp and /tmp/ both give /tmp/.
        String tempDirectory = System.getProperty("java.io.tmpdir");
        
        sb.append(tempDirectory);
        if (! tempDirectory.endsWith(fileSeparator))
            sb.append(fileSeparator);
        
        return sb.toString();
    }
    
    /**
     * Retorna el <em>Path</em> al <b>directorio Home</b> para el usuario actual, 
     * con el carácter <em>File.separator</em> ('<em>/</em>' en Linux y 
     * '<em>\</em>' en Windows) al final.
     * 
     * @return El <em>Path</em> al directorio Home.
     */
    public static String getHomeDirectory(){
        StringBuilder sb = new StringBuilder();
        String fileSeparator = getFileSeparator();
        String homeDirectory = System.getProperty("user.home");
        
        sb.append(homeDirectory);
        // Same trailing-separator rule as getTempDirectory.
        if (! homeDirectory.endsWith(fileSeparator))
            sb.append(fileSeparator);
        
        return sb.toString();
    }
        
    /**
     * Retorna el <em>Path</em> al <b>directorio actual</b>, con el carácter
     * <em>File.separator</em> ('<em>/</em>' en Linux y '<em>\</em>' en Windows) 
     * al final.
     * 
     * @return El <em>Path</em> al directorio actual        
     */
    public static String getUserDirectory(){
        StringBuilder sb = new StringBuilder();
        String fileSeparator = getFileSeparator();
        
        String userDirectory = System.getProperty("user.dir");
        sb.append(userDirectory);
        // Same trailing-separator rule as getTempDirectory.
        if (! userDirectory.endsWith(fileSeparator))
            sb.append(fileSeparator);
        
        return sb.toString();
    }
    
    /**
     * Retorna el carácter que separa los elementos dentro del <em>Path</em> en 
     * el sistema operativo actual ('<em>/</em>' en Linux y '<em>\</em>' en Windows).
     * 
     * @return El carácter que separa los elementos dentro del <em>Path</em>.
     */
    public static String getFileSeparator(){
        return System.getProperty("file.separator");
    }
    
    /**
     * Retorna la palabra que separa los <em>Path's</em> en la línea de comandos 
     * en el sistema operativo actual ('<em>:</em>' en Linux y '<em>;</em>' en Windows).
     * 
     * @return la palabra que separa los <em>Path's</em> en la línea de comandos.
     */
    public static String getPathSeparator(){
        return System.getProperty("path.separator");
    }
    
    /**
     * Retorna la palabra que representa una nueva linea en el texto plano en 
     * el sistema operativo actual.
     * 
     * @return la palabra que representa una nueva linea en el texto plano.
     */
    public static String getLineSeparator(){
        return System.getProperty("line.separator");
    }
    
    /**
     * Retorna el identificador o nombre del usuario actual que arrancó el proceso 
     * de la Máquina Virtual.
     * 
     * @return el identificador/nombre de usuario actual.
     */
    public static String getUserName(){
        return System.getProperty("user.name");
    }
    
    /**
     * <p>Retorna todas las clases del proyecto (sin jerarquías) que puedan ser 
     * importadas usando ruta del paquete, es decir, las clases en directorios
     * y archivos JAR.</p>
     * 
     * <p>Si se pretende obtener solamente las clases relevantes a la librería, 
     * usar {@link #getClassesNamesInsidePackage(String)} por paquete, es decir:
     * {@link #getClassesNamesInsidePackage(String) getClassesNamesInsidePackage("py.com.my.application.packageName");}</p>
     * 
     * @return Un arreglo de cadenas con todos los <em>nombres de paquete</em>
     *  de todas las clases existentes (es decir, {@code what.ever.ClassName}).
     *  Ningún elemento es {code "" (empty string)} o null.
     *  
     * @see #getClassesNamesInsidePackage(String)
     */
    public static String [] getClassesNamesInsidePackage(){
        // A null package means no package filter; see packageRegex for the pattern used.
        return getClassesNamesInsidePackage(null);
    }
    
    /**
     * <p>Retorna todas las clases del proyecto (sin jerarquías) que puedan ser 
     * importadas usando ruta del paquete, es decir, las clases en directorios
     * y archivos JAR.</p>
     * 
     * <p>Si se pretende obtener solamente las clases relevantes a la librería, 
     * usar {@link #getClassesNamesInsidePackage(String)} por paquete, es decir:
     * {@link #getClassesNamesInsidePackage(String) getClassesNamesInsidePackage("py.com.my.application.packageName.*");}</p>
     * 
     * @param packageName nombre del paquete, se permite el * al final del paquete
     *  para seleccionar todas las subclases en "cascada, en ese nivel de jerarquía.
     * @return Un arreglo de cadenas con todos los <em>nombres de paquete</em>
     *  de todas las clases existentes (es decir, {@code what.ever.ClassName}).
     *  Ningún elemento es {code "" (empty string)} o null.
     *  
     * @see #getClassesNamesInsidePackage()
     */
    public static String [] getClassesNamesInsidePackage(String packageName){
        URL [] classPathsURLs = getClassPathURLs();
        // A TreeSet merges the JAR and directory results, so a class found in both appears once
        // and the array comes out sorted by name.
        Set<String> classesNames = Factory.getTreeSet();
        
        // Directory entries of the classpath give an empty set in getClassesNamesInsideJAR; they
        // are covered by the directory scan below.
        for (URL classPathURL: classPathsURLs)
            classesNames.addAll(getClassesNamesInsideJAR(classPathURL, packageName));        
        
        classesNames.addAll(getClassesNamesInsideDirectories(packageName));
        
        return classesNames.toArray(new String [classesNames.size()]);
    }
    
    /**
     * <p>Retorna todas las clases dentro de los directorios del proyecto (sin 
     * jerarquías) que puedan ser importadas usando ruta del paquete, es decir, 
     * las clases <b>NO</b><em>but without folders</em>).</p>
     * 
     * <p>Si se pretende obtener solamente las clases relevantes a la librería, 
     * usar {@link #getClassesNamesInsideDirectories(String)} por paquete, es decir:
     * {@link #getClassesNamesInsideDirectories(String) getClassesNamesInsideDirectories("py.com.my.application.packageName");}</p>
     * 
     * @return Un conjunto de cadenas con todos los <em>nombres de paquete</em>
     *  de todas las clases existentes (es decir, {@code what.ever.ClassName}).
     * @see #getClassesNamesInsidePackage(String)
     */
    public static Set<String> getClassesNamesInsideDirectories(){
        return getClassesNamesInsideDirectories(null);
    }
    
    /**
     * <p>Retorna todas las clases dentro de los directorios del proyecto (sin 
     * jerarquías) que puedan ser importadas usando ruta del paquete, es decir, 
     * las clases <b>NO</b><em>but without folders</em>).</p>
     * 
     * @param packageName Nombre del paquete, se permite el * al final del paquete
     *  para seleccionar todas las subclases en "cascada, en ese nivel de jerarquía.
     * @return Un conjunto de cadenas con todos los <em>nombres de paquete</em>
     *  de todas las clases existentes (es decir, {@code what.ever.ClassName}).
     * @see #getClassesNamesInsidePackage(String)
     */
    public static Set<String> getClassesNamesInsideDirectories(String packageName){
        // An empty set is returned when there is no context class loader.
        Set<String> classesInsidePackage = Factory.getHashSet();
                
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null){
            Errors.message(CLASS_LOADER_ERROR);
            return classesInsidePackage;
        }

        URL [] classPathURLs = getClassPathURLs();
        for (URL classPathURL: classPathURLs){
            String classPath = Utilities.pathToUTF8String(classPathURL.getPath());
            File resourceDirectory = new File(classPath);
            // JAR files and other non-directory entries are skipped here; getClassesNamesInsideJAR
            // covers JARs.
            if (! resourceDirectory.isDirectory())
                // No es un directorio, saltar
                continue;
            
            // Es un directorio, carpeta de clases por ejemplo
            // Agregar todo para luego ver si es un .CLASS válido
            Set<String> filePaths = listFilesPathsFromDirectory(resourceDirectory);
            
            String regex = packageRegex(packageName);
            String absolutePath = resourceDirectory.getAbsolutePath();
            // Verificar que el path siempre termine con File.separator.
            // Si no existe, agregarlo. De esta manera se descarta la primera carpeta
            // de todas las clases del sistema (es decir la carpeta que menos jerarquía
            // tiene)
            String fileSeparator = getFileSeparator();
            // With the separator appended, removing the root leaves a relative path with no
            // leading separator, which is what the package regex expects. For example, root
            // /app/classes becomes /app/classes/, and /app/classes/com/x/A.class gives
            // com/x/A.class.
            if (! absolutePath.endsWith(fileSeparator))
                absolutePath += fileSeparator;
            
            for (String filePath: filePaths){
                // replace removes every occurrence of the root text in the path, not only the
                // prefix.
                String className = filePath.replace(absolutePath, "");
                // Files that do not match are dropped, including non-class files, inner classes
                // and classes outside the package pattern.
                if (className.matches(regex)){
                    classesInsidePackage.add(classNameToPackageName(className));
                }
            }
        }
        
        return classesInsidePackage;
    }
    
    /**
     * <p>Retorna todas las clases dentro de los archivos JAR del proyecto (sin 
     * jerarquías), es decir, tienen el formato de 
     * {@code what.ever.ClassName}).</p>
     * 
     * <p>Si se pretende obtener solamente las clases relevantes a la librería, 
     * usar {@link #getClassesNamesInsideJAR(URL, String)} por paquete, es decir:
     * {@link #getClassesNamesInsideJAR(URL, String) getClassesNamesInsideJAR(url, "py.com.my.application.packageName");}</p>
     * @param url URL del archivo JAR a obtener los contenidos.
     * @return Un conjunto de cadenas con todos los <em>nombres de paquete</em>
     *  de todas las clases existentes (es decir, {@code what.ever.ClassName}).
     *  Ningún elemento es {code "" (empty string)} o null.
     * @see #getClassesNamesInsidePackage(String)
     */
    public static Set<String> getClassesNamesInsideJAR(URL url){
        return getClassesNamesInsideJAR(url, null);
    } 
    
    /**
     * <p>Retorna todas las clases dentro de los archivos JAR del proyecto (sin 
     * jerarquías), es decir, tienen el formato de 
     * {@code what.ever.ClassName}).</p>
     * 
     * <p>Si se pretende obtener solamente las clases relevantes a la librería, 
     * usar {@link #getClassesNamesInsideJAR(String, String)} por paquete, es decir:
     * {@link #getClassesNamesInsideJAR(String, String) getClassesNamesInsideJAR(path, "py.com.my.application.packageName");}</p>
     * @param path El <em>Path</em> absoluto del archivo JAR a obtener los contenidos.
     * @return Un conjunto de cadenas con todos los <em>nombres de paquete</em>
     *  de todas las clases existentes (es decir, {@code what.ever.ClassName}).
     *  Ningún elemento es {code "" (empty string)} o null.
     */
    public static Set<String> getClassesNamesInsideJAR(String path){
        return getClassesNamesInsideJAR(path, null);
    }
    
    /**
     * <p>Retorna todas las clases dentro de los archivos JAR que puedan ser 
     * importadas usando ruta del paquete, es decir, las clases <b>NO</b><em>
     * but without folders</em>).</p>
     * @param url URL del archivo JAR a obtener los contenidos.
     * @param packageName nombre del paquete, se permite el * al final del paquete
     *  para seleccionar todas las subclases en "cascada, en ese nivel de jerarquía.
     * @return Un conjunto de cadenas con todos los <em>nombres de paquete</em>
     *  de todas las clases existentes (es decir, {@code what.ever.ClassName}).
     * @see #getClassesNamesInsidePackage(String)
     */
    public static Set<String> getClassesNamesInsideJAR(URL url, String packageName){
        return getClassesNamesInsideJAR(Utilities.pathToUTF8String(url.getPath()), packageName);
    }
    
    /**
     * <p>Retorna todas las clases dentro de los archivos JAR que puedan ser 
     * importadas usando ruta del paquete, es decir, las clases <b>NO</b><em>
     * but without folders</em>).</p>
     * 
     * @param path <em>Path</em> absoluto del archivo JAR a obtener los contenidos.
     * @param packageName Nombre del paquete, se permite el * al final del paquete
     *  para seleccionar todas las subclases en "cascada, en ese nivel de jerarquía.
     * @return Un conjunto de cadenas con todos los <em>nombres de paquete</em>
     *  de todas las clases existentes (es decir, {@code what.ever.ClassName}).
     * @see #getClassesNamesInsidePackage(String)
     */
    public static Set<String> getClassesNamesInsideJAR(String path, String packageName){
        Set<String> classesNamesInsideJar = Factory.getHashSet();
        
        if (path == null)
            return classesNamesInsideJar;
        
        // Only paths ending in .jar, in any letter case, are opened; anything else gives an empty
        // set, e.g. lib/A.JAR is accepted and lib/classes is not.
        if (! path.toLowerCase().matches(".*\\.jar$"))
            return classesNamesInsideJar;
        
        JarFile jarFile = null;
        try{
            jarFile = new JarFile(path);
            JarEntry jarEntry;
            Enumeration<JarEntry> jarEntries = jarFile.entries();
            String className;
            String regex;
            while (jarEntries.hasMoreElements()){
                jarEntry = jarEntries.nextElement();
                // JAR entries always use '/'; it is changed to the system separator, which the
                // package regex and classNameToPackageName expect, e.g. '\' on Windows.
                className = jarEntry.getName().replace("/", getFileSeparator());
                
                // The regex depends only on packageName, so it is the same for every entry.
                regex = packageRegex(packageName);
                
                // Directory entries never name a class and are skipped.
                if (jarEntry.isDirectory())
                    continue;
                
                if (className.matches(regex)){
                    classesNamesInsideJar.add(classNameToPackageName(className));
                }
            }
        } catch (IOException e) {
            // A failure to open or read is logged, and the names collected before it are still
            // returned.
            Errors.message(e);
        } finally {
            // Closed in finally so the file handle is released on failure as well.
            closeJarFile(jarFile);
        }
        
        return classesNamesInsideJar;
    }
    
    /**
     * Cierra el {@link JarFile} indicado.
     * 
     * @param jarFile {@link JarFile} a cerrar.
     */
    private static void closeJarFile(JarFile jarFile){
        if (jarFile != null){
            try {
                // A close failure is only logged, so it neither hides the collected result nor
                // replaces an earlier exception.
                jarFile.close();
            } catch (IOException e) {
                Errors.message(e);
            }
        }
    }
    
    /**
     * Retorna el <em>nombre del paquete</em> de su <em>path</em> en el
     * sistema de archivos convertido al formato utilizado por el código para
     * importar una clase.
     * 
     * @param className Nombre del paquete en formato de <em>path</em> (con el
     *  separador {@link #getFileSeparator()}, '<em>/</em>' en Linux
     *  y '<em>\</em>' en Windows) terminado en <em>.class</em>.
     * @return Nombre del paquete de su <em>path</em> en el sistema de 
     *  archivos convertido al formato utilizado por el código para importar una clase.             
     */
    static String classNameToPackageName(String className) {
        String fileSeparator = getFileSeparator();
        // Drops the trailing ".class" (6 characters) and turns separators into dots, e.g.
        // com/x/A.class becomes com.x.A. The substring uses the length before replacement, which
        // stays valid because the separator is one character, the same as '.'.
        return className.replace(fileSeparator, ".").substring(0, className.length()-6);
    }
    
    /**
     * <p>Retorna la expresión regular utilizada para filtrar contenidos.</p>
     * 
     * <p>Tener en cuenta que esta función intercambia el '<em>.</em>' del paquete
     * por el separador de archivos del sistema operativo.</p>
     * Se admite '<em>*</em>' en reemplazo de la consulta.
     * 
     * @param packageName nombre del paquete a ser considerado en la expresión regular.
     * @return Regex a ser utilizada para filtrar contenidos en los archivos JAR
     * o directorios.
     */
    static String packageRegex(String packageName) {
        String fileSeparator = getFileSeparator();
        // A backslash is put before the separator so it is taken literally in the regex, e.g. "/"
        // becomes "\/" and "\" becomes "\\".
        fileSeparator = new StringBuilder("\\").append(fileSeparator).toString(); // Escapar el separador para la regex
        StringBuilder regex = new StringBuilder();
        
        if (packageName == null){
            // With no package name, the pattern is a class file name in any package, e.g.
            // com/x/A.class or A.class on Linux.
            regex.append("^(?:.*");
            regex.append(fileSeparator);
            regex.append(")?");
            // The class [^$<sep>] excludes '$' and the separator, so inner classes and classes in
            // deeper subpackages do not match. For example, package com.x on Linux gives
            // ^com\/x\/[^$\/]+\.class$, which matches com/x/A.class but not com/x/A$B.class or
            // com/x/y/C.class.
            regex.append("[^$\\");
            regex.append(getFileSeparator());
            regex.append("]+\\.class$");
        } else {
            // The '.' characters are replaced before '*' is expanded; the other order would turn
            // the '.' of '.*' into a separator.
            String replaced = packageName.replace(".", fileSeparator);
            // '*' becomes '.*', so "com.x.*" matches classes at least one package level below
            // com.x, e.g. com/x/y/C.class.
            replaced = replaced.replace("*", ".*");
            regex.append("^");
            regex.append(replaced);
            regex.append(fileSeparator);
            regex.append("[^$\\");
            regex.append(getFileSeparator());
            regex.append("]+\\.class$");
        }
        
        return regex.toString();
    }
    
    /**
     * retorna las <em>URL</em> a las clases usadas en el proyecto de
     * todos los archivos JAR y directorios (bien organizados) de clases.
     * 
     * @return Un arreglo de <em>URL's</em> con todas las rutas a las clases.
     */
    public static URL [] getClassPathURLs(){
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null){
            Errors.message(CLASS_LOADER_ERROR);
            return new URL [0];
        }
        // A URLClassLoader gives its own URLs. Any other loader, such as the application class
        // loader on Java 9 and later, gives the entries of java.class.path as file URLs.
        if (classLoader instanceof URLClassLoader)
            return ((URLClassLoader) classLoader).getURLs();
        
        List<URL> urls = Factory.getLinkedList();
        for (String classPathEntry: System.getProperty("java.class.path").split(getPathSeparator())){
            try {
                urls.add(new File(classPathEntry).toURI().toURL());
            } catch (MalformedURLException e) {
                Errors.message(e);
            }
        }
        return urls.toArray(new URL [urls.size()]);
    }
    
    /**
     * Retorna un conjunto de Paths absolutos de todos los archivos en el directorio
     * indicado y recorrido recursivamente por sub-directorios (otros directorios).
     * 
     * @param directory Directorio del cual obtener los <em>paths</em> de los archivos.
     *  Si no es Directorio, devuelve un conjunto vacío de paths.
     * @return Conjunto de Paths (Direcciones absolutas) de todos los archivos en el directorio
     *  y subdirectorios.
     */
    public static Set<String> listFilesPathsFromDirectory(File directory){
        Set<String> filePaths = Factory.getHashSet();
        
        // A path that is not a directory gives an empty set.
        if (! directory.isDirectory())
            return filePaths;
        
        // Files are added by absolute path and subdirectories are walked recursively, so the whole
        // tree below the directory is listed.
        for (File file:directory.listFiles()){
            if (file.isFile()){
                filePaths.add(Utilities.pathToUTF8String(file.getAbsolutePath()));
            } else if (file.isDirectory()){
                filePaths.addAll(listFilesPathsFromDirectory(file));
            }
        }
        
        return filePaths;
    }
    
    /**
     * Retorna el "Path" relativo (<em>Path</em> web) de los recursos, por ejemplo 
     * <code>/imgs/prueba.png</code>.
     * 
     * @param location Expresión regular de la localización del recurso, de manera
     *  "relativa" al <em>source folder</em> (<em>"TestProject/src"</em>), união con
     *  caracteres '<em>/</em>' en lugar de más carácteres del sistema operativo.
     *  También, no debe comenzar con caracteres '<em>/</em>' (ejemplo:
     *  <code>/resources/imgs/myImage.png</code> <b>ERROR</b>, correcto:
     *  <code>resources/imgs/myImage.png</code>).
     * @return web path de los recursos; vacio si no hay ninguno
     */
    public static String[] listResourcesNames(String location) {
        URL [] classPathsURLs = getClassPathURLs();
        Set<String> resourcesList = Factory.getTreeSet();
        
        for (URL classPathURL: classPathsURLs)
            resourcesList.addAll(listResourcesInJar(classPathURL.getPath(), location));        
        
        resourcesList.addAll(listResourcesNamesInDirectory(location));
        
        // The TreeSet drops names found in both a JAR and a directory and sorts the result.
        return resourcesList.toArray(new String [resourcesList.size()]);
    }

    /**
     * Obtiene los nombres de todos los recursos (no directorios) dentro del
     * archivo JAR indicado que coinciden con la localización.
     *   
     * @param jarPath Path del archivo JAR.
     * @param location Expresión regular de la localización del recurso, de manera
     *  "relativa" al <em>source folder</em> (<em>"TestProject/src"</em>), union con
     *  caracteres '<em>/</em>' en lugar de más carácteres del sistema operativo.
     *  También, no debe comenzar con caracteres '<em>/</em>' (ejemplo:
     *  <code>/resources/imgs/myImage.png</code> <b>ERROR</b>, correcto:
     *  <code>resources/imgs/myImage.png</code>).
     * @return Conjunto de nombres de las entradas del archivo JAR que coinciden.
     */
    public static Set<String> listResourcesInJar(String jarPath,
            String location) {
        Set<String> resourcesInsideJar = Factory.getHashSet();
        
        if (jarPath == null)
            return resourcesInsideJar;
        
        // Only files ending in .jar, in any letter case, are opened; other classpath entries give
        // an empty set.
        if (! jarPath.toLowerCase().matches(".*\\.jar$"))
            // No es un archivo jar valido
            return resourcesInsideJar;
        
        String jarPathUTF8 = Utilities.pathToUTF8String(jarPath);
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(jarPathUTF8);
            JarEntry jarEntry;
            Enumeration<JarEntry> jarEntries = jarFile.entries();
            String resourceName;
            while (jarEntries.hasMoreElements()){
                jarEntry = jarEntries.nextElement();
                resourceName = jarEntry.getName();
                resourceName = Utilities.pathToUTF8String(resourceName);
                if (jarEntry.isDirectory())
                    continue;
                
                // matches requires the whole entry name to match the location regex, not just a
                // part of it.
                if (resourceName.matches(location)){
                    resourcesInsideJar.add(resourceName);
                }
            }
            jarFile.close();
        } catch (IOException e) {
            Errors.message(e);
        } finally {
            closeJarFile(jarFile);
        }
        
        return resourcesInsideJar;
    }
    
    /**
     * Obtiene el <em>Path</em> relativo (<em>Path</em> web) de los recursos
     * globales, por ejemplo, <em>/resources/recursoInterno.txt</em>.
     * 
     * @param location Expresión regular de la localización del recurso, de manera
     *  "relativa" al <em>source folder</em> (<em>"TestProject/src"</em>), unión con
     *  caracteres '<em>/</em>' en lugar de más carácteres del sistema operativo.
     *  También, no debe comenzar con caracteres '<em>/</em>' (ejemplo:
     *  <code>/resources/imgs/myImage.png</code> <b>ERROR</b>, correcto:
     *  <code>resources/imgs/myImage.png</code>).
     * @return {@link Set} de <em>Web Paths</em> de los recursos internos
     */
    public static Set<String> listResourcesNamesInDirectory(String location) {
        Set<String> resourcesNamesInsideDirectory = Factory.getHashSet();
        
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null){
            Errors.message(CLASS_LOADER_ERROR);
            return resourcesNamesInsideDirectory;
        }
        
        URL [] classPathURLs = getClassPathURLs();
        for (URL classPathURL: classPathURLs){
            String classPath = Utilities.pathToUTF8String(classPathURL.getPath());
            File resourceDirectory = new File(classPath);
            // Only directory roots are scanned here; JAR entries come from listResourcesInJar.
            if (! resourceDirectory.isDirectory())
                continue;
            
            Set<String> filePaths = listFilesPathsFromDirectory(resourceDirectory);
            for (String filePath: filePaths){
                // The classpath root text is removed, leaving the part below the root as the
                // name that location is matched against and that is returned, as for a JAR
                // entry, e.g. "imgs/.*\\.png".
                String resourceName = filePath.replace(classPath, "");
                if (resourceName.matches(location)){
                    resourcesNamesInsideDirectory.add(resourceName);
                }
            }
        }
        
        return resourcesNamesInsideDirectory;
    }
}
