/*
 * Builds one small label (clear, size, a text line, a 128 barcode and a QR code, then print)
 * through either the network class or the USB class, picked by the first argument, and then shows
 * the status and serial answers. With a last argument F the same commands go to a command file
 * instead. The network branch still opens its port first, while the USB branch skips opening and
 * freeing the device.
 */
import java.io.File;

import com.ixlevik.gtspl.NetGTSPL;
import com.ixlevik.gtspl.USBGTSPL;

/**
 * Prints one label with the library, as a caller does.
 *
 * java -cp "target/lib/*" example/LabelExample.java net HOST PORT [F]
 * java -cp "target/lib/*" example/LabelExample.java usb [F]
 *
 * A last argument F writes the commands to a cmd<time>.txt file instead of the printer.
 */
public class LabelExample {

    public static void main(String[] args) {
        // Only an exact last argument F turns on file mode. In net HOST PORT the last argument is
        // the port, so the commands go to the printer.
        boolean toFile = args[args.length - 1].equals("F");
        String folder;
        // Any first argument other than net takes the USB branch.
        if (args[0].equals("net")) {
            NetGTSPL printer = new NetGTSPL();
            if (printer.openPort(args[1], Integer.parseInt(args[2])) == false) {
                System.out.println("openPort failed");
                return;
            }
            // File mode is set only after the port has opened, so the host must still be
            // reachable.
            if (toFile) printer.setPrintMode("F");
            printer.clearBuffer();
            printer.setup(40, 30, 4, 8, 0, 2, 0);
            printer.printFont(20, 20, "3", 0, 1, 1, "gtspl");
            printer.barcode(20, 70, "128", 50, 1, 0, 2, 2, "123456");
            printer.qrocde(220, 20, "L", 4, "A", 0, "gtspl");
            printer.printLabel(1, 1);
            System.out.println("status: " + printer.getPrinterStatus(500));
            System.out.println("serial: " + printer.getPrinterSN("NET", 500));
            printer.closePort();
            folder = printer.getJarFilePath();
        } else {
            USBGTSPL printer = new USBGTSPL();
            if (toFile) {
                printer.setPrintMode("F");
            } else {
                int code = printer.openPort();
                // A nonzero code ends the run, after the USB resources are freed.
                if (code != 0) {
                    System.out.println("openPort: " + code);
                    printer.freeAllResource();
                    return;
                }
            }
            printer.clearBuffer();
            printer.setup(40, 30, 4, 8, 0, 2, 0);
            printer.printFont(20, 20, "3", 0, 1, 1, "gtspl");
            printer.barcode(20, 70, "128", 50, 1, 0, 2, 2, "123456");
            printer.qrocde(220, 20, "L", 4, "A", 0, "gtspl");
            printer.printLabel(1, 1);
            System.out.println("status: " + printer.getPrinterStatus());
            System.out.println("serial: " + printer.getPrinterSN("USB", 500));
            // In file mode nothing was opened, so nothing is closed or freed.
            if (toFile == false) {
                printer.closePort();
                printer.freeAllResource();
            }
            folder = printer.getJarFilePath();
        }
        if (toFile) System.out.println("commands written to cmd<time>.txt in " + new File("/" + folder));
    }
}
