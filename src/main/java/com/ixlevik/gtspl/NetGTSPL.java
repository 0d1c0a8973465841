package com.ixlevik.gtspl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetGTSPL{

    private String TAG;
    private Socket mSocket;
    private boolean mConnected;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private byte[] mReadBuffer;
    /**
     * Only "F" and "P" are ever stored here. setPrintMode rejects any other value and keeps the
     * previous mode.
     */
    private String mPrintMode;      //列印模式，F代表輸出至檔案， P代表輸出到印表機
    private boolean isStopRTPrinterStatus;
    /**
     * This is static, so every instance shares the last real-time status written by any
     * connection's background reader.
     */
    public static String mRTStatus;

    public NetGTSPL() {
        TAG = "GTSPL_Net";
        mSocket = null;
        mConnected = false;
        mInputStream = null;
        mOutputStream = null;
        // This 24-byte buffer is shared by the status, real-time and GJB reads. A reply shorter
        // than the buffer overwrites only its first bytes.
        mReadBuffer = new byte[24];
        mPrintMode = "P";
    }

    /**
     * 開啟印表機Port
     *
     * @param ip   印表機的IP
     * @param port 印表機的port
     * @return
     */
    public boolean openPort(String ip, int port) {
        // The connect timeout is fixed at 2000 ms. On failure the method returns false and leaves
        // mConnected false.
        try {
            if (mSocket != null) mSocket.close();
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(ip, port), 2000);
            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();
            mConnected = true;
        } catch (IOException ex) {
            mConnected = false;
            return false;
        }
        //modify delay time base on network

        try {
            // A short pause after connecting, before the caller sends its first command. An
            // interrupt here is only printed, and the port still counts as open.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 開啟印表機Port
     *
     * @param ip      印表機的IP
     * @param port    印表機的port
     * @param timeout 印表機的Timeout
     * @return
     */
    public boolean openPort(String ip, int port, int timeout) {
        //create a socket with a timeout
        try {
            if (mSocket != null) mSocket.close();
            mSocket = new Socket();
            //connect to the server
            mSocket.connect(new InetSocketAddress(ip, port), timeout);
            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();
            mConnected = true;
        } catch (IOException ex) {
            mConnected = false;
            return false;
        }
        //modify delay time base on network
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 關閉印表機Port
     *
     * @return
     */
    public boolean closePort() {
        // Closing a port that was never opened reports false and does not touch mSocket.
        if (mConnected == false) return false;
        try {
            mSocket.close();
            mConnected = false;
        } catch (IOException e) {
            System.out.println("closeport:" + e);
            return false;
        }
        return true;
    }

    /**
     * 清除列印命令緩衝區
     *
     * @return
     */
    public boolean clearBuffer() {
        String command = "CLS\r\n";
        if (mConnected == false) return false;
        return sendCommand(command);
    }

    /**
     * 區定標簽尺寸、速度、濃度，間距類型(垂直/間隙、段間紙)
     *
     * @param width         標簽寬度
     * @param height        標簽高度
     * @param speed         速度
     * @param density       濃度(dark)
     * @param sensor        垂直間隙類型，0代表垂直間隙，1代段線
     * @param sensorDistance 垂直間隙的距離
     * @param sensorOffset   垂直間隙的偏移量
     * @return
     */
    public boolean setup(int width, int height, int speed, int density, int sensor, int sensorDistance, int sensorOffset) {
        if (mConnected == false) return false;
        String command, size, speed_value, density_value, sensor_value;
        size = "SIZE " + width + " mm, " + height + " mm";
        speed_value = "SPEED " + speed;
        density_value = "DENSITY " + density;
        sensor_value="";
        // Sensor 0 selects gap mode and 1 selects black line. Any other value sends an empty
        // fourth line, so the printer keeps its current sensor setting.
        if (sensor == 0) { //gap
            sensor_value = "GAP " + sensorDistance + " mm, " + sensorOffset + " mm";
        } else if (sensor == 1) { //黑線
            sensor_value = "BLINE " + sensorDistance + " mm, " + sensorOffset + " mm";
        }
        // The four settings go in one write, each line ending in CRLF. For example, 40, 30, 4, 8,
        // 0, 2, 0 becomes "SIZE 40 mm, 30 mm", "SPEED 4", "DENSITY 8" and "GAP 2 mm, 0 mm".
        command = size + "\r\n" + speed_value + "\r\n" + density_value + "\r\n" + sensor_value + "\r\n";
        return sendCommand(command);
    }

    /**
     * 列印Barcode
     *
     * @param x             Barcode的x坐標
     * @param y             Barcode的y坐標
     * @param type          Barcode的格式(CODE128,39,93....)
     * @param height        Barcode的高度
     * @param human_readable    是否要印人眼可讀文字，0代表不印，1代表印
     * @param rotation      Barcode旋轉(0,90,180,270)
     * @param narrow        細條寬，2-10，最好是奇數
     * @param wide          粗條寬，2-10，細條寬的+1或是+2 
     * @param string        Barcode資料
     * @return 
     */
    public boolean barcode(int x, int y, String type, int height, int human_readable, int rotation, int narrow, int wide, String string) {
        if (mConnected == false) return false;
        String command, barcode, position, mode, height_value, human_value, rota, narrow_value, wide_value, string_value;

        barcode = "BARCODE ";
        position = x + "," + y;
        mode = "\"" + type + "\"";
        height_value = "" + height;
        human_value = "" + human_readable;
        rota = "" + rotation;
        narrow_value = "" + narrow;
        wide_value = "" + wide;
        // The data is wrapped in double quotes as given. A quote inside the data ends the field
        // early.
        string_value = "\"" + string + "\"";
        command = barcode + position + "," + mode + "," + height_value + "," + human_value + "," + rota + "," + narrow_value + "," + wide_value + "," + string_value + "\r\n";
        return sendCommand(command);
    }

    /**
     * ECCLevel and mode are passed through unquoted, while only the content is quoted.
     */
    public boolean qrocde(int x, int y, String ECCLevel, int cellWidth, String mode, int rotation, String content) {
        if (mConnected == false) return false;
        String qrcode, position, content_value, command;
        qrcode = "QRCODE ";
        position = x + "," + y;
        content_value = "\"" + content + "\"";
        command = qrcode + position + "," + ECCLevel + "," + cellWidth + "," + mode + "," + rotation + "," + content_value + "\r\n";
        return sendCommand(command);
    }

    /**
     * Print Font
     * @param x         x coordinate
     * @param y         y coordinate
     * @param size      font type 
     * @param rotation  rotation angle, 0,90,180,270
     * @param x_scale   1-30
     * @param y_scale   1-30
     * @param string    text
     * @return 
     */
    public boolean printFont(int x, int y, String size, int rotation, int x_scale, int y_scale, String string) {
        if (mConnected == false) return false;
        String  text, position, size_value, string_value, command, rota, x_value, y_value;
        byte[] cmdBuffer = null;
        text = "TEXT ";
        position = x + "," + y;
        size_value = "\"" + size + "\"";
        rota = "" + rotation;
        x_value = "" + x_scale;
        y_value = "" + y_scale;
        string_value = "\"" + string + "\"";

        command = text + position + "," + size_value + "," + rota + "," + x_value + "," + y_value + "," + string_value + "\r\n";
        
        try {
            // The font name picks the byte encoding for the whole command. TSS fonts use GB2312,
            // TST fonts use Big5, and all others use the platform default charset.
            if(size.equals("TSS24.BF2") || size.equals("TSS16.BF2"))
                cmdBuffer = command.getBytes("GB2312");
            else if(size.equals("TST24.BF2") || size.equals("TST16.BF2"))
                cmdBuffer = command.getBytes("Big5");
            else
                cmdBuffer = command.getBytes();
        } catch (UnsupportedEncodingException e) {
            // If the charset is missing, cmdBuffer stays null and is handed on to sendCommand.
            e.printStackTrace();
        }
        return sendCommand(cmdBuffer);
    }

    /**
     * 列印多行文字
     * @param x         字塊的左上角x的坐標 
     * @param y         字塊的左上角y的坐標 
     * @param width     字塊寬度
     * @param height    字塊高度
     * @param fontname  字體名稱(ASCII/TrueType)
     * @param rotation  字體旋轉(0,90,180,270)
     * @param x_scale   字體寬度放大倍數
     * @param y_scale   字體高度放大倍數
     * @param space     space
     * @param align     對齊參數， 0左對齊， 1右對齊
     * @param content   列印內容
     * @return 
     */
    public boolean printFontBlock(int x, int y, int width, int height, String fontname, int rotation, int x_scale, int y_scale, int space, int align, String content) {
        if (mConnected == false) return false;
        String command = "BLOCK " + x + "," + y + "," + width + "," + height + ",\"" + fontname + "\"," + rotation + "," + x_scale + "," + y_scale + "," + space + "," + align + ",\"" + content + "\"\r\n";
        byte[] cmdBuffer = null;

        try {
            // The same encoding rule as printFont applies, keyed on the block's font name.
            if(fontname.equals("TSS24.BF2") || fontname.equals("TSS16.BF2"))
                cmdBuffer = command.getBytes("GB2312");
            else if(fontname.equals("TST24.BF2") || fontname.equals("TST16.BF2"))
                cmdBuffer = command.getBytes("Big5");
            else
                cmdBuffer = command.getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendCommand(cmdBuffer);
    }

    
    /**
     * Printer Label
     * @param set
     * @param copy
     * @return 
     */
    public boolean printLabel(int set, int copy) {
        if (mConnected == false) return false;
        String command = "PRINT " + set + ", " + copy + "\r\n";
        return sendCommand(command);
    }

    /**
     * 印表機出紙一張空白標簽
     *
     * @return
     */
    public boolean formFeed() {
        if (mConnected == false) return false;
        String command = "FORMFEED\r\n";
        return sendCommand(command);
    }

    /**
     * Set print mode to no backfeed
     * @return 
     */
    public boolean noBackFeed() {
        if (mConnected == false) return false;
        String command = "SET TEAR OFF\r\n";
        return sendCommand(command);
    }

    
    /**
     * 下載PCX圖片到印表機
     * @param filepath  文件存放的路徑    
     * @param filename  檔案名稱
     * @return 
     */
    public boolean downloadPCX(String filepath, String filename) {
        if (mConnected == false) return false;
        File file;
        // The separator is chosen from the OS name. Any name containing "Windows" gets a
        // backslash.
        String system = System.getProperty("os.name");
        if (system.contains("Windows")) {
            file = new File(filepath + "\\" + filename);
        } else {
            file = new File(filepath + "/" + filename);
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] filedata = Files.readAllBytes(file.toPath());
            // The declared size is the exact file length in bytes. The raw file bytes follow the
            // trailing comma with no quoting.
            String downloadCmd = "DOWNLOAD F,\"" + filename + "\"," + filedata.length + ",";
            // The whole file was already read into filedata. fis is passed along so that the
            // printer path can read from it again.
            return sendCommandAndFile(fis, downloadCmd, filedata);
        } catch (IOException ex) {
            Logger.getLogger(NetGTSPL.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    
    /**
     * 下載Bitmap圖片到印表機
     * @param filepath  文件存放的路徑    
     * @param filename  檔案名稱
     * @return 
     */
    public boolean downloadBMP(String filepath, String filename) {
        if (mConnected == false) return false;
        File file;
        String system = System.getProperty("os.name");
        if (system.contains("Windows")) {
            file = new File(filepath + "\\" + filename);
        } else {
            file = new File(filepath + "/" + filename);
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] filedata = Files.readAllBytes(file.toPath());
            // A BMP goes through the same DOWNLOAD F framing as a PCX.
            String downloadCmd = "DOWNLOAD F,\"" + filename + "\"," + filedata.length + ",";
            return sendCommandAndFile(fis, downloadCmd, filedata);
        } catch (IOException ex) {
            System.err.println("error:" + ex.toString());
        }
        return false;
    }

    /**
     * 列印PRN檔案
     * @param filepath  文件存放的路徑    
     * @param filename  檔案名稱
     */
    public boolean printPRN(String filepath, String filename) {
        if (mConnected == false) return false;
        File file;
        String system = System.getProperty("os.name");
        if (system.contains("Windows")) {
            file = new File(filepath + "\\" + filename);
        } else {
            file = new File(filepath + "/" + filename);
        }
        byte[] filedata;
        try {
            // The PRN file is sent as raw bytes with no added framing or line ending.
            filedata = Files.readAllBytes(file.toPath());
            return sendCommand(filedata);
        } catch (IOException ex) {
            System.err.println("error:" + ex.toString());
        }
        return false;
    }
    
    /**
     * 取得library的版本
     * @return  版本號
     */
    public String getLibraryVersion() {
        URL jarLocation;
        String path, version;
        int length;
        int i;
        version = "";
        jarLocation = NetGTSPL.class.getProtectionDomain().getCodeSource().getLocation();
        path = jarLocation.getPath();
        length = path.length();
        // This takes the five characters just before the last four of the code-source path. For
        // ".../gtspl-1.0.5.jar" that gives "1.0.5". A path shorter than nine characters throws
        // StringIndexOutOfBoundsException.
        for (i = length - 9; i <= length - 5; i++) {
            version = version + path.charAt(i);
        }
        return version;
    }

    /**
     * 取得印表機狀態
     * @param delayTime delay time setting for read a status back, ms see the manual
     * @return  printer status
     */
    public String getPrinterStatus(int delayTime) {
        // ESC ! ? is the status query. The printer answers with a single status byte.
        byte[] command = {0x1b, 0x21, 0x3f};
        String query = "";
        if (mConnected == false) return "-1";

        if ((mOutputStream == null) || (mInputStream == null)) return "-1";
        try {
            mOutputStream.write(command);
            // delayTime in ms gives the printer time to reply. The loop then drains whatever has
            // arrived, so the last chunk read ends up in mReadBuffer.
            Thread.sleep(delayTime);
            if (mInputStream.available() == 0) return "-1";
            while (mInputStream.available() > 0) {
                mInputStream.read(mReadBuffer);
            }
        } catch (Exception e) {
            return "-1";
        }
        // Only the first byte is decoded. A byte not listed here returns an empty string.
        if (mReadBuffer[0] == 0x00) {
            query = "00";
        } else if (mReadBuffer[0] == 0x01) {
            query = "01";
        } else if (mReadBuffer[0] == 0x02) {
            query = "02";
        } else if (mReadBuffer[0] == 0x03) {
            query = "03";
        } else if (mReadBuffer[0] == 0x04) {
            query = "04";
        } else if (mReadBuffer[0] == 0x05) {
            query = "05";
        } else if (mReadBuffer[0] == 0x08) {
            query = "08";
        } else if (mReadBuffer[0] == 0x09) {
            query = "09";
        } else if (mReadBuffer[0] == 0x0A) {
            query = "0A";
        } else if (mReadBuffer[0] == 0x0B) {
            query = "0B";
        } else if (mReadBuffer[0] == 0x0C) {
            query = "0C";
        } else if (mReadBuffer[0] == 0x0D) {
            query = "0D";
        } else if (mReadBuffer[0] == 0x10) {
            query = "10";
        } else if (mReadBuffer[0] == 0x20) {
            query = "20";
        } else if (mReadBuffer[0] == -128) {
            query = "80";
        }
        return query;
    }
    
    /**
     * 設定real time status，
     * 設定完後需要呼叫getRealTimeStatus來取得真正的狀態
     * @param isOpenQuery   real time status的控制碼，true表示打開， false表示關閉
     * @return  true表示命令已送出，false表示無法送出命令
     */
    public boolean setRealTimeStatus(boolean isOpenQuery) {
        
        String command;
        // The flag is set locally before sending, so getRealTimeStatus reports "realtime is
        // closed" even if the write fails.
        if (isOpenQuery == true) {
            command = "&PRINTER_STATUS,E,SET,1\r\n";
            isStopRTPrinterStatus = false;
        } else {
            command = "&PRINTER_STATUS,E,SET,0\r\n";
            isStopRTPrinterStatus = true;
        }
        byte[] buffer = command.getBytes();
        // The connection check comes after the flag update, so the flag changes even when
        // disconnected.
        if (mConnected == false) return false;
        if ((mOutputStream == null) || (mInputStream == null)) return false;
        try {
            mOutputStream.write(buffer);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 取得Real time Status
     *
     */
    public void getRealTimeStatus() {
        try {
            // Writing a bare CRLF probes the socket. A failed write marks the connection lost and
            // sets the shared status to "disconnected".
            mOutputStream.write("\r\n".getBytes());
            mOutputStream.flush();
            //connection success
        } catch (Exception ex) {
            mConnected = false;
            mRTStatus = "disconnected";
            try {
                mSocket.close();
                mOutputStream.close();
            } catch (Exception e) {

            }
        }
        if (mConnected == false) {
            //printer is already offline
        } else if (isStopRTPrinterStatus == true) {
            mRTStatus = "realtime is closed";
        } else {
            if ((mOutputStream == null) || (mInputStream == null)) {

            } else {
                try {
                    // The reply is drained on a separate thread and the method returns at once.
                    // The caller reads mRTStatus later, and it is not updated until that thread
                    // has run.
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            if (mConnected == false) return;
                            if ((mOutputStream == null) || (mInputStream == null)) return;
                            try {
                                // The thread reads only bytes already buffered and then ends. Each
                                // recognized first byte overwrites mRTStatus, so the last one
                                // wins.
                                while (mInputStream.available() != 0) {
                                    mInputStream.read(mReadBuffer);
                                    if (mReadBuffer[0] == 0x00) {
                                        mRTStatus = "00";
                                    } else if (mReadBuffer[0] == 0x01) {
                                        mRTStatus = "01";
                                    } else if (mReadBuffer[0] == 0x02) {
                                        mRTStatus = "02";
                                    } else if (mReadBuffer[0] == 0x03) {
                                        mRTStatus = "03";
                                    } else if (mReadBuffer[0] == 0x04) {
                                        mRTStatus = "04";
                                    } else if (mReadBuffer[0] == 0x05) {
                                        mRTStatus = "05";
                                    } else if (mReadBuffer[0] == 0x08) {
                                        mRTStatus = "08";
                                    } else if (mReadBuffer[0] == 0x09) {
                                        mRTStatus = "09";
                                    } else if (mReadBuffer[0] == 0x0A) {
                                        mRTStatus = "0A";
                                    } else if (mReadBuffer[0] == 0x0B) {
                                        mRTStatus = "0B";
                                    } else if (mReadBuffer[0] == 0x0C) {
                                        mRTStatus = "0C";
                                    } else if (mReadBuffer[0] == 0x0D) {
                                        mRTStatus = "0D";
                                    } else if (mReadBuffer[0] == 0x10) {
                                        mRTStatus = "10";
                                    } else if (mReadBuffer[0] == 0x20) {
                                        mRTStatus = "20";
                                    } else if (mReadBuffer[0] == -128) {
                                        mRTStatus = "80";
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                    t.start();
                } catch (Exception e) {
                }
            }
        }

    }
    /***
     * 檢查printer port realtime status狀態
     * @param delayTime delay time setting for read a status back, ms see the manual
     * @return 
     */
    public String chktRealTimeStatusOpen(int delayTime) {
        String command = "&PRINTER_STATUS,E,GET\r\n";
        byte[] buffer = command.getBytes();
        if (mConnected == false) return "-1";
        if ((mOutputStream == null) || (mInputStream == null)) return "-1";
        try {
            mOutputStream.write(buffer);
            Thread.sleep(delayTime);
            if (mInputStream.available() == 0) return "-1";
            while (mInputStream.available() > 0) {
                mInputStream.read(mReadBuffer);
            }
            // The whole 24-byte buffer is decoded, including any leftover bytes from earlier
            // reads. The "FB:0" and "FB:1" replies are mapped to readable text, and anything else
            // is returned raw.
            String result = new String(mReadBuffer, StandardCharsets.UTF_8);
            //return 1 = opened 0 = closed
            if (result.contains("FB:0")) {
                result = "realtime status closed";
            } else if (result.contains("FB:1")) {
                result = "realtime status opened";
            }
            return result;
            
        } catch (IOException | InterruptedException e) {
            return "-1";
        }
    }

    /**
     * 取得Printer Serial Number
     * 
     * @param s_interface USB代表USB介面, NET代表網路界面
     * @return Serian Number, 錯誤回傳-1
     */
    public String getPrinterSN(String s_interface, int delaytime) {
        String command = "&TEST,READ," + s_interface + ",SN@\r\n";
        String result = "";
        // Up to 33 bytes of serial-number reply are kept.
        byte[] buffer = new byte[33];
        if (mConnected == false) return "-1";
        if ((mOutputStream == null) || (mInputStream == null)) return "-1";
        try {
            mOutputStream.write(command.getBytes());
            Thread.sleep(delaytime);
            while (mInputStream.available() > 0) {
                mInputStream.read(buffer);
            }
            String result2 = new String(buffer, "UTF-8");
            // The reply carries an "FB:" prefix and a CRLF, and both are stripped.
            if (result2.contains("FB:")) {
                result2 = result2.replace("FB:", "");
                result2 = result2.replace("\r\n", "");
                result2 = result2.trim();
            } else {
                // If the prefix has not arrived yet, the method does one more blocking read, for up
                // to 3 s. It then drops the last character of the trimmed text; on an empty reply or
                // none in time that throws and the method returns "-1".
                mSocket.setSoTimeout(3000);
                mInputStream.read(buffer);

                String result_re = new String(buffer, "UTF-8");
                result_re = result_re.replace("FB:", "");
                result_re = result_re.replace("\r\n", "");
                result_re = result_re.trim();
                result_re = result_re.substring(0, result_re.length() - 1);

                result2 = result_re;
            }
            result = result2;
        } catch (Exception e) {
            System.out.print("Exception" + e);
            return "-1";
        }
        return result;
    }

    /**
     * 設定列印在標簽上的方向，與是否為鏡射
     * @param direction 基本方向，0或1的設定，通常列印的正確方向是0
     * @param mirror    是否為鏡射，0為不鏡射，1為鏡射
     * @return 
     */
    public boolean setDirectionAndMirror(int direction, int mirror) {
        if (mConnected == false) return false;
        String command = "DIRECTION ";
        switch (direction) {
            case 0:
                command += "0";
                break;
            case 1:
                command += "1";
                break;
            // A direction other than 0 or 1 is sent as 0.
            default:
                command += "0";
                break;
        }

        switch (mirror) {
            case 0:
                command += ",0\r\n";
                break;
            case 1:
                command += ",1\r\n";
                break;
            default:
                // A mirror value other than 0 or 1 omits the mirror field, leaving the printer's
                // current mirror setting.
                command += "\r\n";
                break;
        }
        return sendCommand(command);
    }
    
    /**
     * 設定print shift
     * @param shiftY 整個列印內容往下位移的點數
     * @return 
     */
    public boolean setShift(int shiftY) {
        if (mConnected == false) return false;
        String command = "SHIFT " + shiftY + "\r\n";
        return sendCommand(command);
    }
    
    /**
     * Reverse print function, Please check other setting
     * 
     * @param x_start
     * @param y_start
     * @param x_width
     * @param y_height
     * @return 
     */
    public boolean printReverse(int x_start,int y_start,int x_width,int y_height){
        if (mConnected == false) return false;
        String command = "REVERSE "+x_start+","+y_start+","+x_width+","+y_height+"\r\n";
        return sendCommand(command);
    }

    /**
     * Move from label taken position and start position
     * @param offset    offset value
     * @return true mean succeed,false mean failed
     */
    public boolean setOffset(double offset)
    {
        if(mConnected == false) return false;
        // The double is printed with Java's default formatting, so 1 becomes "1.0 mm".
        String command = "OFFSET "+offset+" mm\r\n";
        return this.sendCommand(command);
    }
    
    /**
     * 設定切紙的模式
     * @param mode  1代表使用printer內建切刀， 0代表使用partial cutter
     * @param piece 全部列印完成後，切紙的張數
     * @return      
     */
    public boolean setCutMode(int mode, int piece) {
        if (mConnected == false) return false;
        String command;
        switch (mode) {
            case 0:
                //partial cutter on, Cutter off
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER "+piece+"\r\n";
                break;

            case 1:
                //cutter on, partial cutter off
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET CUTTER "+piece+"\r\n";
                break;

            // An unknown mode behaves like mode 1, which uses the full cutter.
            default:
                //cutter on, partial cutter off
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET CUTTER "+piece+"\r\n";
                break;
        }
        return sendCommand(command);
    }

    /**
     * 設定標簽產生後的結束動作
     * @param mode  0代表sleep，1代表p-tear，2代表peeler，3代表cutter
     * @return      true表示成功，false表示失敗
     */
    public boolean setAfterPrintAction(int mode) {
        if (mConnected == false) return false;
        String command;
        switch (mode) {
            case 0:
                //no action, label will stay at present position
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\n";
                break;

            case 1:
                //tear on
                command = "SET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET TEAR ON\r\n";
                break;

            case 2:
                //peeler on
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET PEEL ON\r\n";
                break;

            case 3:
                //cutter on
                command = "SET TEAR OFF\r\nSET REWIND OFF\r\nSET PEEL OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET CUTTER 1\r\n";
                break;

            // An unknown mode behaves like mode 1, which is tear.
            default:
                //tear on
                command = "SET REWIND OFF\r\nSET PEEL OFF\r\nSET CUTTER OFF\r\nSET PARTIAL_CUTTER OFF\r\nSET TEAR ON\r\n";
                break;
        }
        return sendCommand(command);
    }

    /**
     * 還原出廠預設值
     * @return 
     */
    public boolean genericDefault() {
        if (mConnected == false) return false;
        String command = "&DEFAULT,n\r\n";
        return sendCommand(command);
    }

    /**
     * 還原感應器預設值
     * @return 
     */
    public boolean sensorDefault() {
        if (mConnected == false) return false;
        String command = "&DEFAULT,s\r\n";
        return sendCommand(command);
    }

    /**
     * 還原RFID設定預設值
     * @return 
     */
    public boolean rfidSetupDefault() {
        if (mConnected == false) return false;
        String command = "&DEFAULT,i\r\n";
        return sendCommand(command);
    }

    /**
     * 設定Wifi Frequency
     * @param Frequency FB_FREQUENCY_INTERNATIONAL/FB_ FREQUENCY_CHINA/FB_ FREQUENCY_CHINA_WITH_MAC
     * @return 
     */
    public boolean WifiFrequency(String Frequency){
        if (mConnected == false) return false;
        String command = "WLAN FB "+Frequency+"\r\n";      
        return sendCommand(command);
    }

    /**
     * 8.1.1.	Write UHF tag
     * @param dataFormat 資料格式，A:ASCII, H：HEXADECIMAL.  
     * @param startBlockNo 起始Block number  
     * @param byteSize Block的個數，a1.30：一個起始為一個byte  
     * @param Gen2MemoryBank 操作每一個Block的類型，RSVD：表示reserve memory(保留記憶體) EPC：表示EPC Memory  TID：表示TID記憶體 USER：表示使用者資料記憶體   
     * @param datastring 要寫入的資料  
     * @return true表示命令已送出，false表示失敗
     */    
    public boolean writeUHF(String dataFormat, int startBlockNo, int byteSize, String Gen2MemoryBank, String datastring){

        if(mConnected == false) return false;
        
        String command = "UHF WRITE "+dataFormat+","+startBlockNo+","+byteSize+","+Gen2MemoryBank+",\""+datastring+"\"\r\n";
        return sendCommand(command);
        
    }
    /**
     * 8.1.2.	Write HF tag (RFID MIFARE Classic 1K)
     * @param dataFormat 資料格式，A:ASCII, H：HEXADECIMAL.  
     * @param startBlockNo 起始Block number   
     * @param byteSize Block的個數，a1.30：一個起始為一個byte  
     * @param datastring 要寫入的資料    
     * @return true表示命令已送出，false表示失敗
     */    
    public boolean writeHF(String dataFormat, int startBlockNo, int byteSize, String datastring){
        if (mConnected == false) return false;
        String command = "HF WRITE "+dataFormat+","+startBlockNo+","+byteSize+",\""+datastring+"\"\r\n";
        return sendCommand(command);
    }

    /**
     * 8.4.1.	Read UHF tag
     * @param dataFormat 資料格式，A:ASCII, H：HEXADECIMAL.  
     * @param startBlockNo 起始Block number   
     * @param byteSize Block的個數 ，第一個起始為一個byte  
     * @param Gen2MemoryBank 操作每一個Block的類型，RSVD：表示reserve memory(保留記憶體) EPC：表示EPC Memory  TID：表示TID記憶體 USER：表示使用者資料記憶體   
     * @return 讀取的資料或錯誤訊息
     */    
    public String readUHF(String dataFormat, int startBlockNo, int byteSize, String Gen2MemoryBank){                
        if (mConnected == false) return "Disconnected";
        switch(dataFormat){
            case "A":
            case "H":               
                // The read length is capped at 12 blocks so that the reply fits the 36-byte
                // buffer.
                if(byteSize > 12){
                    byteSize = 12;
                }               
                String cmd = "UHF READ "+dataFormat+","+startBlockNo+","+byteSize+","+Gen2MemoryBank+"\r\n";
                sendCommand(cmd);
                byte[] byteData = new byte[36];
                try
                {                    
                    if ((mOutputStream != null) && (mInputStream != null)) {
                        // A fixed 2 s wait lets the tag read finish before the reply is drained.
                        Thread.sleep(2000);
                        while(mInputStream.available() > 0)
                        {
                            mInputStream.read(byteData);
                        }
                    }
                } 
                catch(IOException | InterruptedException e)
                {
                    e.printStackTrace();
                    return "Java IO exception";
                }
                String result = "";
                // An error reply is a code byte followed by 0x00. Anything else is decoded as
                // UTF-8 data, and the unused bytes stay as NUL characters.
                if(byteData[0] == 0x6c && byteData[1] == 0x00)
                    result = "沒有標籤存在";
                else if(byteData[0] == 0x6d && byteData[1] == 0x00)
                    result = "指令格式錯";
                else if(byteData[0] == 0x64 && byteData[1] == 0x00)
                    result = "其他錯誤";
                else if(byteData[0] == 0x65 && byteData[1] == 0x00)
                    result = "超過記憶體空間";
                else if(byteData[0] == 0x66 && byteData[1] == 0x00)
                    result = "記憶體被鎖住";
                else if(byteData[0] == 0x67 && byteData[1] == 0x00)
                    result = "讀取功率不足";
                else if(byteData[0] == 0x68 && byteData[1] == 0x00)
                    result = "非特定的錯誤";
                else if(byteData[0] == 0x69 && byteData[1] == 0x00)
                    result = "CRC錯誤";
                else if(byteData[0] == 0x6A && byteData[1] == 0x00)
                    result = "寫入中若發生錯誤時，回覆已寫入多少words數";
                else if(byteData[0] == 0x6b && byteData[1] == 0x00)
                    result = "寫入中若Tag標簽回覆錯誤時，錯誤碼加上已寫入多少words數";
                else if(byteData[0] == 0x6E && byteData[1] == 0x00)
                    result = "設定電源強度失敗";
                else if(byteData[0] == 0x6F && byteData[1] == 0x00)
                    result = "設定法規失敗";
                else {
                    try {
                        result = new String(byteData, "UTF-8");
                    }
                    catch(UnsupportedEncodingException ex) {
                        Logger.getLogger(NetGTSPL.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                
                return result;
            default:
                return "Error Format";
        }
    }
    /**
     * 8.4.2.	UHF query to check is UHF tag exist or not
     * @param dataFormat 資料格式，A:ASCII, H：HEXADECIMAL.  
     * @param PCReturnStatus 0: Return PC only，1: Return PC and RSSI after PC。  
     * @param CRCReturnStatus 0: Return ASCII string，1: Return CRC and RSSI after PC。 
     * @return 讀取的資料或錯誤訊息
     */
    public String readUHFQ(String dataFormat, int PCReturnStatus, int CRCReturnStatus){
        if (mConnected == false) return "Disconnected";

        String cmd = "UHF QUERY "+dataFormat+","+PCReturnStatus+","+CRCReturnStatus+"\r\n";
        // The send result is ignored. A failed write still waits 1 s and then decodes an all-zero
        // buffer.
        sendCommand(cmd);
        byte[] byteData = new byte[36];
        try
        {                    
            if ((mOutputStream != null) && (mInputStream != null)) {
                Thread.sleep(1000);
                while(mInputStream.available() > 0)
                {
                    mInputStream.read(byteData);
                }
            }
        } 
        catch(IOException | InterruptedException e)
        {
            e.printStackTrace();
            return "Java IO exception";
        }
        String result = "";
        if(byteData[0] == 0x6c && byteData[1] == 0x00)
            result = "沒有標籤存在";
        else if(byteData[0] == 0x6d && byteData[1] == 0x00)
            result = "指令格式錯";
        else if(byteData[0] == 0x64 && byteData[1] == 0x00)
            result = "其他錯誤";
        else if(byteData[0] == 0x65 && byteData[1] == 0x00)
            result = "超過記憶體空間";
        else if(byteData[0] == 0x66 && byteData[1] == 0x00)
            result = "記憶體被鎖住";
        else if(byteData[0] == 0x67 && byteData[1] == 0x00)
            result = "讀取功率不足";
        else if(byteData[0] == 0x68 && byteData[1] == 0x00)
            result = "非特定的錯誤";
        else if(byteData[0] == 0x69 && byteData[1] == 0x00)
            result = "CRC錯誤";
        else if(byteData[0] == 0x6A && byteData[1] == 0x00)
            result = "寫入中若發生錯誤時，回覆已寫入多少words數";
        else if(byteData[0] == 0x6b && byteData[1] == 0x00)
            result = "寫入中若Tag標簽回覆錯誤時，錯誤碼加上已寫入多少words數";
        else if(byteData[0] == 0x6E && byteData[1] == 0x00)
            result = "設定電源強度失敗";
        else if(byteData[0] == 0x6F && byteData[1] == 0x00)
            result = "設定法規失敗";
        else {
            try {
                result = new String(byteData, "UTF-8");
            }
            catch(UnsupportedEncodingException ex) {
                Logger.getLogger(NetGTSPL.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return result;
    }
    /**
     * 8.5.1.	Write EPC data region with Gen2 ALIEN H3 command
     * @param action Gen2 password大於一個byte時以@分隔,Password一個byte時以-分割 L：Read/Write ALL disabled:永久解鎖，read/write可使用PWD2LK unlock PL ：Read/Write ALL enabled:永久鎖定，read/write無法使用PWD2LK unlock  U：Read and Write unlock with PASSWORD 2:暫時鎖定，read/write可使用PWD2LK unlock RC：Read unlock with PASSWORD1 write unlock with PASSWORD2 WC：Read unlock with PASSWORD2 write unlock with PASSWORD1 IU：Read/Write unlock Unconditional:暫時解鎖，PW未鎖定   
     * @param password Gen2 password大於一個byte時以@分隔,Password一個byte時以-分割   
     * @return 1-success，0-failed 
     */          
    public boolean gen2EPCLock(String action, String password){
        if(mConnected == false) return false;
        String command = "UHF GEN2 EPC "+action+",\""+password+"\"\r\n";
        return sendCommand(command);
    }
    /**
     * 8.5.2.	Write TID with Gen2 ALIEN H3 command
     * @param action Gen2 password大於一個byte時以@分隔,Password一個byte時以-分割 L：Read/Write ALL disabled:永久解鎖，read/write可使用PWD2LK unlock PL ：Read/Write ALL enabled:永久鎖定，read/write無法使用PWD2LK unlock  U：Read and Write unlock with PASSWORD 2:暫時鎖定，read/write可使用PWD2LK unlock RC：Read unlock with PASSWORD1 write unlock with PASSWORD2 WC：Read unlock with PASSWORD2 write unlock with PASSWORD1 IU：Read/Write unlock Unconditional:暫時解鎖，PW未鎖定    
     * @param password Gen2 password大於一個byte時以@分隔,Password一個byte時以-分割   
     * @return 1-success，0-failed 
     */     
    public boolean gen2TIDLock(String action, String password){
        if(mConnected == false) return false;
        String command = "UHF GEN2 TID "+action+",\""+password+"\"\r\n";
        return sendCommand(command);
    }
    /**
     * 8.5.3.	Write User data region with Gen2 ALIEN H3 command
     * @param action Gen2 password大於一個byte時以@分隔,Password一個byte時以-分割 L：Read/Write ALL disabled:永久解鎖，read/write可使用PWD2LK unlock PL ：Read/Write ALL enabled:永久鎖定，read/write無法使用PWD2LK unlock  U：Read and Write unlock with PASSWORD 2:暫時鎖定，read/write可使用PWD2LK unlock RC：Read unlock with PASSWORD1 write unlock with PASSWORD2 WC：Read unlock with PASSWORD2 write unlock with PASSWORD1 IU：Read/Write unlock Unconditional:暫時解鎖，PW未鎖定    
     * @param password Gen2 password大於一個byte時以@分隔,Password一個byte時以-分割    
     * @return 1-success，0-failed 
     */  
    public boolean gen2USERLock(String action, String password){
        if(mConnected == false) return false;
        String command = "UHF GEN2 USER "+action+",\""+password+"\"\r\n";
        return sendCommand(command);
    }
    /**
     * 8.5.4.	Write Access password with Gen2 ALIEN H3 command
     * @param action 1:enable ,0:disable 
     * @param password Gen2 access password
     * @return 1-success，0-failed 
     */      
    public boolean setAccessPWDAction(String action, String password){
        if(mConnected == false) return false;
        String command = "UHF GEN2 ACCESS "+action+",\""+password+"\"\r\n";
        return sendCommand(command);
    }
    /**
     * 8.5.5.	Write KILL password with Gen2 ALIEN H3 command
     * @param action 0:disable,1:enable
     * @param password Gen2 password
     * @return 1-success，0-failed 
     */       
    public boolean setKillPWDAction(String action, String password){
        if(mConnected == false) return false;
        String command = "UHF GEN2 KILL "+action+",\""+password+"\"\r\n";
        return sendCommand(command);
    }
    /**
     * 7.5. 設定RFID Tag
     * @param tagType 0:Gen2/ISO18000-6C, 1:UCODE, 2:EPC_CLASS_1 Gen 2(EPC MODE_1)
     * @param rw_position Distance from label sensor to RFID read/write position,unit mm
     * @param void_printout 0:No voiding, 1:Voiding RFID Fail
     * @param tryEncode_times 1 ~ 10
     * @param error_handle Handling of try to encode the RFID tag 0:disable error handle, 1:try to print to next label after fail retry times
     * @param speed RFID read /write speed , 3,4,5,6,7
     * @param retry_times RFID retry times number
     * @param dpi 203/300/600
     * @return 1-success，0-failed 
     */        
    public boolean setRFIDProcedure(int tagType, int rw_position, int void_printout, int tryEncode_times, String error_handle, int speed, int retry_times, String dpi){
        if(mConnected == false) return false;
        String command;
        switch (dpi) {
            case "203":
                // The distance in mm is converted to printer dots as mm × dpi / 25.4, rounded. For
                // example, 10 mm at 203 dpi gives 79.9, which rounds to 80.
                command = "SET RFID "+tagType+","+Math.round(rw_position*203/25.4)+","+void_printout+","+tryEncode_times+","+error_handle+","+speed+","+retry_times+"\r\n";
                break;
            case "300":
                command = "SET RFID "+tagType+","+Math.round(rw_position*300/25.4)+","+void_printout+","+tryEncode_times+","+error_handle+","+speed+","+retry_times+"\r\n";
                break;
            case "600":
                command = "SET RFID "+tagType+","+Math.round(rw_position*600/25.4)+","+void_printout+","+tryEncode_times+","+error_handle+","+speed+","+retry_times+"\r\n";
                break;
            default:
                // Only "203", "300" and "600" are accepted. Any other value throws instead of
                // sending.
                throw new IllegalStateException("Unexpected value: " + dpi);
        }
        
        return sendCommand(command);
    }
    /**
     * 7.5. 設定RFID Tag
     * @param tagType 0:Gen2/ISO18000-6C, 1:UCODE, 2:EPC_CLASS_1 Gen 2(EPC MODE_1)
     * @param rw_position Distance from label sensor to RFID read/write position,unit mm
     * @param void_printout 0:No voiding, 1:Voiding RFID Fail
     * @param tryEncode_times 1 ~ 10
     * @param error_handle Handling of try to encode the RFID tag 0:disable error handle, 1:try to print to next label after fail retry times
     * @param speed RFID read /write speed , 3,4,5,6,7
     * @param retry_times RFID retry times number
     * @return 1-success，0-failed 
     */        
    public boolean setRFIDProcedure(int tagType, int rw_position, int void_printout, int tryEncode_times, String error_handle, int speed, int retry_times){
        if(mConnected == false) return false;
        String command;
        // rw_position is sent unchanged, so here it must already be in dots.
        command = "SET RFID "+tagType+","+rw_position+","+void_printout+","+tryEncode_times+","+error_handle+","+speed+","+retry_times+"\r\n";
        
        return sendCommand(command);
    }
    
    /**
     * 9.1. Retract Label, label sensor auto-gain gain gap / black mark sensor
     * @return 1-success，0-failed 
     */
    public boolean labelCalibration(){
        if(mConnected == false) return false;
        
        String command = "&CALIBRATE,A,R\r\n";
        return sendCommand(command);
    }
    
    
    /**
     * 11.3.1.	GJB Write
     * @param dataFormat 資料格式，A:ASCII，H:Hexadecimal.
     * @param startBlockNo 起始Block number   
     * @param byteSize Block的個數  
     * @param GJBMemoryBank 操作每一個Block的類型  UII：表示EPC Memory、 TID：表示TID記憶體、 UM：表示使用者資料記憶體、RSVD：表示reserve memory(保護記憶體)
     * @param datastring 要寫入的資料  
     * @param writePWD 操作時所需密碼。操作區為EPC/TID時，密碼格式僅HEX string且固定為8長度; 操作區為UM 密碼格式為ARRY of string且固定為4長度(只允許字元長度, 不允許對應字元碼輸入)    
     * @return 1-success，0-failed     
     */          
    public boolean writeGJB(String dataFormat, int startBlockNo, int byteSize, String GJBMemoryBank, String datastring, String writePWD){
        if(mConnected == false) return false;
        
        String command = "UHF GJB WRITE "+dataFormat+","+startBlockNo+","+byteSize+","+GJBMemoryBank+",\""+datastring+"\",\""+writePWD+"\"\r\n";
        return sendCommand(command);
        
    }
    /**
     * 11.3.2.	GJB Read
     * @param dataFormat 資料格式，A:ASCII，H:Hexadecimal.
     * @param startBlockNo 起始Block number   
     * @param byteSize Block的個數  
     * @param GJBMemoryBank 操作每一個Block的類型  UII：表示EPC Memory、 TID：表示TID記憶體、 UM：表示使用者資料記憶體、RSVD：表示reserve memory(保護記憶體)
     * @param ReadPWD 操作時所需密碼。操作區為EPC/TID時，密碼格式僅HEX string且固定為8長度; 操作區為UM 密碼格式為ARRY of string且固定為4長度(只允許字元長度, 不允許對應字元碼輸入)    
     * @return 返回字串或是讀取錯誤的錯誤代碼
     */         
    public String readGJB(String dataFormat, int startBlockNo, int byteSize, String GJBMemoryBank, String ReadPWD){                
        if (mConnected == false) return "Disconnected";
        switch(dataFormat){
            case "A":
            case "H":               
                if(byteSize > 12){
                    byteSize = 12;
                }               
                String cmd = "UHF GJB READ "+dataFormat+","+startBlockNo+","+byteSize+","+GJBMemoryBank+",\""+ReadPWD+"\"\r\n";
                sendCommand(cmd);
                try
                {                    
                    if ((mOutputStream != null) && (mInputStream != null)) {
                        Thread.sleep(1000);
                        Arrays.fill(mReadBuffer, (byte) 0);
                        while(mInputStream.available() > 0)
                        {
                            // The reply goes into the shared mReadBuffer and is decoded from
                            // there.
                            mInputStream.read(mReadBuffer);
                        }
                    }
                } 
                catch(IOException | InterruptedException e)
                {
                    e.printStackTrace();
                    return "I、O Error";
                }
                String result;
                if(mReadBuffer[0] == 0x6c && mReadBuffer[1] == 0x00)
                    result = "沒有標籤存在";
                else if(mReadBuffer[0] == 0x6d && mReadBuffer[1] == 0x00)
                    result = "指令格式錯";
                else if(mReadBuffer[0] == 0x64 && mReadBuffer[1] == 0x00)
                    result = "其他錯誤";
                else if(mReadBuffer[0] == 0x65 && mReadBuffer[1] == 0x00)
                    result = "超過記憶體空間";
                else if(mReadBuffer[0] == 0x66 && mReadBuffer[1] == 0x00)
                    result = "記憶體被鎖住";
                else if(mReadBuffer[0] == 0x67 && mReadBuffer[1] == 0x00)
                    result = "讀取功率不足";
                else if(mReadBuffer[0] == 0x68 && mReadBuffer[1] == 0x00)
                    result = "非特定的錯誤";
                else if(mReadBuffer[0] == 0x69 && mReadBuffer[1] == 0x00)
                    result = "CRC錯誤";
                else if(mReadBuffer[0] == 0x6A && mReadBuffer[1] == 0x00)
                    result = "寫入中若發生錯誤時，回覆已寫入多少words數";
                else if(mReadBuffer[0] == 0x6b && mReadBuffer[1] == 0x00)
                    result = "寫入中若Tag標簽回覆錯誤時，錯誤碼加上已寫入多少words數";
                else if(mReadBuffer[0] == 0x6E && mReadBuffer[1] == 0x00)
                    result = "設定電源強度失敗";
                else if(mReadBuffer[0] == 0x6F && mReadBuffer[1] == 0x00)
                    result = "設定法規失敗";
                else {
                    try {
                        result = new String(mReadBuffer, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        result = "data format error";
                    }
                }                

                return result;
            default:
                return "Error Format";
        }
    }
    /**
     * 11.3.3.	Set GJB Password
     * @param pwdArea 密碼類別。只允許三種輸入 UII：表示EPC Memory、 TID：表示TID記憶體、 UM：表示使用者資料記憶體
     * @param action 設定動作 LOCK：表示永久上鎖（格式錯誤回0）UNLOCK：表示永久開鎖（格式錯誤回0）RELOCK：表示重新上鎖（格式錯誤回0）REUNLOCK：表示重新開鎖（格式錯誤回0）   
     * @param pwdSet 欲設定寫密碼。操作區為EPC/TID時，密碼格式僅HEX string且固定為8長度; 操作區為UM 密碼格式為ARRY of string且固定為4長度(只允許字元長度 不允許對應字元碼輸入)  
     * @param writePWD 操作時所需密碼。操作區為EPC/TID時，密碼格式僅HEX string且固定為8長度; 操作區為UM 密碼格式為ARRY of string且固定為4長度(只允許字元長度 不允許對應字元碼輸入)   
     * @return 1-success，0-failed     
     */        
    public boolean setGJBPwd(String pwdArea, String action, String pwdSet, String writePWD){
        if(mConnected == false) return false;
        String command = "UHF GJB SET "+pwdArea+","+action+",\""+pwdSet+"\",\""+writePWD+"\"\r\n";
        return sendCommand(command);

    }
    /**
     * 11.3.4.	Set GJB Status
     * @param GJBMemoryBank 操作每一個memory bank的類型  UII：表示EPC Memory、 TID：表示TID記憶體、 UM：表示使用者資料記憶體、RSVD：表示reserve memory(保護記憶體)
     * @param action 設定動作 LOCK：表示鎖EPC或UM（為暫時性) READ：表示GJB限定（鎖）讀取 READWRITE：表示GJB限定（鎖）寫入 ULMEM：表示解TID、User Memory的鎖定內容 WRITE：表示GJB限定（鎖）寫入 ULEPC：表示解EPC區的鎖定內容    
     * @param statusPWD 操作區為EPC/TID時，密碼格式僅HEX string且固定為8長度; 操作區為UM 密碼格式為ARRY of string且固定為4長度(只允許字元長度 不允許對應字元碼輸入)    
     * @return 1-success，0-failed   
     */      
    public boolean setGJBStatus(String GJBMemoryBank, String action, String statusPWD){
        if(mConnected == false) return false;
        String command = "UHF GJB STATUS "+GJBMemoryBank+","+action+",\""+statusPWD+"\"\r\n";
        return sendCommand(command);    
    }
    /**
     * 11.4.1.	KILL GJB Tag
     * @param kill_PWD Tag Kill之password，此項可為無!!.{無!!}表示未帶入密碼。如須帶入密碼者，可帶入密碼，且密碼格式為HEX string且固定為8長度    
     * @return 1-success，0-failed     
     */    
    public boolean killGJBTag(String kill_PWD){
        if(mConnected == false) return false;
        String command = "UHF GJB KILL \""+kill_PWD+"\"\r\n";
        return sendCommand(command);
    }
    /**
     * Send command
     * @param cmdContent 對印表機的命令
     * @return 1-success，0-failed
     */
    public boolean sendCommand(String cmdContent) {
        // The String overload encodes with the platform default charset. Callers needing GB2312 or
        // Big5 pass bytes instead.
        byte cmdBuffer[] = cmdContent.getBytes();
        if (mPrintMode.equals("F")) {
            return sendToFile(cmdBuffer);
        }
        return sendToPrinter(cmdBuffer);
    }
    /**
     * Send command
     * @param cmdBuffer 對印表機的命令
     * @return 1-success，0-failed
     */
    public boolean sendCommand(byte[] cmdBuffer) {
        if (mPrintMode.equals("F")) {
            return sendToFile(cmdBuffer);
        }
        return sendToPrinter(cmdBuffer);
    }
    /**
     * Send command and file
     * @param fis file input stream
     * @param command 對印表機的命令
     * @param fileData file data
     * @return 1-success，0-failed
     */
    public boolean sendCommandAndFile(FileInputStream fis, String command, byte[] fileData) {
        if (mPrintMode.equals("F")) {
            return fileSendToFile(fis, command, fileData);
        }
        return fileSendToPrinter(fis, command, fileData);
    }

    /**
     * Set print to Printer or file
     * @param mode 
     */
    public void setPrintMode(String mode) {
        // The comparison is case-sensitive, so "f" is rejected.
        if (mode.equals("F") || mode.equals("P")) {
            mPrintMode = mode;
        } else {
            System.err.println("Please set \"F\" mode for print to file or \"P\" mode for print to printer");
        }

    }

    public boolean sendToPrinter(byte cmdBuffer[]) {
        // Both streams must be present, even though only the output stream is written.
        if ((mOutputStream == null) || (mInputStream == null)) return false;
        try {
            mOutputStream.write(cmdBuffer);
            return true;
        } catch (IOException e) {

            System.out.println("error" + e.toString());
            return false;

        }
    }

    public boolean sendToFile(byte cmdBuffer[]) {
        String system = System.getProperty("os.name");
        Path fileName;
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
        LocalDateTime now = LocalDateTime.now();
        // The file name has one-second resolution. Writes within the same second append to the
        // same file, and a new second starts a new file.
        String nowTime = dtf.format(now);
        boolean result;

        if (system.contains("Windows")) {
            //normal case the file stored folder as same as source files 
            //jar will be temp folder
            String path = System.getProperty("user.dir");
            fileName = Paths.get(path + "\\cmd" + nowTime + ".txt");
        } else {
            String path = getJarFilePath();
            // On non-Windows systems a leading slash is added because getJarFilePath can return a
            // path with "file:/" stripped.
            path = "/" + path;
            fileName = Paths.get(path + "/cmd" + nowTime + ".txt");
        }
        File file = new File(fileName.toString());
        try {

            // The file is opened in append mode so that repeated commands build up in one file.
            FileOutputStream output = new FileOutputStream(file, true);
            output.write(cmdBuffer);
            output.close();
            result = true;

        } catch (IOException ex) {
            Logger.getLogger(USBGTSPL.class.getName()).log(Level.SEVERE, null, ex);
            result = false;
        }
        return result;

    }

    public boolean fileSendToFile(FileInputStream fis, String cmdContent, byte[] fileData) {
        String system = System.getProperty("os.name");
        Path fileName;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        //get nowTime 
        Date curDate = new Date(System.currentTimeMillis());
        String nowTime = formatter.format(curDate);
        if (system.contains("Windows")) {
            String path = System.getProperty("user.dir");
            fileName = Paths.get(path + "\\cmd" + nowTime + ".txt");
        } else {
            String path = getJarFilePath();
            path = "/" + path;
            fileName = Paths.get(path + "/cmd" + nowTime + ".txt");
        }
        File file = new File(fileName.toString());

        try {

            // The command, the raw file bytes and a CRLF are written in that order, matching the
            // printer framing.
            FileOutputStream output = new FileOutputStream(file, true);
            output.write(cmdContent.getBytes());
            output.write(fileData);
            output.write("\r\n".getBytes());
            output.close();
            fis.close();
            return true;
        } catch (IOException e) {
            return false;
        }

    }

    public boolean fileSendToPrinter(FileInputStream fis, String cmdContent, byte[] fileData) {

        byte cmdBuffer[] = cmdContent.getBytes();
        if ((mOutputStream == null) || (mInputStream == null)) return false;
        try {
            while (fis.read(fileData) == -1) {

            }

            // The DOWNLOAD header, the binary data and a terminating CRLF go out in this order in
            // separate writes, followed by a flush.
            mOutputStream.write(cmdBuffer);
            mOutputStream.write(fileData);
            mOutputStream.write("\r\n".getBytes());
            mOutputStream.flush();
            fis.close();
        } catch (IOException e) {
            try {
                fis.close();
            } catch (IOException ex) {
            }
            return false;
        }
        
        
        //modify delay time base on network quality
        try {
            // A short pause after the download before the next command, which can be tuned to
            // network quality.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * 取得jar所在的資料夾
     * @return
     */
    public String getJarFilePath() {
        String path = getClass().getResource(getClass().getSimpleName() + ".class").getFile();
        // A path starting with "/" means the class was loaded from a directory, so the working
        // directory is used.
        if (path.startsWith("/")) {
            //not a jar file and return project path
            return System.getProperty("user.dir");
        } else {
            if (path.lastIndexOf("!") != -1) {
                // For a jar URL, the entry name after the "!/" separator is kept and then resolved
                // through the system class loader.
                path = path.substring(path.lastIndexOf("!/") + 2, path.length());
            }
            path = ClassLoader.getSystemClassLoader().getResource(path).getFile();
            // Everything from the first "lib" onward is cut off, which leaves the folder that
            // holds the lib directory. A path without "lib" throws
            // StringIndexOutOfBoundsException.
            path = path.substring(0, path.lastIndexOf("lib"));
            // The encoded space "%20" is turned back into a space.
            path = path.replaceAll("%20", " ");
            //jar filename
            path = path.replace("/net_sample.jar", "");
            path = path.replace("file:/", "");
            return path;
        }

    }
    
}
