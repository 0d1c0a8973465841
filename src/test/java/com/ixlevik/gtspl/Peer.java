package com.ixlevik.gtspl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The far end of one NetGTSPL connection in the tests: a socket on 127.0.0.1 that keeps every
 * byte it gets and sends the bytes a test gives it.
 */
class Peer {

    private final ServerSocket mServer;
    private final CountDownLatch mAccepted = new CountDownLatch(1);
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    private final Thread mReader;
    private volatile Socket mSocket;

    Peer() throws IOException {
        // Port 0 takes a free port, and only the loopback address can connect.
        mServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The thread accepts one connection only and keeps reading until the client closes it.
        mReader = new Thread(new Runnable() {
            public void run() {
                try (Socket socket = mServer.accept()) {
                    mSocket = socket;
                    mAccepted.countDown();
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // The buffer is locked because received() reads it from the test thread.
                        synchronized (mReceived) {
                            mReceived.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    //the test has ended the connection
                }
            }
        });
        mReader.start();
    }

    int port() {
        return mServer.getLocalPort();
    }

    /** Sends bytes to the connected NetGTSPL, ahead of the query that reads them. */
    void answer(byte... reply) throws Exception {
        // Waits for the accept, as mSocket is set only then.
        mAccepted.await(5, TimeUnit.SECONDS);
        mSocket.getOutputStream().write(reply);
        mSocket.getOutputStream().flush();
        // let the reply reach the client before it drains its input
        Thread.sleep(50);
    }

    void answer(String reply) throws Exception {
        answer(reply.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** All the bytes received, once the client has closed its port. */
    String received() throws Exception {
        // Returns after 5 s even if the client never closed, with what had arrived by then.
        mReader.join(5000);
        mServer.close();
        synchronized (mReceived) {
            return new String(mReceived.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * Reads and deletes the "F" mode files in a folder, in name order, each byte as one char.
     * Every one must be named cmd<yyyyMMdd_HHmmss>.txt.
     */
    static String takeFiles(Path folder) throws IOException {
        List<Path> files = new ArrayList<Path>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder, "cmd*.txt")) {
            for (Path file : stream) {
                files.add(file);
            }
        }
        // Names carry the time to the second, so name order is write order.
        Collections.sort(files);
        StringBuilder text = new StringBuilder();
        String misnamed = null;
        for (Path file : files) {
            text.append(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1));
            // Every file is deleted before a misnamed one fails the call, so none is left for the
            // next test.
            Files.delete(file);
            if (!file.getFileName().toString().matches("cmd\\d{8}_\\d{6}\\.txt")) {
                misnamed = file.getFileName().toString();
            }
        }
        if (misnamed != null) throw new AssertionError("file named " + misnamed);
        return text.toString();
    }
}
