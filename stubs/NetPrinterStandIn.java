/*
 * A stand-in for a TSPL network printer with an RFID encoder. It is not a printer and prints
 * nothing: it lets NetGTSPL run on a machine that has no printer. It listens on 127.0.0.1 only,
 * serves one connection after another, prints every command it receives on a line of its own,
 * and answers only the queries that NetGTSPL sends, from the state it keeps.
 *
 * java stubs/NetPrinterStandIn.java PORT [SERIAL]
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetPrinterStandIn {

    private static final Pattern DOWNLOAD = Pattern.compile("DOWNLOAD F,\"([^\"]*)\",(\\d+),");
    private static final byte[] STATUS_QUERY = {0x1B, 0x21, 0x3F};
    private static final byte[] NO_TAG = {0x6C, 0x00};

    private final String mSerial;
    /**
     * Every status query gets this same byte, while a printer reports its current state.
     */
    private final byte mStatus = 0x00;      //ready
    private int mRealTimeStatus = 0;
    private final Map<String, String> mBanks = new HashMap<String, String>();

    public NetPrinterStandIn(String serial) {
        mSerial = serial;
    }

    public static void main(String[] args) throws IOException {
        NetPrinterStandIn printer = new NetPrinterStandIn(args.length > 1 ? args[1] : "STANDIN0001");
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("stand-in printer on 127.0.0.1:" + args[0]);
        while (true) {
            try (Socket socket = server.accept()) {
                printer.serve(new BufferedInputStream(socket.getInputStream()), socket.getOutputStream());
            } catch (IOException e) {
                System.out.println("connection: " + e);
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                String command = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).trim();
                line.reset();
                if (!command.isEmpty()) {
                    show(command);
                    answer(command, out);
                }
                continue;
            }
            line.write(b);
            if (line.size() == 3 && Arrays.equals(line.toByteArray(), STATUS_QUERY)) {
                //ESC ! ? comes with no line end
                System.out.println("ESC ! ?");
                out.write(mStatus);
                out.flush();
                line.reset();
            } else if (b == ',') {
                Matcher m = DOWNLOAD.matcher(new String(line.toByteArray(), StandardCharsets.ISO_8859_1));
                if (m.matches()) {
                    //file data follows the header, then CRLF
                    int size = Integer.parseInt(m.group(2));
                    int skipped = 0;
                    while (skipped < size + 2 && in.read() != -1) {
                        skipped++;
                    }
                    System.out.println("DOWNLOAD \"" + m.group(1) + "\" " + size + " bytes");
                    line.reset();
                }
            }
        }
    }

    private void show(String command) {
        //print the bytes as they came, so GB2312 or Big5 text shows in a terminal set to it
        System.out.write(command.getBytes(StandardCharsets.ISO_8859_1), 0, command.length());
        System.out.println();
    }

    private void answer(String command, OutputStream out) throws IOException {
        if (command.startsWith("&TEST,READ,") && command.endsWith(",SN@")) {
            out.write(("FB:" + mSerial + "\r\n").getBytes(StandardCharsets.US_ASCII));
        } else if (command.startsWith("&PRINTER_STATUS,E,SET,")) {
            mRealTimeStatus = Integer.parseInt(command.substring("&PRINTER_STATUS,E,SET,".length()).trim());
            if (mRealTimeStatus == 1) {
                out.write(mStatus);
            }
        } else if (command.equals("&PRINTER_STATUS,E,GET")) {
            out.write(("FB:" + mRealTimeStatus + "\r\n").getBytes(StandardCharsets.US_ASCII));
        } else if (command.startsWith("UHF WRITE ") || command.startsWith("UHF GJB WRITE ")) {
            //...,<bank>,"<data>"[,"<password>"]
            int quote = command.indexOf('"');
            String[] fields = command.substring(0, quote).split(",");
            mBanks.put(fields[fields.length - 1], command.substring(quote + 1, command.indexOf('"', quote + 1)));
        } else if (command.startsWith("UHF GJB READ ")) {
            //...,<bank>,"<password>"
            String[] fields = command.substring(0, command.indexOf('"')).split(",");
            reply(mBanks.get(fields[fields.length - 1]), out);
        } else if (command.startsWith("UHF READ ")) {
            String[] fields = command.split(",");
            reply(mBanks.get(fields[fields.length - 1]), out);
        } else if (command.startsWith("UHF QUERY ")) {
            reply(mBanks.get("EPC"), out);
        } else {
            return;
        }
        out.flush();
    }

    private void reply(String data, OutputStream out) throws IOException {
        out.write(data == null ? NO_TAG : data.getBytes(StandardCharsets.ISO_8859_1));
    }
}
