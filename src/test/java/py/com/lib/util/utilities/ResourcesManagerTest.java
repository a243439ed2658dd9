/*
 * Exercises ResourcesManager against the real test class path, against JAR files written into a
 * temporary folder, and under swapped context class loaders. Some tests replace the thread's
 * context class loader or the java.io.tmpdir property. They rely on tearDown to put back the
 * values captured when the test instance was built, since JUnit creates a new instance per test.
 * The jar helper writes empty entries, so only entry names matter to the listing methods.
 */
package py.com.lib.util.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import py.com.lib.util.log.Errors;
import py.com.lib.util.log.LogToFile;

public class ResourcesManagerTest {

    /**
     * Class-path resource whose folder name contains spaces; it separates URL encoding from
     * decoded file paths, and its content is expected to be "uno\ndos\n".
     */
    private static final String RESOURCE = "recursos con espacio/lineas.txt";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured at construction, before the test body runs, so tearDown can restore the original
     * state.
     */
    private final ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
    private final String tmpdir = System.getProperty("java.io.tmpdir");

    @After
    public void tearDown() {
        Thread.currentThread().setContextClassLoader(contextClassLoader);
        System.setProperty("java.io.tmpdir", tmpdir);
    }

    /**
     * Crea un JAR con las entradas indicadas; las que terminan en '/' son directorios.
     */
    private File jar(String... entries) throws Exception {
        // Every call uses the same file name, so one test can call jar only once;
        // TemporaryFolder.newFile fails on an existing file.
        File jar = tmp.newFile("prueba.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (String entry : entries) {
                // Closing each entry right away leaves it empty.
                out.putNextEntry(new JarEntry(entry));
                out.closeEntry();
            }
        }
        return jar;
    }

    @Test
    public void findsAClassPathResourceAsURLPathAndStream() throws Exception {
        // The URL keeps the spaces percent-encoded, while getResourcePath yields a path that File
        // can open directly.
        assertTrue(ResourcesManager.getResourceURL(RESOURCE).getPath().endsWith("recursos%20con%20espacio/lineas.txt"));
        assertTrue(new File(ResourcesManager.getResourcePath(RESOURCE)).isFile());
        try (InputStream in = ResourcesManager.getResourceInputStream(RESOURCE)) {
            assertEquals("uno\ndos\n", new String(in.readAllBytes()));
        }
        // A null name and a missing resource both give null, not an exception.
        assertEquals(null, ResourcesManager.getResourceURL(null));
        assertEquals(null, ResourcesManager.getResourcePath("no/existe.txt"));
    }

    @Test
    public void systemFoldersEndWithOneSeparator() {
        String separator = ResourcesManager.getFileSeparator();
        // With or without a trailing separator in java.io.tmpdir, the result ends with exactly
        // one.
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
        assertEquals(tmp.getRoot().getPath() + separator, ResourcesManager.getTempDirectory());
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath() + separator);
        assertEquals(tmp.getRoot().getPath() + separator, ResourcesManager.getTempDirectory());

        assertTrue(ResourcesManager.getHomeDirectory().endsWith(separator));
        // The user directory is the working directory, which new File("") resolves against.
        assertEquals(new File("").getAbsolutePath() + separator, ResourcesManager.getUserDirectory());
    }

    @Test
    public void listsTheClassesOfAPackageFromTheRealClassPath() {
        // Returns only the package's direct classes, main and test alike, in this sorted order;
        // subpackage classes such as json.JSONLogger are excluded.
        List<String> log = Arrays.asList(ResourcesManager.getClassesNamesInsidePackage("py.com.lib.util.log"));
        assertEquals(Arrays.asList("py.com.lib.util.log.Errors", "py.com.lib.util.log.ErrorsTest",
                "py.com.lib.util.log.LogFormatter", "py.com.lib.util.log.LogToFile", "py.com.lib.util.log.LogToFileTest"), log);

        // The ".*" suffix selects subpackages only: classes below py.com.lib.util appear, but
        // classes directly in it, such as Output, do not.
        Set<String> below = ResourcesManager.getClassesNamesInsideDirectories("py.com.lib.util.*");
        assertTrue(below.contains("py.com.lib.util.log.json.JSONLogger"));
        assertFalse(below.contains("py.com.lib.util.Output"));

        // With no argument the whole class path is scanned, library JARs included, and no inner
        // class names containing '$' are returned.
        List<String> all = Arrays.asList(ResourcesManager.getClassesNamesInsidePackage());
        assertTrue(all.contains("py.com.lib.util.Output"));
        assertTrue(all.contains("py.com.lib.util.data.CircularBuffer"));
        assertTrue(all.contains("org.junit.Test"));
        assertFalse(all.toString().contains("$"));
        assertTrue(ResourcesManager.getClassesNamesInsideDirectories().contains("py.com.lib.util.log.Errors"));
    }

    @Test
    public void classPathURLsAreTheRealClassPathOrTheURLClassLoaders() throws Exception {
        // Location of the compiled main classes, passed through File so its form matches the URLs
        // ResourcesManager returns.
        URL classes = new File(Errors.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toURI().toURL();
        assertTrue(Arrays.asList(ResourcesManager.getClassPathURLs()).contains(classes));

        URL[] urls = {jar("a/B.class").toURI().toURL()};
        // With a null parent, the class path is exactly this loader's URLs.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(urls, null));
        assertArrayEquals(urls, ResourcesManager.getClassPathURLs());
        assertArrayEquals(new String[] {"a.B"}, ResourcesManager.getClassesNamesInsidePackage());
    }

    @Test
    public void listsClassesAndResourcesInsideAJar() throws Exception {
        // Directory entries, the inner class A$1, a nested package and the default-package class D
        // check what the listing filters out.
        File jar = jar("com/", "com/x/", "com/x/A.class", "com/x/A$1.class", "com/x/y/C.class", "D.class",
                "img/logo.png", "img/notas.txt", "img/sub/fondo.png");
        String path = jar.getPath();

        // A plain package name matches only its direct classes; A$1 and the directory entries are
        // dropped.
        assertEquals(Set.of("com.x.A"), ResourcesManager.getClassesNamesInsideJAR(path, "com.x"));
        assertEquals(Set.of("com.x.y.C"), ResourcesManager.getClassesNamesInsideJAR(path, "com.x.*"));
        assertEquals(Set.of("com.x.A", "com.x.y.C", "D"), ResourcesManager.getClassesNamesInsideJAR(jar.toURI().toURL()));
        // A folder rather than a JAR gives an empty set.
        assertEquals(Set.of(), ResourcesManager.getClassesNamesInsideJAR(tmp.getRoot().getPath()));
        // The regex is matched against the whole entry name, and ".*" crosses '/', so
        // img/sub/fondo.png matches too.
        assertEquals(Set.of("img/logo.png", "img/sub/fondo.png"), ResourcesManager.listResourcesInJar(path, "img/.*\\.png"));
        assertEquals(Set.of(), ResourcesManager.listResourcesInJar(tmp.getRoot().getPath(), ".*"));

        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {jar.toURI().toURL()}, null));
        // "[^/]*" stops at a slash, so fondo.png in the subfolder is left out.
        assertArrayEquals(new String[] {"img/logo.png", "img/notas.txt"}, ResourcesManager.listResourcesNames("img/[^/]*"));

        // En Windows el separador es '\', pero las entradas del JAR siempre usan '/'
        String fileSeparator = System.getProperty("file.separator");
        // Forcing the Windows separator must not change the JAR results.
        System.setProperty("file.separator", "\\");
        try {
            assertEquals(Set.of("com.x.A"), ResourcesManager.getClassesNamesInsideJAR(path, "com.x"));
            assertEquals(Set.of("com.x.A", "com.x.y.C", "D"), ResourcesManager.getClassesNamesInsideJAR(path));
        } finally {
            System.setProperty("file.separator", fileSeparator);
        }
    }

    @Test
    public void aJarThatCannotBeReadIsLoggedAndGivesNothing() throws Exception {
        // An empty file, which cannot be opened as a JAR.
        File broken = tmp.newFile("roto.jar");
        // Logging is redirected into the temporary folder and on-screen errors are turned off;
        // finally restores both so later tests see the defaults.
        LogToFile.setDirectory(tmp.getRoot().getPath());
        Errors.showErrors(false);
        try {
            assertEquals(Set.of(), ResourcesManager.getClassesNamesInsideJAR(broken.getPath(), null));
        } finally {
            Errors.showErrors(true);
            LogToFile.setDirectory(null);
        }
        // The read failure is recorded in a file named after the user with the .err extension.
        assertTrue(new File(tmp.getRoot(), System.getProperty("user.name") + ".err").exists());
    }

    @Test
    public void listsResourcesAndFilesInClassPathFolders() throws Exception {
        // Names come back relative to the class-path root, with the space kept literally.
        assertTrue(Arrays.asList(ResourcesManager.listResourcesNames(".*/lineas\\.txt")).contains(RESOURCE));
        assertEquals(Set.of(RESOURCE), ResourcesManager.listResourcesNamesInDirectory(".*con espacio/.*"));
        assertEquals(Set.of(RESOURCE), ResourcesManager.listResourcesNamesInDirectory("recursos con espacio/.*"));

        // Listing walks subfolders: the nested file is included, but the folders themselves are
        // not.
        File nested = new File(tmp.newFolder("a", "b"), "c.txt");
        assertTrue(nested.createNewFile());
        File top = tmp.newFile("d.txt");
        assertEquals(Set.of(nested.getPath(), top.getPath()), ResourcesManager.listFilesPathsFromDirectory(tmp.getRoot()));
        // Passing a plain file instead of a directory yields an empty set.
        assertEquals(Set.of(), ResourcesManager.listFilesPathsFromDirectory(top));
    }
}
