/*
 * Checks the library as packaged. Both classes report version 1.0.0, and file mode run from a
 * copied jar folder writes its output beside that folder. The second test copies every jar from
 * the library's folder into a lib folder under a path with a space. It then starts a new JVM on
 * that copy, with main below as entry point, and reads back the command files that main's two
 * sends produce.
 */
package com.ixlevik.gtspl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Run by failsafe after package, with the library's jar from target/lib on the class path.
 */
class LibraryJarIT {

    @Test
    void j11ReadsTheVersionFromTheJarName() {
        assertEquals("1.0.0", new NetGTSPL().getLibraryVersion());
        assertEquals("1.0.0", new USBGTSPL().getLibraryVersion());
    }

    /** "F" mode writes beside the lib folder that holds the jar, also when its path has a space. */
    @Test
    void printsToAFileBesideTheJarsFolder(@TempDir Path temp) throws Exception {
        // The jar's location goes through toURI, so escaped characters such as spaces become a
        // real path; its parent is the lib folder.
        Path lib = Paths.get(NetGTSPL.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        Path copy = Files.createDirectories(temp.resolve("my labels").resolve("lib"));
        try (DirectoryStream<Path> jars = Files.newDirectoryStream(lib, "*.jar")) {
            for (Path jar : jars) {
                Files.copy(jar, copy.resolve(jar.getFileName()));
            }
        }
        String tests = Paths.get(LibraryJarIT.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        // The child runs in temp, not in my labels, so output found beside the lib copy cannot
        // come from the working directory.
        Process run = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", copy + File.separator + "*" + File.pathSeparator + tests, LibraryJarIT.class.getName())
                .directory(temp.toFile()).inheritIO().start();
        // True only if the child ends within 60 s.
        assertTrue(run.waitFor(60, TimeUnit.SECONDS));
        // NET comes first, then USB, in name order; takeFiles also fails on a misnamed file.
        assertEquals("NET\r\nUSB\r\n", Peer.takeFiles(copy.getParent()));
    }

    /** The caller that printsToAFileBesideTheJarsFolder starts. */
    public static void main(String[] args) throws IOException {
        // The server never accepts, and the connection waiting in its backlog of 1 is enough for
        // openPort.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetGTSPL net = new NetGTSPL();
            net.openPort("127.0.0.1", server.getLocalPort());
            // File mode is set after opening, so the NET line goes to the file and not to the
            // socket.
            net.setPrintMode("F");
            net.sendCommand("NET\r\n");
            net.closePort();
        }
        // The USB class needs no open port in file mode.
        USBGTSPL usb = new USBGTSPL();
        usb.setPrintMode("F");
        usb.sendCommand("USB\r\n");
    }
}
