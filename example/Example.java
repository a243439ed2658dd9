import java.util.Arrays;

import py.com.lib.util.communication.ConfigurationValues;
import py.com.lib.util.communication.DataOrigin;
import py.com.lib.util.communication.DataReader;
import py.com.lib.util.communication.DataReaderTask;
import py.com.lib.util.communication.DataReceiver;
import py.com.lib.util.data.CircularBuffer;
import py.com.lib.util.log.json.JSONLogger;
import py.com.lib.util.utilities.ResourcesManager;

/**
 * Ejemplo de uso: un DataReaderTask lee en un hilo los bytes de un origen en
 * memoria, un DataReceiver los guarda en un CircularBuffer de 8 bytes y, al
 * terminar la lectura, el contenido del buffer se registra con JSONLogger.
 */
public class Example {

    /**
     * Origen de datos sobre bytes guardados en memoria.
     */
    static class MemoryOrigin implements DataOrigin, DataReader {

        private final byte[] bytes;
        private int position;
        private boolean connected;

        MemoryOrigin(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Lee el siguiente bloque de hasta size bytes.
         * @return el bloque leido, o null si no quedan bytes
         */
        byte[] read(int size) {
            if (position >= bytes.length) {
                return null;
            }
            int end = Math.min(bytes.length, position + size);
            byte[] chunk = Arrays.copyOfRange(bytes, position, end);
            position = end;
            return chunk;
        }

        @Override
        public void addConnectionStateListeners(DataReceiver dataReceiver) {
        }

        @Override
        public void removeConnectionStateListeners(DataReceiver dataReceiver) {
        }

        @Override
        public void removeAllConnectionStateListeners() {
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
        public void connect() {
            connected = true;
        }

        @Override
        public void connect(ConfigurationValues configurationValues) {
            connected = true;
        }

        @Override
        public void disconnect() {
            connected = false;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        MemoryOrigin origin = new MemoryOrigin("Hola, mundo".getBytes());
        CircularBuffer<Byte> buffer = new CircularBuffer<>(Byte.class, 8);

        // La tarea lee bloques de 4 bytes y se detiene cuando el origen se agota.
        DataReaderTask<MemoryOrigin> task = new DataReaderTask<MemoryOrigin>(origin) {
            @Override
            protected byte[] readData() {
                byte[] chunk = getDataOrigin().read(4);
                if (chunk == null) {
                    stopReading();
                }
                return chunk;
            }
        };
        task.addDataReceiver((timeStamp, dataOrigin, data) -> {
            for (byte value : data) {
                buffer.add(value);
            }
        });

        Thread thread = new Thread(task);
        thread.start();
        thread.join();

        // El buffer guarda los 8 bytes mas recientes; el log va al directorio temporal.
        JSONLogger.setLogDirectory(ResourcesManager.getTempDirectory());
        JSONLogger.message(buffer);
    }
}
