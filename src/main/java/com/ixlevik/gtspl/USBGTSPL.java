/*
 * Sends label-printer commands, built as plain text lines, to a USB printer through the usb4java
 * binding of libusb, or appends the same bytes to a timestamped file instead. getDeviceList and
 * openPort find the first attached device whose vendor ID matches one of three constants, then
 * open it and claim interface 0. The resulting handle in mdDeviceHandle is shared by
 * writeDataToPrinter, which sends bulk OUT transfers, and by read, which takes bulk IN transfers.
 * Every command method builds a string, encodes it and routes it by the printMode field, so a "P"
 * call needs a successful openPort first. Query methods write a request and then read a fixed-size
 * reply, while closePort and freeAllResource undo the opening steps in reverse order.
 */
package com.ixlevik.gtspl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.usb4java.BufferUtils;
import org.usb4java.Context;
import org.usb4java.Device;
import org.usb4java.DeviceDescriptor;
import org.usb4java.DeviceHandle;
import org.usb4java.DeviceList;
import org.usb4java.LibUsb;
import org.usb4java.LibUsbException;

/**
 * One instance holds one libusb context, one device handle and one output mode, and every method
 * reads or changes that shared state.
 */
public class USBGTSPL {

    /**
     * Device that openPort opens; while null, openPort picks the first match from getDeviceList,
     * and closePort sets it back to null so the next open picks again.
     */
    public Device mUSBDevice;

    /**
     * Last libusb status from openPort; -1 means not opened, and LibUsb.SUCCESS (0) means the
     * interface was claimed, which makes later openPort calls return at once.
     */
    private int mUSBConnection = -1;

    /**
     * Vendor IDs in the three fields below are the only ones getDeviceList accepts; a device with
     * any other idVendor is skipped.
     */
    private final short VID_GS = (short) 0x0471;

    private final short VID_UROVO = (short) 0x0512;

    private final short VID_TSC = (short) 0x1203;

    /**
     * Interface number that openPort detaches from the kernel driver and claims, and that
     * closePort releases.
     */
    private final byte INTERFACE = (byte) 0;
  
    /**
     * As an unsigned byte -126 is 0x82; in a USB endpoint address the high bit marks the
     * device-to-host direction, so read uses this for replies.
     */
    private final byte IN_ENDPOINT = -126;
   
    /**
     * Endpoint address 0x01 has the direction bit clear, so writeDataToPrinter sends
     * host-to-device data through it.
     */
    private final byte OUT_ENDPOINT = 1;
   
    /**
     * Timeout in milliseconds passed to every bulk transfer, both write and read.
     */
    private final int TIMEOUT = 3000;
    /**
     * getDeviceList empties this list on every call and fills it with the matches it finds.
     */
    private ArrayList<Device> mDeviceArrayList = new ArrayList<Device>();

    /**
     * Raw libusb device list from the latest getDeviceList call; freeAllResource frees it and
     * unreferences its devices.
     */
    public DeviceList mDeviceList;
    /**
     * Created and initialised lazily on the first getDeviceList call, then reused by every later
     * call until freeAllResource exits it.
     */
    public Context mContext;
    /**
     * Handle filled by LibUsb.open in openPort; both USB transfer methods use it, so it must be
     * open before any "P" mode command is sent.
     */
    public DeviceHandle mdDeviceHandle;

    /**
     * Output route read by every command method: "P" sends over USB and "F" appends to a file;
     * setPrintMode accepts only these two values.
     */
    private String printMode = "P";

    
    /**
     * Builds the list of matching printers by scanning every device libusb reports and comparing
     * the vendor ID from its descriptor with the three vendor ID fields.
     */
    public ArrayList<Device> getDeviceList()  {
        
        // The context is set up only once, so repeated scans reuse the same libusb session; a
        // negative init code throws LibUsbException before any scan.
        if (mContext == null) {
            mContext = new Context();
            int result = LibUsb.init(mContext);
            if (result < 0) {
                throw new LibUsbException("Unable to initialize libusb", result);
            }
            System.out.println("Libusb initialized successfully.");
        }

	// A new DeviceList is fetched on each call, so the scan reflects devices plugged in or removed
	// since the last call.
	mDeviceList = new DeviceList();
	int result = LibUsb.getDeviceList(mContext, mDeviceList);
	if (result < 0) throw new LibUsbException("Unable to get device list", result);
	// The same ArrayList instance is cleared and refilled, so a list a caller kept from an earlier
	// call changes too; with no matches it is empty, not null.
	mDeviceArrayList.clear();

            // A failed descriptor read on any single device throws and ends the scan, so devices
            // after it are not checked.
            for (Device device : mDeviceList) {
                 //Get the device descriptor to see vendor and product id
                final DeviceDescriptor descriptor = new DeviceDescriptor();
                result = LibUsb.getDeviceDescriptor(device, descriptor);
                if (result < 0) throw new LibUsbException("Unable to read device descriptor", result);
            
                // idVendor is a signed short, and the constants are cast to short the same way, so
                // the equality test compares the same 16 bits.
                short vendorID = descriptor.idVendor();
               
if(vendorID == VID_GS || vendorID == VID_TSC || vendorID == VID_UROVO){
                           
	       mDeviceArrayList.add(device);
                }
              
            }
        return mDeviceArrayList;
    }

    /**
     * Opens the chosen printer and claims its interface, and returns a libusb status code; 0 means
     * ready, LibUsb.ERROR_NO_DEVICE means no matching device was found, and other negative values
     * come from open or claim.
     */
    public int openPort() {

        // The device list is rescanned on every call, even when a device is already chosen or
        // open.
        mDeviceArrayList=getDeviceList();
        // An already chosen device is kept; only when none is chosen does the first match from the
        // scan become the target.
        if (mUSBDevice == null) {
            if (mDeviceArrayList.isEmpty()) {
                return LibUsb.ERROR_NO_DEVICE;
            }
            mUSBDevice = mDeviceArrayList.get(0);
        }

        // A stored SUCCESS skips all opening steps, so calling openPort twice does not open a
        // second handle.
        if (mUSBConnection != LibUsb.SUCCESS) {
            mdDeviceHandle = new DeviceHandle();
         mUSBConnection = LibUsb.open(mUSBDevice, mdDeviceHandle);
         if(mUSBConnection!=LibUsb.SUCCESS){
             return mUSBConnection;
         }
         
        // kernelDriverActive returns 1 when a kernel driver holds the interface; it must be
        // detached first, or claiming the interface would fail.
        boolean detach = LibUsb.kernelDriverActive(mdDeviceHandle, INTERFACE)==1;
        if(detach){
               System.err.println("Usb kernel  Driver active"+ "\n");
            LibUsb.detachKernelDriver(mdDeviceHandle, INTERFACE);
        }
        
    // The claim result replaces the open result, so a failed claim leaves a non-zero code and the
    // next call opens again from the start.
    mUSBConnection = LibUsb.claimInterface(mdDeviceHandle, INTERFACE);
   
         System.err.println("connect successfully");
         return mUSBConnection;
        }
        
         // Reached only when the port was already open, so the stored SUCCESS is returned.
         return mUSBConnection;
    }

    /**
     * Releases the interface, closes the handle and resets the device, handle and status fields,
     * so the next openPort starts over with a fresh scan and selection.
     */
    public void closePort() {
        
        try {
            LibUsb.releaseInterface(mdDeviceHandle, INTERFACE);
            LibUsb.close(mdDeviceHandle);
            // The fields are reset only after release and close have returned; if either throws,
            // the catch prints the exception and the old state remains.
            mUSBConnection = -1;
            mUSBDevice = null;
            mdDeviceHandle = null;
        } catch (Exception E) {
            System.err.println("" + E);
        }
        
    }
    
    /**
     * Frees the device list from the latest scan with unref set to true, then ends the libusb
     * context; it expects getDeviceList to have run so both fields are set.
     */
    public void freeAllResource() {
    LibUsb.freeDeviceList(mDeviceList, true);
    LibUsb.exit(mContext);
    }

    //setup command
    public void setup(int width, int height, int speed, int density, int sensor, int sensorDistance, int sensorOffset) {
        // Sends page setup as four CRLF-terminated lines; for example setup(60, 40, 4, 8, 0, 3, 0)
        // produces "SIZE 60 mm,40 mm", "SPEED 4", "DENSITY 8" and "GAP 3 mm,0 mm".
        String command = "";
        String size = "SIZE " + width + " mm," + height + " mm";
        String speed_value = "SPEED " + speed;
        String density_value = "DENSITY " + density;
        //search for label sensor
        String sensor_value = "";
        // sensor 0 picks GAP and 1 picks BLINE; any other value leaves the sensor line empty, so
        // the command ends with a bare CRLF.
        if (sensor == 0) {
            //gap
            sensor_value = "GAP " + sensorDistance + " mm," + sensorOffset + " mm";
        } else if (sensor == 1) {
            //bline
            sensor_value = "BLINE " + sensorDistance + " mm," + sensorOffset + " mm";
        }

        command = size + "\r\n" + speed_value + "\r\n" + density_value + "\r\n" + sensor_value + "\r\n";
        try {
            // This UTF-8 encode, and the same pattern in the other command methods, names a
            // charset every Java platform must support, so the catch is not expected to run.
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //print 1D barcode
    public void barcode(int x, int y, String type, int height, int human_readable, int rotation, int narrow, int wide, String content) {
        // Builds one BARCODE line in which type and content are wrapped in double quotes and every
        // numeric field is written as a plain decimal, in the order of the parameters.
        String command = "";
        String barcode = "BARCODE ";
        String position = x + "," + y;
        String mode = "\"" + type + "\"";
        String content_value = "\"" + content + "\"";
        command = barcode + position + "," + mode + "," + height + "," + human_readable + "," + rotation + "," + narrow + "," + wide + "," + content_value + "\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //QR code
    public void qrocde(int x, int y, String ECCLevel, int cellWidth, String mode, int rotation, String content) {
        // Builds one QRCODE line; only content is quoted, while ECCLevel and mode are inserted
        // exactly as passed, so the caller supplies their printer-side spelling.
        String command = "";
        String qrcode = "QRCODE ";
        String position = x + "," + y;
        String content_value = "\"" + content + "\"";
        command = qrcode + position + "," + ECCLevel + "," + cellWidth + "," + mode + "," + rotation + "," + content_value + "\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //print TEXT
    public void printFont(int x, int y, String fontstyle, int rotation, int x_scale, int y_scale, String content) {
        // Builds a TEXT line with quoted font name and content, then picks the byte encoding from
        // the font name before sending.
        String command = "";
        String text = "TEXT ";
        String position = x + "," + y;
        String fontstyle_value = "\"" + fontstyle + "\"";
        String content_value = "\"" + content + "\"";

        command = text + position + "," + fontstyle_value + "," + rotation + "," + x_scale + "," + y_scale + "," + content_value + "\r\n";
        try {
            byte cmdBuffer[];
            // The four font names listed here choose GB2312 or Big5, so content in those fonts is
            // sent in that two-byte encoding; any other font uses the platform default charset,
            // which can differ between machines.
            if (fontstyle.equals("TSS24.BF2") || fontstyle.equals("TSS16.BF2")) {
                //simplified chinese
                cmdBuffer = command.getBytes("GB2312");
            } else if (fontstyle.equals("TST24.BF2") || fontstyle.equals("TST16.BF2")) {
                //traditional chinese
                cmdBuffer = command.getBytes("Big5");
            } else {
                //platform default charset
                cmdBuffer = command.getBytes();
            }
            if (printMode.equals("P")) {
                writeDataToPrinter(cmdBuffer);
            } else {
                //"F"
                writeDataToFile(cmdBuffer);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //print TEXT block
    public void printFontBlock(int x, int y, int width, int height, String fontstyle, int rotation, int x_scale, int y_scale, int space, int align, String content) {
        // Same as printFont but builds a BLOCK line with a width and height box plus space and
        // align fields; the font name selects the charset by the same rule.
        String command = "";
        String block = "BLOCK ";
        String position = x + "," + y + "," + width + "," + height;
        String fontstyle_value = "\"" + fontstyle + "\"";
        String content_value = "\"" + content + "\"";

        command = block + position + "," + fontstyle_value + "," + rotation + "," + x_scale + "," + y_scale + "," + space + "," + align + "," + content_value + "\r\n";
        try {
            byte cmdBuffer[];
            if (fontstyle.equals("TSS24.BF2") || fontstyle.equals("TSS16.BF2")) {
                //simplified chinese
                cmdBuffer = command.getBytes("GB2312");
            } else if (fontstyle.equals("TST24.BF2") || fontstyle.equals("TST16.BF2")) {
                //traditional chinese
                cmdBuffer = command.getBytes("Big5");
            } else {
                //platform default charset
                cmdBuffer = command.getBytes();
            }
            if (printMode.equals("P")) {
                writeDataToPrinter(cmdBuffer);
            } else {
                //"F"
                writeDataToFile(cmdBuffer);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //clear image buffer
    public void clearBuffer() {
        // Sends the fixed CLS line; it is usually sent before placing items for a new label so the
        // image buffer starts empty.
        String command = "CLS\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //print and feed paper to the beginning position of the next label
    public void formFeed() {
        // Sends the fixed FORMFEED line with no parameters.
        String command = "FORMFEED\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //print label
    public void printLabel(int set, int copy) {
        // Writes the two counts with a space after the comma; printLabel(1, 2) sends "PRINT 1, 2"
        // followed by CRLF.
        String command = "PRINT " + set + ", " + copy + "\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Uploads a file to the printer as a DOWNLOAD command: a text header that gives the byte
     * count, then the raw file bytes, then CRLF.
     */
    public void downloadPCX(String filepath, String filename) {
        File file;
        String command = "";
        byte[] filedata;
        String system = System.getProperty("os.name");
        // The separator is chosen from os.name, so filepath is expected without a trailing
        // separator; "dir" and "a.pcx" give dir\a.pcx on Windows and dir/a.pcx elsewhere.
        if (system.contains("Windows")) {
            file = new File(filepath + "\\" + filename);
        } else {
            file = new File(filepath + "/" + filename);
        }
        try {
            filedata = Files.readAllBytes(file.toPath());
            // The length is the exact file size in bytes; a 1200-byte file named logo.pcx gives
            // the header DOWNLOAD F,"logo.pcx",1200, with the trailing comma just before the data.
            command = "DOWNLOAD F,\"" + filename + "\"," + filedata.length + ",";

            byte[] sendData = command.getBytes("UTF-8");
            byte[] endData = "\r\n".getBytes();
            if (printMode.equals("P")) {
                // In printer mode the header, the data and the end line go out as three separate
                // bulk transfers in this order.
                writeDataToPrinter(sendData);
                writeDataToPrinter(filedata);
                writeDataToPrinter(endData);
            } else {
                //"F" in one write, so that the whole download lands in one file
                writeDataToFile(ByteBuffer.allocate(sendData.length + filedata.length + endData.length).put(sendData).put(filedata).put(endData).array());
            }
        } catch (IOException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same steps as downloadPCX, with the same header format, for a BMP file.
     */
    public void downloadBMP(String filepath, String filename) {
        File file;
        String command = "";
        byte[] filedata;
        String system = System.getProperty("os.name");
        if (system.contains("Windows")) {
            file = new File(filepath + "\\" + filename);
        } else {
            file = new File(filepath + "/" + filename);
        }
        try {
            filedata = Files.readAllBytes(file.toPath());
            command = "DOWNLOAD F,\"" + filename + "\"," + filedata.length + ",";

            byte[] sendData = command.getBytes("UTF-8");
            byte[] endData = "\r\n".getBytes();
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
                writeDataToPrinter(filedata);
                writeDataToPrinter(endData);
            } else {
                //"F" in one write, so that the whole download lands in one file
                writeDataToFile(ByteBuffer.allocate(sendData.length + filedata.length + endData.length).put(sendData).put(filedata).put(endData).array());
            }
        } catch (IOException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //print prn file
    public void printPRN(String filepath, String filename) {
        // Sends the whole file exactly as stored, adding no header or line ending, so the file
        // itself must hold complete printer commands.
        File file;
        byte[] filedata;
        String system = System.getProperty("os.name");
        if (system.contains("Windows")) {
            file = new File(filepath + "\\" + filename);
        } else {
            file = new File(filepath + "/" + filename);
        }
        try {
            filedata = Files.readAllBytes(file.toPath());
            if (printMode.equals("P")) {
                writeDataToPrinter(filedata);
            } else {
                //"F"
                writeDataToFile(filedata);
            }
        } catch (IOException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //getVersion: taken from the five characters before the jar file extension
    public String getLibraryVersion() {
        // The version is cut from the code source path by position; for a path ending in
        // x-1.2.3.jar, indexes length-9 through length-5 give "1.2.3".
        URL jarLocation = USBGTSPL.class.getProtectionDomain().getCodeSource().getLocation();
        String path = jarLocation.getPath();
        int length = path.length();
        String version = "";
        // A path shorter than nine characters makes charAt throw StringIndexOutOfBoundsException,
        // which is not caught here.
        for (int i = length - 9; i <= length - 5; i++) {
            version += path.charAt(i);
        }
        return version;
    }

    //getPrinterStatus
    public String getPrinterStatus() {
        // Sends the three-byte query ESC ! ? and returns the one reply byte as two uppercase hex
        // digits, for example byte 0x0A gives "0A".
        byte sendData[] = {'\033', '!', '?'};
        String query = "";
        if (printMode.equals("P")) {
            writeDataToPrinter(sendData);
            // Exactly one byte is requested from the IN endpoint; the reply is taken to be a
            // single status byte.
            byte[] byteData = new byte[1];

            ByteBuffer dataBuffer = read(1);
            dataBuffer.get(byteData);

            // Only the fifteen byte values listed map to a string; any other value, such as 0x06,
            // leaves the result as the empty string.
            if (byteData[0] == (byte) 0x00) {
                query = "00";
            } else if (byteData[0] == (byte) 0x01) {
                query = "01";
            } else if (byteData[0] == (byte) 0x02) {
                query = "02";
            } else if (byteData[0] == (byte) 0x03) {
                query = "03";
            } else if (byteData[0] == (byte) 0x04) {
                query = "04";
            } else if (byteData[0] == (byte) 0x05) {
                query = "05";
            } else if (byteData[0] == (byte) 0x08) {
                query = "08";
            } else if (byteData[0] == (byte) 0x09) {
                query = "09";
            } else if (byteData[0] == (byte) 0x0A) {
                query = "0A";
            } else if (byteData[0] == (byte) 0x0B) {
                query = "0B";
            } else if (byteData[0] == (byte) 0x0C) {
                query = "0C";
            } else if (byteData[0] == (byte) 0x0D) {
                query = "0D";
            } else if (byteData[0] == (byte) 0x10) {
                query = "10";
            } else if (byteData[0] == (byte) 0x20) {
                query = "20";
            } else if (byteData[0] == (byte) 0x80) {
                query = "80";
            }

        } else {
            // In file mode no reply can be read, so the query is written to the file and "none" is
            // returned.
            writeDataToFile(sendData);
            query = "none";
        }
        return query;
    }

    //get printer serial number
    public String getPrinterSN(String s_interface, int delaytime) {
        // Asks the printer for its serial number over the named interface and returns the reply
        // text without the "FB:" marker and line breaks.
        String command = "";
        command = "&TEST," + "READ," + s_interface + ",SN@\r\n";
        String result;

        if (printMode.equals("P")) {
            writeDataToPrinter(command.getBytes());

            // Replies are read in fixed 33-byte chunks, and the same buffer is reused for the
            // second read.
            byte[] buffer = new byte[33];

            ByteBuffer dataBuffer = read(33);
            dataBuffer.get(buffer);

            try {
                result = new String(buffer, "UTF-8");
                // When the first chunk carries the "FB:" marker, it is taken as the whole answer
                // after removing the marker and CRLF and trimming.
                if (result.contains("FB:")) {
                    result = result.replace("FB:", "").replace("\r\n", "").trim();
                } else {
                    // Otherwise a second 33-byte chunk is read and cleaned the same way, then its
                    // last character is dropped.
                    dataBuffer = read(33);
                    dataBuffer.get(buffer);
                    String result_re = new String(buffer, "UTF-8");
                    result_re = result_re.replace("FB:", "").replace("\r\n", "").trim();
                    // A second chunk that trims to an empty string makes substring throw
                    // StringIndexOutOfBoundsException, and the method returns "none".
                    result_re = result_re.substring(0, result_re.length() - 1);
                    result = result_re;
                }
            } catch (UnsupportedEncodingException | StringIndexOutOfBoundsException ex) {
                Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
                return "none";
            }
        } else {
            // File mode writes the request to the file and returns "none", because no reply can be
            // read.
            writeDataToFile(command.getBytes());
            result = "none";
        }
        return result;
    }

    //set the direction and mirror
    public void setDirectionAndMirror(int direction, int mirror) {
        // Builds DIRECTION with an optional mirror field; any direction other than 0 or 1 is sent
        // as 0.
        String command = "";
        String direction_cmd = "DIRECTION ";

        switch (direction) {
            case 0:
                direction_cmd += "0";
                break;
            case 1:
                direction_cmd += "1";
                break;
            default:
                direction_cmd += "0";
                break;
        }
        switch (mirror) {
            case 0:
                direction_cmd += ",0\r\n";
                break;
            case 1:
                direction_cmd += ",1\r\n";
                break;
            default:
                // Any mirror other than 0 or 1 omits the mirror field, so setDirectionAndMirror(1,
                // 5) sends "DIRECTION 1" and CRLF.
                direction_cmd += "\r\n";
                break;
        }
        command = direction_cmd;
        try {

            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //set the label to move a specified dimension or offset from its original position
    public void setShift(int shiftY) {
        // Sends SHIFT with the signed value as given; negative numbers keep their minus sign.
        String command = "";
        command = "SHIFT " + shiftY + "\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //reverse print specified area
    public void printReverse(int x_start, int y_start, int x_width, int y_height) {
        // Sends REVERSE with the four numbers in parameter order, with no range checks.
        String command = "";
        command = "REVERSE " + x_start + "," + y_start + "," + x_width + "," + y_height + "\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //set the offset
    public void setOffset(double offset) {
        // The offset is written with Double.toString, so 1.5 gives "OFFSET 1.5 mm" and 2 gives
        // "OFFSET 2.0 mm".
        String command = "OFFSET " + offset + " mm\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //set cutter mode
    public void setCutMode(int mode, int piece) {
        String command = "";
        // Each branch first turns off tear, rewind and peel, then turns off one cutter setting and
        // sets the other to piece; mode 0 uses PARTIAL_CUTTER and every other mode uses CUTTER.
        switch (mode) {
            case 0:
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER " + piece + "\r\n";
                break;
            case 1:
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET CUTTER " + piece + "\r\n";
                break;
            default:
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET CUTTER " + piece + "\r\n";
                break;
        }
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    //set after printing action
    public void setAfterPrintAction(int mode) {
        String command = "";
        // In each case every other setting is switched off before the chosen one is turned on
        // last: 1 turns on tear, 2 peel, 3 cutter with 1, and 0 switches all off; unknown modes
        // act like 1.
        switch (mode) {
            case 0:
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\n";
                break;
            case 1:
                command = "SET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET TEAR ON\r\n";
                break;
            case 2:
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET PEEL ON\r\n";
                break;
            case 3:
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET CUTTER 1\r\n";
                break;
            default:
                command = "SET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET TEAR ON\r\n";
                break;
        }
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //default
    //generic
    public void genericDefault() {
        // Sends a fixed &DEFAULT line; this and the next two methods differ only in the letter
        // after the comma.
        String command = "&DEFAULT,n\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //sensor
    public void sensorDefault() {
        String command = "&DEFAULT,s\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //RFID setup
    public void rfidSetupDefault() {
        String command = "&DEFAULT,i\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
	
	/**
	 * Inserts Frequency as given into a WLAN FB line, without quoting or checks.
	 */
	public void WifiFrequency(String Frequency) {
        String command = "WLAN FB "+Frequency+ "\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //UHF write
    public void writeUHF(String dataFormat, int startBlockNo, int byteSize, String Gen2MemoryBank, String datastring) {
        // Only datastring is quoted; with arguments ("H", 2, 4, "M", "1234") the line is UHF WRITE
        // H,2,4,M,"1234" and CRLF.
        String command = "UHF WRITE " + dataFormat + "," + startBlockNo + "," + byteSize + "," + Gen2MemoryBank + ",\"" + datastring + "\"\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //HF write
    public void writeHF(String dataFormat, int startBlockNo, int byteSize, String datastring) {
        // Same layout as writeUHF but without the memory bank field.
        String command = "HF WRITE " + dataFormat + "," + startBlockNo + "," + byteSize + ",\"" + datastring + "\"\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //UHF read
    public String readUHF(String dataFormat, int startBlockNo, int byteSize, String Gen2MemoryBank) {
        // Reads tag data and returns either a fixed message for a known error reply, the raw reply
        // decoded as UTF-8, or "Error Format" when dataFormat is not "H" or "A".
        String result = "";
        switch (dataFormat) {
            case "H":
            case "A":
                // byteSize above 12 is lowered to 12 before the command is built, so asking for 20
                // sends 12; values of 12 or less, including zero or negative ones, pass unchanged.
                if (byteSize > 12) {
                    byteSize = 12;
                }
                break;
            default:
                return "Error Format";
        }
        String cmd = "UHF READ " + dataFormat + "," + startBlockNo + "," + byteSize + "," + Gen2MemoryBank + "\r\n";
        try {
            byte sendData[] = cmd.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
                // The reply is read as one fixed 24-byte chunk, whatever byteSize was sent.
                byte[] byteData = new byte[24];

                ByteBuffer dataBuffer = read(24);
                dataBuffer.get(byteData);

                // A reply whose second byte is 0x00 and whose first byte is one of twelve listed
                // values maps to a fixed Chinese message; the same table appears in readUHFQ and
                // readGJB.
                if (byteData[0] == (byte) 0x6C && byteData[1] == (byte) 0x00) {
                    result = "沒有標籤存在";
                } else if (byteData[0] == (byte) 0x6D && byteData[1] == (byte) 0x00) {
                    result = "指令格式錯";
                } else if (byteData[0] == (byte) 0x64 && byteData[1] == (byte) 0x00) {
                    result = "其他錯誤";
                } else if (byteData[0] == (byte) 0x65 && byteData[1] == (byte) 0x00) {
                    result = "超過記憶體空間";
                } else if (byteData[0] == (byte) 0x66 && byteData[1] == (byte) 0x00) {
                    result = "記憶體被鎖住";
                } else if (byteData[0] == (byte) 0x67 && byteData[1] == (byte) 0x00) {
                    result = "讀取功率不足";
                } else if (byteData[0] == (byte) 0x68 && byteData[1] == (byte) 0x00) {
                    result = "非特定的錯誤";
                } else if (byteData[0] == (byte) 0x69 && byteData[1] == (byte) 0x00) {
                    result = "CRC錯誤";
                } else if (byteData[0] == (byte) 0x6A && byteData[1] == (byte) 0x00) {
                    result = "寫入中若發生錯誤時，回覆已寫入多少words數";
                } else if (byteData[0] == (byte) 0x6B && byteData[1] == (byte) 0x00) {
                    result = "寫入中若Tag標籤回覆錯誤時，錯誤碼加上已寫入多少words數";
                } else if (byteData[0] == (byte) 0x6E && byteData[1] == (byte) 0x00) {
                    result = "設定電源強度失敗";
                } else if (byteData[0] == (byte) 0x6F && byteData[1] == (byte) 0x00) {
                    result = "設定法規失敗";
                } else {
                    // Any other reply becomes text from all 24 bytes, so bytes past the real data
                    // are included in the string.
                    result = new String(byteData, "UTF-8");
                }
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    //UHF query
    public String readUHFQ(String dataFormat, int PCReturnStatus, int CRCReturnStatus) {
        // Sends a UHF QUERY line with the three values as given and interprets a 36-byte reply
        // using the same error table as readUHF; dataFormat is not checked here.
        String result = "";
        String cmd = "UHF QUERY " + dataFormat + "," + PCReturnStatus + "," + CRCReturnStatus + "\r\n";

        try {
            byte sendData[] = cmd.getBytes("UTF-8");

            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);

                // Waits two seconds after sending before reading, giving the printer time to
                // answer; an interrupt during the wait lands in the catch below.
                Thread.sleep(2000);
                byte[] byteData = new byte[36];

                ByteBuffer dataBuffer = read(36);
                dataBuffer.get(byteData);

                if (byteData[0] == (byte) 0x6C && byteData[1] == (byte) 0x00) {
                    result = "沒有標籤存在";
                } else if (byteData[0] == (byte) 0x6D && byteData[1] == (byte) 0x00) {
                    result = "指令格式錯";
                } else if (byteData[0] == (byte) 0x64 && byteData[1] == (byte) 0x00) {
                    result = "其他錯誤";
                } else if (byteData[0] == (byte) 0x65 && byteData[1] == (byte) 0x00) {
                    result = "超過記憶體空間";
                } else if (byteData[0] == (byte) 0x66 && byteData[1] == (byte) 0x00) {
                    result = "記憶體被鎖住";
                } else if (byteData[0] == (byte) 0x67 && byteData[1] == (byte) 0x00) {
                    result = "讀取功率不足";
                } else if (byteData[0] == (byte) 0x68 && byteData[1] == (byte) 0x00) {
                    result = "非特定的錯誤";
                } else if (byteData[0] == (byte) 0x69 && byteData[1] == (byte) 0x00) {
                    result = "CRC錯誤";
                } else if (byteData[0] == (byte) 0x6A && byteData[1] == (byte) 0x00) {
                    result = "寫入中若發生錯誤時，回覆已寫入多少words數";
                } else if (byteData[0] == (byte) 0x6B && byteData[1] == (byte) 0x00) {
                    result = "寫入中若Tag標籤回覆錯誤時，錯誤碼加上已寫入多少words數";
                } else if (byteData[0] == (byte) 0x6E && byteData[1] == (byte) 0x00) {
                    result = "設定電源強度失敗";
                } else if (byteData[0] == (byte) 0x6F && byteData[1] == (byte) 0x00) {
                    result = "設定法規失敗";
                } else {
                    result = new String(byteData, "UTF-8");
                }
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (Exception ex) {
            // This catch takes any exception, so a failure is logged and the method returns
            // whatever result held, usually the empty string.
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }

        return result;
    }

    //EPC lock
    public void gen2EPCLock(String action, String password) {
        // Sends the action as given and the password in quotes; the TID, USER, ACCESS and KILL
        // methods below build the same shape with a different keyword.
        String command = "";
        command = "UHF GEN2 EPC " + action + ",\"" + password + "\"\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //TID lock
    public void gen2TIDLock(String action, String password) {
        String command = "";
        command = "UHF GEN2 TID " + action + ",\"" + password + "\"\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //user lock
    public void gen2USERLock(String action, String password) {
        String command = "";
        command = "UHF GEN2 USER " + action + ",\"" + password + "\"\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //set EPC gen2 AccessPWD 
    public void setAccessPWDAction(String action, String password) {
        String command = "";
        command = "UHF GEN2 ACCESS " + action + ",\"" + password + "\"\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //set EPC gen2 KillPWD action
    public void setKillPWDAction(String action, String password) {
        String command = "";
        command = "UHF GEN2 KILL " + action + ",\"" + password + "\"\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //set RFID process while printing RFID
    public void setRFIDProcedure(int tagType, int rw_position, int void_printout, int tryEncode_times, String error_handle, int speed, int retry_times) {
        // Sends every parameter as given; rw_position is written unchanged, unlike the overload
        // below that converts it by resolution.
        String command = "";
        command = "SET RFID " + tagType + "," + rw_position + "," + void_printout + "," + tryEncode_times + "," + error_handle + "," + speed + "," + retry_times + "\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same as the other overload, except that rw_position is converted by the dpi string before
     * sending.
     */
    public void setRFIDProcedure(int tagType, int rw_position, int void_printout, int tryEncode_times, String error_handle, int speed, int retry_times, String dpi) {
        String command = "";
        // Dividing by 25.4 turns a length in millimetres into dots at the given dots per inch;
        // rw_position 10 at "203" gives 2030 / 25.4 = 79.92, rounded to 80.
        switch (dpi) {
            case "203":
                command = "SET RFID " + tagType + "," + Math.round(rw_position * 203 / 25.4) + "," + void_printout + "," + tryEncode_times + "," + error_handle + "," + speed + "," + retry_times + "\r\n";
                break;
            case "300":
                command = "SET RFID " + tagType + "," + Math.round(rw_position * 300 / 25.4) + "," + void_printout + "," + tryEncode_times + "," + error_handle + "," + speed + "," + retry_times + "\r\n";
                break;
            case "600":
                command = "SET RFID " + tagType + "," + Math.round(rw_position * 600 / 25.4) + "," + void_printout + "," + tryEncode_times + "," + error_handle + "," + speed + "," + retry_times + "\r\n";
                break;
            default:
                // Any dpi string other than "203", "300" or "600" throws here, before anything is
                // sent or written.
                throw new IllegalStateException("Unexpected value: " + dpi);
        }
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //Label calibration
    public void labelCalibration() {
        // Sends a fixed &CALIBRATE line.
        String command = "&CALIBRATE,A,R\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //UHF GJB write 
    public void writeGJB(String dataFormat, int startBlockNo, int byteSize, String GJBMemoryBank, String datastring, String writePWD) {
        String command = "";

        // Both datastring and writePWD are quoted, while the format, numbers and memory bank are
        // inserted as given.
        command = "UHF GJB WRITE " + dataFormat + "," + startBlockNo + "," + byteSize + "," + GJBMemoryBank + ",\"" + datastring + "\",\"" + writePWD + "\"\r\n";

        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //UHF GJB read 
    public String readGJB(String dataFormat, int startBlockNo, int byteSize, String GJBMemoryBank, String ReadPWD) {
        // Follows readUHF step by step, with the same "H"/"A" check, 12-byte cap, 24-byte read and
        // error table, and adds a quoted read password to the command.
        String result = "";
        switch (dataFormat) {
            case "H":
            case "A":
                if (byteSize > 12) {
                    byteSize = 12;
                }
                break;
            default:
                return "Error Format";
        }
        String cmd = "UHF GJB READ " + dataFormat + "," + startBlockNo + "," + byteSize + "," + GJBMemoryBank + ",\"" + ReadPWD + "\"\r\n";
        try {
            byte sendData[] = cmd.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
                byte[] byteData = new byte[24];

                ByteBuffer dataBuffer = read(24);
                dataBuffer.get(byteData);

                if (byteData[0] == (byte) 0x6C && byteData[1] == (byte) 0x00) {
                    result = "沒有標籤存在";
                } else if (byteData[0] == (byte) 0x6D && byteData[1] == (byte) 0x00) {
                    result = "指令格式錯";
                } else if (byteData[0] == (byte) 0x64 && byteData[1] == (byte) 0x00) {
                    result = "其他錯誤";
                } else if (byteData[0] == (byte) 0x65 && byteData[1] == (byte) 0x00) {
                    result = "超過記憶體空間";
                } else if (byteData[0] == (byte) 0x66 && byteData[1] == (byte) 0x00) {
                    result = "記憶體被鎖住";
                } else if (byteData[0] == (byte) 0x67 && byteData[1] == (byte) 0x00) {
                    result = "讀取功率不足";
                } else if (byteData[0] == (byte) 0x68 && byteData[1] == (byte) 0x00) {
                    result = "非特定的錯誤";
                } else if (byteData[0] == (byte) 0x69 && byteData[1] == (byte) 0x00) {
                    result = "CRC錯誤";
                } else if (byteData[0] == (byte) 0x6A && byteData[1] == (byte) 0x00) {
                    result = "寫入中若發生錯誤時，回覆已寫入多少words數";
                } else if (byteData[0] == (byte) 0x6B && byteData[1] == (byte) 0x00) {
                    result = "寫入中若Tag標籤回覆錯誤時，錯誤碼加上已寫入多少words數";
                } else if (byteData[0] == (byte) 0x6E && byteData[1] == (byte) 0x00) {
                    result = "設定電源強度失敗";
                } else if (byteData[0] == (byte) 0x6F && byteData[1] == (byte) 0x00) {
                    result = "設定法規失敗";
                } else {
                    result = new String(byteData, "UTF-8");
                }
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    //GJB set pwd
    public void setGJBPwd(String pwdArea, String action, String pwdSet, String writePWD) {
        String command = "";
        // The two password fields are quoted; pwdArea and action are inserted as given.
        command = "UHF GJB SET " + pwdArea + "," + action + ",\"" + pwdSet + "\",\"" + writePWD + "\"\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    //GJB set Status
    public void setGJBStatus(String GJBMemoryBank, String action, String statusPWD) {
        String command = "";
        // Only statusPWD is quoted in the STATUS line.
        command = "UHF GJB STATUS " + GJBMemoryBank + "," + action + ",\"" + statusPWD + "\"\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    //GJB kill
    public void killGJBTag(String kill_PWD) {
        String command = "";
        // Sends the kill password as the only quoted field.
        command = "UHF GJB KILL \"" + kill_PWD + "\"\r\n";
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Encodes the string as UTF-8 and routes it by printMode with no line ending added, so the
     * caller supplies any CRLF the command needs.
     */
    public void sendCommand(String command) {
        try {
            byte sendData[] = command.getBytes("UTF-8");
            if (printMode.equals("P")) {
                writeDataToPrinter(sendData);
            } else {
                //"F"
                writeDataToFile(sendData);
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Rejects anything other than "F" or "P" with a stderr message and keeps the current mode; a
     * null mode throws NullPointerException at equals.
     */
    public void setPrintMode(String mode) {
        if (!mode.equals("F") && !mode.equals("P")) {
            System.err.println("Please set \"F\" mode for print to file or \"P\" mode for print to printer");
            return;
        }
        this.printMode = mode;
    }

    //writeDatatoFile
    public int writeDataToFile(byte[] data) {
        // Writes the bytes to a file in the folder found by getJarFilePath and returns 1 on
        // success or 0 when an IOException occurs.
        String path = getJarFilePath();
        String system = System.getProperty("os.name");
        int result = 0;
        // The name uses "cmd", then the time to the second in yyyyMMdd_HHmmss form, then ".txt",
        // so writes in different seconds go to different files.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
        LocalDateTime now = LocalDateTime.now();
        String nowTime = dtf.format(now);

        Path fileName;
        // Windows joins the folder with a backslash; elsewhere the path also gets a leading slash
        // and then a forward slash separator.
        if (system.contains("Windows")) {
            //Windows
            fileName = Paths.get(path + "\\cmd" + nowTime + ".txt");
        } else {
            //linux or mac
            path = "/" + path;
            fileName = Paths.get(path + "/cmd" + nowTime + ".txt");
        }
        File file = new File(fileName.toString());
        try {
            // Append mode lets the writes within one second build up in the same file.
            FileOutputStream output = new FileOutputStream(file, true);
            output.write(data);
            output.close();
            // Success is reported only after write and close have both returned.
            result = 1;

        } catch (IOException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
            result = 0;
        }
        return result;
    }

    //send command to printer
    public int writeDataToPrinter(byte[] data) {
        // Copies the bytes into a direct buffer, as usb4java transfers use, and sends them in one
        // bulk OUT transfer with TIMEOUT; the libusb status code is returned.
        int result = 0;

        ByteBuffer buffer = BufferUtils.allocateByteBuffer(data.length);
       
            buffer.put(data);
         
         // transferred receives the byte count libusb reports; this method does not read it.
         IntBuffer transferred = BufferUtils.allocateIntBuffer();

         result = LibUsb.bulkTransfer(mdDeviceHandle, OUT_ENDPOINT, buffer, transferred, TIMEOUT);
         
        return result;
    }
    /**
     * Asks for up to size bytes from the IN endpoint and returns the buffer; the transfer status
     * and the received count are not checked, so callers read all size bytes.
     */
    public ByteBuffer read(int size) {
        ByteBuffer buffer =BufferUtils.allocateByteBuffer(size).order(ByteOrder.LITTLE_ENDIAN);
                IntBuffer transferred = BufferUtils.allocateIntBuffer();
       LibUsb.bulkTransfer(mdDeviceHandle, IN_ENDPOINT, 
                 buffer, transferred, TIMEOUT);
        return buffer;
    }
// get jar location path
    public String getJarFilePath() {
        // Finds the folder used by writeDataToFile from the URL of this class file and prints the
        // raw path to standard output.
        String path = this.getClass().getResource(this.getClass().getSimpleName() + ".class").getFile();
        System.out.println(path);

        // A path starting with "/" means the class was loaded from a directory, so the working
        // directory is used.
        if (path.startsWith("/")) {
            //class loaded from a directory, not from a jar
            return System.getProperty("user.dir");
        }

        // For a jar URL such as file:/x/lib/a.jar!/com/ixlevik/gtspl/USBGTSPL.class, the part
        // after the last "!/" is the entry name inside the jar.
        if (path.lastIndexOf("!") != -1) {
            path = path.substring(path.lastIndexOf("!/") + 2, path.length());
        }
        // The entry is looked up again through the system class loader to get its full URL string,
        // which the next line then trims.
        path = ClassLoader.getSystemClassLoader().getResource(path).getFile();
        // Cuts the path at the last "lib", turns "%20" back into a space and removes
        // "/usb_sample.jar" and "file:/". The path must contain "lib", or substring throws.
        path = path.substring(0, path.lastIndexOf("lib")).replaceAll("%20", " ").replace("/usb_sample.jar", "").replace("file:/", "");
        return path;
    }

}
