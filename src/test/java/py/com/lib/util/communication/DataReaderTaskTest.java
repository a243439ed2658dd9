/*
 * Tests DataReaderTask against an in-memory Origin whose chunk queue feeds Task.readData. Each
 * test starts the task on its own thread and joins it with a five-second limit. It then checks
 * what the collecting receiver recorded, the origin's connection state and listener set, and the
 * error log. setUp points LogToFile at a temporary folder and turns error display off, so failures
 * only reach the file that errorLog reads; tearDown undoes both settings.
 */
package py.com.lib.util.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import py.com.lib.util.Output;
import py.com.lib.util.exceptions.CommunicationException;
import py.com.lib.util.log.Errors;
import py.com.lib.util.log.LogToFile;

public class DataReaderTaskTest {

    /**
     * Origen en memoria: entrega los bloques de la cola y, si failWhenEmpty, falla al agotarse.
     */
    static class Origin implements DataOrigin, DataReader {
        /**
         * A concurrent queue, because the test thread adds chunks while the reader thread polls
         * them.
         */
        final Queue<String> chunks = new ConcurrentLinkedQueue<>();
        /**
         * The tests expect addDataReceiver to register each receiver here and the finished task to
         * leave this set empty.
         */
        final Set<DataReceiver> listeners = Collections.synchronizedSet(new HashSet<>());
        /**
         * Volatile because it is set by connect and disconnect on the reader thread but read or
         * preset on the test thread.
         */
        volatile boolean connected;
        boolean failWhenEmpty;
        boolean failConnect;
        /**
         * Counts successful connects, so a test can show that an origin already connected is not
         * connected again.
         */
        int connections;
        /**
         * Keeps the values given to connect(ConfigurationValues), so assertSame can check that the
         * task passed its own values through.
         */
        ConfigurationValues configuration;

        Origin(String... chunks) {
            this.chunks.addAll(List.of(chunks));
        }

        @Override
        public void addConnectionStateListeners(DataReceiver dataReceiver) {
            listeners.add(dataReceiver);
        }

        @Override
        public void removeConnectionStateListeners(DataReceiver dataReceiver) {
            listeners.remove(dataReceiver);
        }

        @Override
        public void removeAllConnectionStateListeners() {
            listeners.clear();
        }

        @Override
        public String getStringIdentifier() {
            return "memoria";
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void connect() throws CommunicationException {
            // The throw comes before the counter and the flag, so a failed connect leaves
            // connections at 0 and connected false.
            if (failConnect) {
                throw new CommunicationException(this, "sin conexion");
            }
            connections++;
            connected = true;
        }

        @Override
        public void connect(ConfigurationValues configurationValues) throws CommunicationException {
            configuration = configurationValues;
            // Delegating makes both overloads share the failure flag and the counter.
            connect();
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public String toString() {
            // The test expects the logged error to contain this text directly followed by the
            // exception message, as in "origen en memoria: fin del flujo".
            return "origen en memoria: ";
        }
    }

    static class Task extends DataReaderTask<Origin> {
        Task(Origin origin) {
            super(origin);
        }

        Task(Origin origin, ConfigurationValues configurationValues) {
            super(origin, configurationValues);
        }

        @Override
        protected byte[] readData() throws CommunicationException {
            // poll gives null on an empty queue. That null either becomes the failure that ends
            // the loop or, without failWhenEmpty, an empty read the task must skip.
            String chunk = getDataOrigin().chunks.poll();
            if (chunk == null && getDataOrigin().failWhenEmpty) {
                throw new CommunicationException(getDataOrigin(), "fin del flujo");
            }
            return chunk == null ? null : chunk.getBytes();
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Receivers run on the reader thread while the test thread reads this list, hence a
     * thread-safe list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Each entry records the delivering thread, the origin and the chunk, for example
     * "DataReader_[memoria]_(42) memoria ab".
     */
    private final DataReceiver collecting = (timeStamp, dataOrigin, data) ->
            received.add(Thread.currentThread().getName() + " " + ((Origin) dataOrigin).getStringIdentifier() + " " + new String(data));

    @Before
    public void setUp() {
        LogToFile.setDirectory(tmp.getRoot().getPath());
        Errors.showErrors(false);
    }

    @After
    public void tearDown() {
        LogToFile.setDirectory(null);
        Errors.showErrors(true);
    }

    private String errorLog() throws Exception {
        // The error file is named after the user.name system property plus ".err".
        return Output.read(tmp.getRoot(), System.getProperty("user.name") + ".err");
    }

    private static Thread start(Task task) {
        Thread thread = new Thread(task);
        thread.start();
        return thread;
    }

    @Test
    public void deliversEveryChunkToEveryReceiverOnItsThreadUntilTheOriginFails() throws Exception {
        Origin origin = new Origin("ab", "cd");
        origin.failWhenEmpty = true;
        Task task = new Task(origin);
        // Throws on every chunk; collecting must still get both chunks, so a failing receiver is
        // logged without stopping delivery to the others.
        DataReceiver failing = (timeStamp, dataOrigin, data) -> {
            throw new IllegalStateException("receptor roto");
        };
        task.addDataReceiver(failing, collecting);
        assertEquals(Set.of(failing, collecting), origin.listeners);

        Thread thread = start(task);
        thread.join(5000);

        // The reading thread is expected to rename itself from the origin identifier and its own
        // id.
        String name = "DataReader_[memoria]_(" + thread.getId() + ")";
        assertEquals(List.of(name + " memoria ab", name + " memoria cd"), received);
        assertFalse(task.isReading());
        assertFalse(origin.connected);
        assertTrue(origin.listeners.isEmpty());
        String log = errorLog();
        assertTrue(log.contains("java.lang.IllegalStateException: receptor roto"));
        assertTrue(log.contains("origen en memoria: fin del flujo"));
    }

    @Test
    public void stopReadingEndsTheLoopAndEmptyReadsAreSkipped() throws Exception {
        Origin origin = new Origin();
        Task task = new Task(origin);
        task.addDataReceiver(collecting);
        Thread thread = start(task);
        // Polls every 10 ms for up to 5 seconds until the loop has started.
        for (int i = 0; i < 500 && !task.isReading(); i++) {
            Thread.sleep(10);
        }
        assertTrue(task.isReading());
        // Added only after reading began, so the loop must have kept going through null reads from
        // the empty queue.
        origin.chunks.add("x");
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            Thread.sleep(10);
        }

        // Called from the test thread; the loop on the other thread must see it and end, then
        // disconnect and drop the listeners.
        task.stopReading();
        thread.join(5000);

        assertFalse(thread.isAlive());
        assertEquals(1, received.size());
        assertFalse(task.isReading());
        assertFalse(origin.connected);
        assertTrue(origin.listeners.isEmpty());
    }

    @Test
    public void connectsWithTheConfigurationValuesAndReusesAConnectedOrigin() throws Exception {
        ConfigurationValues configuration = new ConfigurationValues() {
        };
        Origin origin = new Origin("a");
        origin.failWhenEmpty = true;
        start(new Task(origin, configuration)).join(5000);
        assertSame(configuration, origin.configuration);
        assertEquals(1, origin.connections);

        Origin connected = new Origin("b");
        connected.failWhenEmpty = true;
        // Preset as connected; connections staying 0 shows that the task skips connect when
        // isConnected is already true.
        connected.connected = true;
        Task task = new Task(connected);
        task.addDataReceiver(collecting);
        start(task).join(5000);
        assertEquals(0, connected.connections);
        assertEquals(1, received.size());
    }

    @Test
    public void aFailedConnectionEndsTheTaskWithoutReading() throws Exception {
        Origin origin = new Origin("a");
        origin.failConnect = true;
        Task task = new Task(origin);
        task.addDataReceiver(collecting);
        start(task).join(5000);

        // The chunk still queued proves readData never ran after the failed connect.
        assertEquals(List.of("a"), List.copyOf(origin.chunks));
        assertTrue(received.isEmpty());
        assertTrue(origin.listeners.isEmpty());
        assertFalse(task.isReading());
        // Class name, colon and message is the Throwable.toString form that the log is expected to
        // contain.
        assertTrue(errorLog().contains(CommunicationException.class.getName() + ": sin conexion"));
    }

    @Test
    public void receiversAreCheckedAndRemoved() throws Exception {
        Origin origin = new Origin("a");
        origin.failWhenEmpty = true;
        Task task = new Task(origin);
        try {
            // The null makes the whole call fail, and the empty set shows that collecting was not
            // registered either, so the check runs before any registration.
            task.addDataReceiver(collecting, null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(origin.listeners.isEmpty());
        }
        try {
            // The cast passes a null array itself, not an array holding one null.
            task.removeDataReceiver((DataReceiver[]) null);
            fail();
        } catch (IllegalArgumentException e) {
            // esperado
        }
        task.addDataReceiver(collecting);
        task.removeDataReceiver(collecting);
        assertTrue(origin.listeners.isEmpty());

        // The only receiver was removed, so the chunk read before the failure reaches nobody.
        start(task).join(5000);
        assertTrue(received.isEmpty());
        assertEquals("Data Reader: memoria", task.toString());
    }
}
