/*
 * Drives NetGTSPL against a Peer on loopback and compares the exact bytes it sends with the
 * command text each call must produce. The bytes are read back as ISO-8859-1, so each byte is one
 * char. Replies queued on the peer beforehand check how query results are parsed. Each test gets a
 * fresh Peer and an open printer. sent() closes the port so the peer's reader sees end of stream,
 * and only then are the bytes compared. Several expected strings are package constants that
 * USBGTSPLTest compares against too, so both classes must stay byte-for-byte alike there.
 */
package com.ixlevik.gtspl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetGTSPLTest {

    /**
     * Peer accepts a single connection, so each test needs its own.
     */
    private Peer peer;
    private NetGTSPL printer;

    @BeforeEach
    void open() throws Exception {
        peer = new Peer();
        printer = new NetGTSPL();
        assertTrue(printer.openPort("127.0.0.1", peer.port()));
    }

    /**
     * Closing first ends the connection, letting Peer's reader reach end of stream. received()
     * waits for that reader up to 5 s, so calling it with the port still open would wait out that
     * time and could miss bytes.
     */
    private String sent() throws Exception {
        printer.closePort();
        return peer.received();
    }

    /**
     * Turns text into the bytes of the given charset and back into one char per byte, the same
     * form received() and takeFiles return, so the two compare directly.
     */
    private static String encoded(String text, String charset) {
        return new String(text.getBytes(Charset.forName(charset)), StandardCharsets.ISO_8859_1);
    }

    /** What both classes send for the four Chinese font lines of fontNamePicksTheCharset. */
    static final String CHINESE_LINES = encoded("TEXT 0,0,\"TSS24.BF2\",0,1,1,\"标签\"\r\n", "GB2312")
            + encoded("TEXT 0,0,\"TST24.BF2\",0,1,1,\"標籤\"\r\n", "Big5")
            + encoded("BLOCK 0,0,9,9,\"TSS16.BF2\",0,1,1,0,0,\"标签\"\r\n", "GB2312")
            + encoded("BLOCK 0,0,9,9,\"TST16.BF2\",0,1,1,0,0,\"標籤\"\r\n", "Big5");

    /**
     * The after-print block for tear on: every other action is switched off first, and tear is
     * switched on last.
     */
    private static final String TEAR = "SET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET TEAR ON\r\n";

    /** What both classes send for the calls of directionCutAndAfterPrintCases. */
    static final String SETTING_CASES = "DIRECTION 0,0\r\nDIRECTION 0\r\n"
            + "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET CUTTER 3\r\n"
            + "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET CUTTER 4\r\n"
            + "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\n"
            + TEAR
            + "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET CUTTER 1\r\n"
            + TEAR;

    /**
     * Writes logo.pcx, logo.bmp and label.prn for j5SendsFiles, and gives what both classes send
     * for downloadPCX, downloadBMP and printPRN of them.
     */
    static String writeFiles(Path folder) throws Exception {
        // Seven bytes holding a NUL, a 0xFF and an embedded CR LF, so the test shows the file data
        // is sent raw with its byte count of 7, not as a text line.
        String image = "\0\u00ff\r\nPCX";
        Files.write(folder.resolve("logo.pcx"), image.getBytes(StandardCharsets.ISO_8859_1));
        Files.write(folder.resolve("logo.bmp"), "BM\0\1".getBytes(StandardCharsets.ISO_8859_1));
        Files.write(folder.resolve("label.prn"), "CLS\r\nPRINT 1\r\n".getBytes(StandardCharsets.ISO_8859_1));
        // Each download is the header with file name and byte count, then the raw bytes, then CR
        // LF. The PRN file is sent as is, with nothing added.
        return "DOWNLOAD F,\"logo.pcx\",7," + image + "\r\n"
                + "DOWNLOAD F,\"logo.bmp\",4,BM\0\1\r\n"
                + "CLS\r\nPRINT 1\r\n";
    }

    @Test
    void j1OpensAndClosesAPort() throws Exception {
        // closePort reports true for an open port; a never-opened instance reports false below.
        assertTrue(printer.closePort());
        int closedPort;
        // Binding an ephemeral port and closing it gives a port that nothing listens on, so the
        // open with a 500 ms timeout must fail.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertFalse(new NetGTSPL().openPort("127.0.0.1", closedPort, 500));
        assertFalse(new NetGTSPL().closePort());
    }

    @Test
    void j3PrintsALabel() throws Exception {
        assertTrue(printer.clearBuffer());
        // Mark type 0 emits GAP and type 1 emits BLINE, each with height and offset in mm. The
        // network class writes a space after the comma in SIZE, GAP and BLINE.
        assertTrue(printer.setup(40, 30, 4, 8, 0, 2, 0));
        assertTrue(printer.setup(40, 30, 4, 8, 1, 3, 1));
        assertTrue(printer.printFont(10, 20, "3", 0, 1, 1, "ABC"));
        assertTrue(printer.printFontBlock(0, 0, 300, 100, "2", 0, 1, 1, 2, 1, "A B"));
        assertTrue(printer.barcode(20, 70, "128", 50, 1, 0, 2, 2, "123456"));
        assertTrue(printer.qrocde(220, 20, "L", 4, "A", 0, "gtspl"));
        assertTrue(printer.printReverse(1, 2, 3, 4));
        assertTrue(printer.printLabel(2, 3));
        assertTrue(printer.formFeed());
        assertEquals("CLS\r\n"
                + "SIZE 40 mm, 30 mm\r\nSPEED 4\r\nDENSITY 8\r\nGAP 2 mm, 0 mm\r\n"
                + "SIZE 40 mm, 30 mm\r\nSPEED 4\r\nDENSITY 8\r\nBLINE 3 mm, 1 mm\r\n"
                + "TEXT 10,20,\"3\",0,1,1,\"ABC\"\r\n"
                + "BLOCK 0,0,300,100,\"2\",0,1,1,2,1,\"A B\"\r\n"
                + "BARCODE 20,70,\"128\",50,1,0,2,2,\"123456\"\r\n"
                + "QRCODE 220,20,L,4,A,0,\"gtspl\"\r\n"
                + "REVERSE 1,2,3,4\r\nPRINT 2, 3\r\nFORMFEED\r\n", sent());
    }

    @Test
    void fontNamePicksTheCharset() throws Exception {
        // TSS24 and TSS16 font names get their text as GB2312 bytes, and TST24 and TST16 as Big5,
        // for both TEXT and BLOCK.
        printer.printFont(0, 0, "TSS24.BF2", 0, 1, 1, "标签");
        printer.printFont(0, 0, "TST24.BF2", 0, 1, 1, "標籤");
        printer.printFontBlock(0, 0, 9, 9, "TSS16.BF2", 0, 1, 1, 0, 0, "标签");
        printer.printFontBlock(0, 0, 9, 9, "TST16.BF2", 0, 1, 1, 0, 0, "標籤");
        assertEquals(CHINESE_LINES, sent());
    }

    @Test
    void j4SetsThePrinterUp() throws Exception {
        // noBackFeed adds the lone SET TEAR OFF after the peel block; the USB test skips that call
        // and that line.
        assertTrue(printer.setDirectionAndMirror(1, 1));
        assertTrue(printer.setShift(-5));
        assertTrue(printer.setOffset(1));
        assertTrue(printer.setCutMode(0, 2));
        assertTrue(printer.setAfterPrintAction(2));
        assertTrue(printer.noBackFeed());
        assertTrue(printer.labelCalibration());
        assertTrue(printer.WifiFrequency("FB_FREQUENCY_CHINA"));
        assertTrue(printer.genericDefault());
        assertTrue(printer.sensorDefault());
        assertTrue(printer.rfidSetupDefault());
        assertEquals("DIRECTION 1,1\r\nSHIFT -5\r\nOFFSET 1.0 mm\r\n"
                + "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER 2\r\n"
                + "SET TEAR OFF\r\nSET REWIND OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET PEEL ON\r\n"
                + "SET TEAR OFF\r\n&CALIBRATE,A,R\r\nWLAN FB FB_FREQUENCY_CHINA\r\n"
                + "&DEFAULT,n\r\n&DEFAULT,s\r\n&DEFAULT,i\r\n", sent());
    }

    @Test
    void directionCutAndAfterPrintCases() throws Exception {
        // Direction 7,7 comes out as DIRECTION 0. Cut mode 0 picks the partial cutter (see j4),
        // while 1 and 9 both pick the full cutter. After-print 0 leaves every action off, 1 tears,
        // 3 sets cutter 1 and 9 falls back to tear.
        printer.setDirectionAndMirror(0, 0);
        printer.setDirectionAndMirror(7, 7);
        printer.setCutMode(1, 3);
        printer.setCutMode(9, 4);
        printer.setAfterPrintAction(0);
        printer.setAfterPrintAction(1);
        printer.setAfterPrintAction(3);
        printer.setAfterPrintAction(9);
        assertEquals(SETTING_CASES, sent());
    }

    @Test
    void j5SendsFiles(@TempDir Path folder) throws Exception {
        String files = writeFiles(folder);
        assertTrue(printer.downloadPCX(folder.toString(), "logo.pcx"));
        assertTrue(printer.downloadBMP(folder.toString(), "logo.bmp"));
        assertTrue(printer.printPRN(folder.toString(), "label.prn"));
        // The missing PRN returns false and adds nothing to the stream, which the final comparison
        // checks.
        assertFalse(printer.printPRN(folder.toString(), "missing.prn"));
        assertEquals(files, sent());
    }

    @Test
    void j6AsksStatusAndSerial() throws Exception {
        // Replies are queued before the query that reads them. Status byte 0x00 comes back as the
        // two hex digits 00.
        peer.answer((byte) 0x00);
        assertEquals("00", printer.getPrinterStatus(100));
        // The leading FB: and the trailing CR LF are stripped from the serial reply.
        peer.answer("FB:SN123\r\n");
        assertEquals("SN123", printer.getPrinterSN("NET", 100));
        // With nothing queued, the 100 ms read timeout must give -1. The 10 s preemptive limit
        // fails the test if the call blocks instead.
        assertEquals("-1", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> printer.getPrinterSN("NET", 100)));
        // The status query is ESC ! ? with no line end, so it runs straight into the first serial
        // request.
        assertEquals("\u001b!?&TEST,READ,NET,SN@\r\n&TEST,READ,NET,SN@\r\n", sent());
    }

    @Test
    void statusByteIsDecoded() throws Exception {
        peer.answer((byte) 0x80);
        assertEquals("80", printer.getPrinterStatus(100));
        // A second status query with no byte queued gives -1, and byte 0x07 yields an empty string
        // instead of hex digits.
        assertEquals("-1", printer.getPrinterStatus(100));
        peer.answer((byte) 0x07);
        assertEquals("", printer.getPrinterStatus(100));
    }

    @Test
    void j7RealTimeStatus() throws Exception {
        peer.answer("FB:1\r\n");
        // Each check sends &PRINTER_STATUS,E,GET. FB:1 and FB:0 map to the two messages, and no
        // reply maps to -1.
        assertEquals("realtime status opened", printer.chktRealTimeStatusOpen(100));
        peer.answer("FB:0\r\n");
        assertEquals("realtime status closed", printer.chktRealTimeStatusOpen(100));
        assertEquals("-1", printer.chktRealTimeStatusOpen(100));

        assertTrue(printer.setRealTimeStatus(true));
        peer.answer((byte) 0x20);
        // mRTStatus is static and outlives each test, so it is cleared first; otherwise the poll
        // below could stop at a stale value. The value may arrive after getRealTimeStatus returns,
        // so the loop polls for up to 2 s (100 x 20 ms).
        NetGTSPL.mRTStatus = null;
        printer.getRealTimeStatus();
        for (int i = 0; i < 100 && NetGTSPL.mRTStatus == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("20", NetGTSPL.mRTStatus);

        assertTrue(printer.setRealTimeStatus(false));
        // With real-time status off, the call sets its message at once, with no wait.
        printer.getRealTimeStatus();
        assertEquals("realtime is closed", NetGTSPL.mRTStatus);
        // Each SET command is followed by an extra empty CR LF line.
        assertEquals("&PRINTER_STATUS,E,GET\r\n&PRINTER_STATUS,E,GET\r\n&PRINTER_STATUS,E,GET\r\n"
                + "&PRINTER_STATUS,E,SET,1\r\n\r\n&PRINTER_STATUS,E,SET,0\r\n\r\n", sent());
    }

    @Test
    void j8EncodesAndReadsTags() throws Exception {
        assertTrue(printer.writeUHF("H", 0, 4, "EPC", "E2801234"));
        assertTrue(printer.writeHF("A", 1, 2, "AB"));
        assertTrue(printer.gen2EPCLock("L", "1234"));
        assertTrue(printer.gen2TIDLock("PL", "1234"));
        assertTrue(printer.gen2USERLock("U", "1234"));
        assertTrue(printer.setAccessPWDAction("1", "0000"));
        assertTrue(printer.setKillPWDAction("0", "0000"));
        // 10 mm at 203 dpi becomes 80 dots (10 x 203 / 25.4 = 79.9, rounded to 80), the same value
        // the seven-argument overload passes through as given.
        assertTrue(printer.setRFIDProcedure(0, 10, 1, 3, "1", 4, 2, "203"));
        assertTrue(printer.setRFIDProcedure(0, 80, 1, 3, "1", 4, 2));
        assertTrue(printer.writeGJB("A", 0, 4, "UM", "DATA", "abcd"));
        assertTrue(printer.setGJBPwd("UII", "LOCK", "11111111", "22222222"));
        assertTrue(printer.setGJBStatus("TID", "READ", "33333333"));
        assertTrue(printer.killGJBTag("44444444"));
        // The reply is compared after trim, so padding around the tag data is allowed.
        peer.answer("E2801234");
        assertEquals("E2801234", printer.readUHF("H", 0, 4, "EPC").trim());
        // Bytes 0x6C 0x00 come back as a fixed text message instead of tag data.
        peer.answer((byte) 0x6C, (byte) 0x00);
        assertEquals("沒有標籤存在", printer.readUHFQ("H", 1, 0));
        peer.answer("DATA");
        assertEquals("DATA", printer.readGJB("A", 0, 4, "UII", "12345678").trim());
        assertEquals("UHF WRITE H,0,4,EPC,\"E2801234\"\r\nHF WRITE A,1,2,\"AB\"\r\n"
                + "UHF GEN2 EPC L,\"1234\"\r\nUHF GEN2 TID PL,\"1234\"\r\nUHF GEN2 USER U,\"1234\"\r\n"
                + "UHF GEN2 ACCESS 1,\"0000\"\r\nUHF GEN2 KILL 0,\"0000\"\r\n"
                + "SET RFID 0,80,1,3,1,4,2\r\nSET RFID 0,80,1,3,1,4,2\r\n"
                + "UHF GJB WRITE A,0,4,UM,\"DATA\",\"abcd\"\r\n"
                + "UHF GJB SET UII,LOCK,\"11111111\",\"22222222\"\r\n"
                + "UHF GJB STATUS TID,READ,\"33333333\"\r\nUHF GJB KILL \"44444444\"\r\n"
                + "UHF READ H,0,4,EPC\r\nUHF QUERY H,1,0\r\n"
                + "UHF GJB READ A,0,4,UII,\"12345678\"\r\n", sent());
    }

    @Test
    void readsCapTheSizeRefuseAFormatAndDecodeErrors() throws Exception {
        peer.answer((byte) 0x6C, (byte) 0x00);
        // A size of 20 is sent as 12, and 0x6C 0x00 maps to a message.
        assertEquals("沒有標籤存在", printer.readUHF("A", 0, 20, "TID"));
        peer.answer((byte) 0x66, (byte) 0x00);
        // Size 13 is capped to 12 as well, and 0x66 0x00 maps to a different message.
        assertEquals("記憶體被鎖住", printer.readGJB("H", 0, 13, "UM", "pwd"));
        // A 12-char reply to a 6-word read is left unchecked. The next read must still return only
        // its own DATA, so the rest of the longer reply does not show up in that result.
        peer.answer("E2801234ABCD");
        printer.readGJB("A", 0, 6, "UM", "pwd");
        peer.answer("DATA");
        assertEquals("DATA", printer.readGJB("A", 0, 2, "UM", "pwd").trim());
        // An unknown format X returns Error Format and sends nothing, since the expected stream
        // ends after the four reads.
        assertEquals("Error Format", printer.readUHF("X", 0, 4, "EPC"));
        assertEquals("Error Format", printer.readGJB("X", 0, 4, "UII", "pwd"));
        assertEquals("UHF READ A,0,12,TID\r\nUHF GJB READ H,0,12,UM,\"pwd\"\r\n"
                + "UHF GJB READ A,0,6,UM,\"pwd\"\r\nUHF GJB READ A,0,2,UM,\"pwd\"\r\n", sent());
    }

    @Test
    void rfidProcedureTurnsMmIntoDotsByDpi() throws Exception {
        // At 300 dpi, 10 x 300 / 25.4 = 118.1 gives 118, and at 600 dpi, 236.2 gives 236. 400 is
        // refused with IllegalStateException, and nothing is sent.
        printer.setRFIDProcedure(0, 10, 0, 1, "0", 3, 1, "300");
        printer.setRFIDProcedure(0, 10, 0, 1, "0", 3, 1, "600");
        assertThrows(IllegalStateException.class, () -> printer.setRFIDProcedure(0, 10, 0, 1, "0", 3, 1, "400"));
        assertEquals("SET RFID 0,118,0,1,0,3,1\r\nSET RFID 0,236,0,1,0,3,1\r\n", sent());
    }

    @Test
    void j9SendsAnyCommand() throws Exception {
        assertTrue(printer.sendCommand("SOUND 1,100\r\n"));
        // The byte overload sends the array unchanged, with no line end added.
        assertTrue(printer.sendCommand(new byte[] {'H', 'O', 'M', 'E', '\r', '\n'}));
        assertEquals("SOUND 1,100\r\nHOME\r\n", sent());
    }

    @Test
    void j10PrintsToAFileAndBack(@TempDir Path folder) throws Exception {
        // With the classes loaded from a folder and not a jar, file mode writes into the working
        // directory, so the files are collected there.
        Path here = Paths.get(System.getProperty("user.dir"));
        Files.write(folder.resolve("logo.pcx"), new byte[] {1, 2, 3});
        printer.setPrintMode("F");
        assertTrue(printer.clearBuffer());
        assertTrue(printer.downloadPCX(folder.toString(), "logo.pcx"));
        // Mode X keeps writing to the file, so PRINT lands there and not on the socket.
        printer.setPrintMode("X");
        assertTrue(printer.printLabel(1, 1));
        assertEquals("CLS\r\nDOWNLOAD F,\"logo.pcx\",3,\1\2\3\r\nPRINT 1, 1\r\n", Peer.takeFiles(here));
        // Back in P mode, FORMFEED reaches the socket and no new command file appears.
        printer.setPrintMode("P");
        assertTrue(printer.formFeed());
        assertEquals("FORMFEED\r\n", sent());
        assertEquals("", Peer.takeFiles(here));
    }

    @Test
    void everyCommandFailsBeforeOpenPort() throws Exception {
        // A never-opened instance: every boolean command, closePort included, returns false. The
        // queries return -1, tag reads return Disconnected, and getRealTimeStatus stores
        // disconnected.
        final NetGTSPL closed = new NetGTSPL();
        BooleanSupplier[] commands = {
            () -> closed.clearBuffer(), () -> closed.setup(1, 1, 1, 1, 0, 1, 0),
            () -> closed.barcode(0, 0, "128", 1, 0, 0, 1, 1, "1"), () -> closed.qrocde(0, 0, "L", 1, "A", 0, "1"),
            () -> closed.printFont(0, 0, "3", 0, 1, 1, "A"), () -> closed.printFontBlock(0, 0, 1, 1, "3", 0, 1, 1, 0, 0, "A"),
            () -> closed.printLabel(1, 1), () -> closed.formFeed(), () -> closed.noBackFeed(),
            () -> closed.downloadPCX(".", "a.pcx"), () -> closed.downloadBMP(".", "a.bmp"), () -> closed.printPRN(".", "a.prn"),
            () -> closed.setRealTimeStatus(true), () -> closed.setDirectionAndMirror(0, 0), () -> closed.setShift(0),
            () -> closed.printReverse(0, 0, 1, 1), () -> closed.setOffset(0), () -> closed.setCutMode(0, 1),
            () -> closed.setAfterPrintAction(0), () -> closed.genericDefault(), () -> closed.sensorDefault(),
            () -> closed.rfidSetupDefault(), () -> closed.WifiFrequency("F"), () -> closed.writeUHF("A", 0, 1, "EPC", "A"),
            () -> closed.writeHF("A", 0, 1, "A"), () -> closed.gen2EPCLock("L", "1"), () -> closed.gen2TIDLock("L", "1"),
            () -> closed.gen2USERLock("L", "1"), () -> closed.setAccessPWDAction("1", "1"), () -> closed.setKillPWDAction("1", "1"),
            () -> closed.setRFIDProcedure(0, 1, 0, 1, "0", 3, 1, "203"), () -> closed.setRFIDProcedure(0, 1, 0, 1, "0", 3, 1),
            () -> closed.labelCalibration(), () -> closed.writeGJB("A", 0, 1, "UM", "A", "1"),
            () -> closed.setGJBPwd("UII", "LOCK", "1", "2"), () -> closed.setGJBStatus("UM", "LOCK", "1"),
            () -> closed.killGJBTag("1"), () -> closed.closePort()
        };
        for (BooleanSupplier command : commands) {
            assertFalse(command.getAsBoolean());
        }
        assertEquals("-1", closed.getPrinterStatus(0));
        assertEquals("-1", closed.chktRealTimeStatusOpen(0));
        assertEquals("-1", closed.getPrinterSN("NET", 0));
        assertEquals("Disconnected", closed.readUHF("A", 0, 1, "EPC"));
        assertEquals("Disconnected", closed.readUHFQ("A", 0, 0));
        assertEquals("Disconnected", closed.readGJB("A", 0, 1, "UII", "1"));
        closed.getRealTimeStatus();
        assertEquals("disconnected", NetGTSPL.mRTStatus);
    }
}
