/*
 * Runs USBGTSPL in file mode and compares the command files it writes in the working directory
 * with the same text the network tests expect. It reuses CHINESE_LINES, SETTING_CASES and
 * writeFiles from NetGTSPLTest, so the two classes stay aligned. Before each test any leftover cmd
 * files are read and deleted, so each comparison sees only its own output. Only j2 touches the USB
 * path itself, with no device attached.
 */
package com.ixlevik.gtspl;

import static com.ixlevik.gtspl.NetGTSPLTest.CHINESE_LINES;
import static com.ixlevik.gtspl.NetGTSPLTest.SETTING_CASES;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * No USB printer is attached here: the commands run in "F" mode, whose file holds the bytes that
 * "P" mode sends. The classes run from target/classes, so the file goes to the working directory.
 */
class USBGTSPLTest {

    /**
     * The working directory, where file mode puts its output when the classes come from a folder.
     */
    private final Path here = Paths.get(System.getProperty("user.dir"));
    private USBGTSPL printer;

    @BeforeEach
    void toFile() throws Exception {
        // Clears cmd files left by earlier tests or runs, and also fails if one is misnamed.
        Peer.takeFiles(here);
        printer = new USBGTSPL();
        // No port is opened, because file mode needs none.
        printer.setPrintMode("F");
    }

    @Test
    void j2FindsNoPrinterAndFreesLibusb() {
        USBGTSPL usb = new USBGTSPL();
        // With no printer attached, openPort returns -4 and the device list is empty. closePort
        // and freeAllResource must then run without throwing.
        assertEquals(-4, usb.openPort());
        assertTrue(usb.getDeviceList().isEmpty());
        usb.closePort();
        usb.freeAllResource();
    }

    @Test
    void j3PrintsALabel() throws Exception {
        printer.clearBuffer();
        // Unlike the network class, the USB class writes no space after the comma in SIZE, GAP and
        // BLINE, while PRINT keeps its space.
        printer.setup(40, 30, 4, 8, 0, 2, 0);
        printer.setup(40, 30, 4, 8, 1, 3, 1);
        printer.printFont(10, 20, "3", 0, 1, 1, "ABC");
        printer.printFontBlock(0, 0, 300, 100, "2", 0, 1, 1, 2, 1, "A B");
        printer.barcode(20, 70, "128", 50, 1, 0, 2, 2, "123456");
        printer.qrocde(220, 20, "L", 4, "A", 0, "gtspl");
        printer.printReverse(1, 2, 3, 4);
        printer.printLabel(2, 3);
        printer.formFeed();
        assertEquals("CLS\r\n"
                + "SIZE 40 mm,30 mm\r\nSPEED 4\r\nDENSITY 8\r\nGAP 2 mm,0 mm\r\n"
                + "SIZE 40 mm,30 mm\r\nSPEED 4\r\nDENSITY 8\r\nBLINE 3 mm,1 mm\r\n"
                + "TEXT 10,20,\"3\",0,1,1,\"ABC\"\r\n"
                + "BLOCK 0,0,300,100,\"2\",0,1,1,2,1,\"A B\"\r\n"
                + "BARCODE 20,70,\"128\",50,1,0,2,2,\"123456\"\r\n"
                + "QRCODE 220,20,L,4,A,0,\"gtspl\"\r\n"
                + "REVERSE 1,2,3,4\r\nPRINT 2, 3\r\nFORMFEED\r\n", Peer.takeFiles(here));
    }

    @Test
    void fontNamePicksTheCharset() throws Exception {
        printer.printFont(0, 0, "TSS24.BF2", 0, 1, 1, "标签");
        printer.printFont(0, 0, "TST24.BF2", 0, 1, 1, "標籤");
        printer.printFontBlock(0, 0, 9, 9, "TSS16.BF2", 0, 1, 1, 0, 0, "标签");
        printer.printFontBlock(0, 0, 9, 9, "TST16.BF2", 0, 1, 1, 0, 0, "標籤");
        assertEquals(CHINESE_LINES, Peer.takeFiles(here));
    }

    @Test
    void j4SetsThePrinterUp() throws Exception {
        printer.setDirectionAndMirror(1, 1);
        printer.setShift(-5);
        printer.setOffset(1);
        printer.setCutMode(0, 2);
        // noBackFeed is not called here, so unlike the network test there is no SET TEAR OFF
        // before &CALIBRATE.
        printer.setAfterPrintAction(2);
        printer.labelCalibration();
        printer.WifiFrequency("FB_FREQUENCY_CHINA");
        printer.genericDefault();
        printer.sensorDefault();
        printer.rfidSetupDefault();
        assertEquals("DIRECTION 1,1\r\nSHIFT -5\r\nOFFSET 1.0 mm\r\n"
                + "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER 2\r\n"
                + "SET TEAR OFF\r\nSET REWIND OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET PEEL ON\r\n"
                + "&CALIBRATE,A,R\r\nWLAN FB FB_FREQUENCY_CHINA\r\n"
                + "&DEFAULT,n\r\n&DEFAULT,s\r\n&DEFAULT,i\r\n", Peer.takeFiles(here));
    }

    @Test
    void directionCutAndAfterPrintCases() throws Exception {
        printer.setDirectionAndMirror(0, 0);
        printer.setDirectionAndMirror(7, 7);
        printer.setCutMode(1, 3);
        printer.setCutMode(9, 4);
        printer.setAfterPrintAction(0);
        printer.setAfterPrintAction(1);
        printer.setAfterPrintAction(3);
        printer.setAfterPrintAction(9);
        assertEquals(SETTING_CASES, Peer.takeFiles(here));
    }

    @Test
    void j5SendsFiles(@TempDir Path folder) throws Exception {
        String files = NetGTSPLTest.writeFiles(folder);
        // Return values are not asserted; only the file content counts.
        printer.downloadPCX(folder.toString(), "logo.pcx");
        printer.downloadBMP(folder.toString(), "logo.bmp");
        printer.printPRN(folder.toString(), "label.prn");
        assertEquals(files, Peer.takeFiles(here));
    }

    @Test
    void j6AsksStatusAndSerial() throws Exception {
        // In file mode both queries return none, yet their requests are still written to the file:
        // ESC ! ? with no line end, then the serial read.
        assertEquals("none", printer.getPrinterStatus());
        assertEquals("none", printer.getPrinterSN("USB", 100));
        assertEquals("\u001b!?&TEST,READ,USB,SN@\r\n", Peer.takeFiles(here));
    }

    @Test
    void j8EncodesAndReadsTags() throws Exception {
        printer.writeUHF("H", 0, 4, "EPC", "E2801234");
        printer.writeHF("A", 1, 2, "AB");
        // Reads are interleaved here, so the expected order differs from the network test. Their
        // results go unchecked; only the commands written count.
        printer.readUHF("H", 0, 4, "EPC");
        printer.readUHFQ("H", 1, 0);
        printer.gen2EPCLock("L", "1234");
        printer.gen2TIDLock("PL", "1234");
        printer.gen2USERLock("U", "1234");
        printer.setAccessPWDAction("1", "0000");
        printer.setKillPWDAction("0", "0000");
        printer.setRFIDProcedure(0, 10, 1, 3, "1", 4, 2, "203");
        printer.setRFIDProcedure(0, 80, 1, 3, "1", 4, 2);
        printer.writeGJB("A", 0, 4, "UM", "DATA", "abcd");
        printer.readGJB("A", 0, 4, "UII", "12345678");
        printer.setGJBPwd("UII", "LOCK", "11111111", "22222222");
        printer.setGJBStatus("TID", "READ", "33333333");
        printer.killGJBTag("44444444");
        assertEquals("UHF WRITE H,0,4,EPC,\"E2801234\"\r\nHF WRITE A,1,2,\"AB\"\r\n"
                + "UHF READ H,0,4,EPC\r\nUHF QUERY H,1,0\r\n"
                + "UHF GEN2 EPC L,\"1234\"\r\nUHF GEN2 TID PL,\"1234\"\r\nUHF GEN2 USER U,\"1234\"\r\n"
                + "UHF GEN2 ACCESS 1,\"0000\"\r\nUHF GEN2 KILL 0,\"0000\"\r\n"
                + "SET RFID 0,80,1,3,1,4,2\r\nSET RFID 0,80,1,3,1,4,2\r\n"
                + "UHF GJB WRITE A,0,4,UM,\"DATA\",\"abcd\"\r\n"
                + "UHF GJB READ A,0,4,UII,\"12345678\"\r\n"
                + "UHF GJB SET UII,LOCK,\"11111111\",\"22222222\"\r\n"
                + "UHF GJB STATUS TID,READ,\"33333333\"\r\nUHF GJB KILL \"44444444\"\r\n", Peer.takeFiles(here));
    }

    @Test
    void readsCapTheSizeAndRefuseAFormat() throws Exception {
        // Sizes 20 and 13 are both written as 12, and format X returns Error Format and writes
        // nothing.
        printer.readUHF("A", 0, 20, "TID");
        printer.readGJB("H", 0, 13, "UM", "pwd");
        assertEquals("Error Format", printer.readUHF("X", 0, 4, "EPC"));
        assertEquals("Error Format", printer.readGJB("X", 0, 4, "UII", "pwd"));
        assertEquals("UHF READ A,0,12,TID\r\nUHF GJB READ H,0,12,UM,\"pwd\"\r\n", Peer.takeFiles(here));
    }

    @Test
    void rfidProcedureTurnsMmIntoDotsByDpi() throws Exception {
        // Same rounding as the network test: 118 dots at 300 dpi and 236 at 600. 400 dpi throws,
        // with nothing written.
        printer.setRFIDProcedure(0, 10, 0, 1, "0", 3, 1, "300");
        printer.setRFIDProcedure(0, 10, 0, 1, "0", 3, 1, "600");
        assertThrows(IllegalStateException.class, () -> printer.setRFIDProcedure(0, 10, 0, 1, "0", 3, 1, "400"));
        assertEquals("SET RFID 0,118,0,1,0,3,1\r\nSET RFID 0,236,0,1,0,3,1\r\n", Peer.takeFiles(here));
    }

    @Test
    void j9AndJ10SendAnyCommandToAFile() throws Exception {
        printer.sendCommand("SOUND 1,100\r\n");
        // Mode X still writes to the file, so both commands end up there in order.
        printer.setPrintMode("X");
        printer.sendCommand("HOME\r\n");
        assertEquals("SOUND 1,100\r\nHOME\r\n", Peer.takeFiles(here));
    }
}
