/*
 * Builds 13-byte command frames and writes them to the Bluetooth LE device held by
 * Constant.deviceMirror through BluetoothDeviceManager. It also offers a few byte and string
 * conversion helpers. One lazily created instance owns a single frame buffer that each send method
 * refills from byte 0 to 12 and then writes out. Every built frame has the layout head 0x48,
 * device 0x44, 0x02, 0x01, write code, 0x00, message, four coefficients, checksum and tail 0x54.
 * The methods differ only in how they fill the message and coefficient bytes. Frames are sent only
 * while a device mirror is present, and exceptions are printed rather than thrown.
 */
package com.solvivel.user.utils;

import android.util.Log;

import com.solvivel.user.constant.Constant;
import com.vise.baseble.utils.HexUtil;

import java.nio.ByteBuffer;

public class BluetoothUtils {

    //================ 外设发送数据格式
    byte[] sendDataArray;
    /**
     * Protocol byte codes set once in the constructor; every frame builder below puts CmmdWR at
     * byte 4.
     */
    byte CmmdWR;
    byte CmmdRD;
    byte CmmdOK;
    byte TOKO;
    byte SOKO;
    byte MssgStop;
    byte MssgLeftCF;
    byte MssgRightCF;


    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the single instance,
     * only on the first getInstance call, and class initialisation runs once even with concurrent
     * callers.
     */
    private static class BluetoothHolder {
        private static final BluetoothUtils mBluetooth = new BluetoothUtils();
    }

    /**
     * Private, so getInstance is the only way to get the object; it allocates the one 13-byte
     * buffer that every send method reuses.
     */
    private BluetoothUtils() {
        //================ 外设发送数据格式
        sendDataArray = new byte[13];
        CmmdWR = (byte) 0x57;
        CmmdRD = (byte) 0x52;
        CmmdOK = (byte) 0x4b;
        TOKO = (byte) 0x01;
        SOKO = (byte) 0x02;
        MssgStop = (byte) 0x03;
        MssgLeftCF = (byte) 0x04;
        MssgRightCF = (byte) 0x05;

    }

    public static BluetoothUtils getInstance() {
        return BluetoothHolder.mBluetooth;
    }


    /**
     * 发送心跳包数据报 : 484403014B000000000000DB54
     */
    public void sendHeartbeatData() {
        // Writes a fixed frame decoded from the 26-character hex literal; with no device mirror
        // the call does nothing and reports nothing.
        if (Constant.deviceMirror != null) {
            BluetoothDeviceManager.getInstance().write(Constant.deviceMirror.getBluetoothLeDevice(),
                    HexUtil.decodeHex("484403014B000000000000DB54"));
            Log.d("sendHeartbeatData","484403014B000000000000DB54 ");
        }
    }

    /**
     * 发送数据报
     *
     * @param mssg 消息代码
     * @param cf1  系数1
     * @param cf2  系数2
     * @param cf3  系数3
     * @param cf4  系数4
     */
    public void sendData(int mssg, int cf1, int cf2, int cf3, int cf4) {
        // Any exception while building or writing the frame is caught and printed, so the caller
        // gets no signal of failure.
        try {
            if(Constant.deviceMirror != null) {

                // 标志头
                byte pktHead = (byte) 0x48;
                // 设备ID
                byte pktDevi = (byte) 0x44;
                // 传输方向，确认码
                byte pktCMOK = (byte) 0x02;
                // 命令代码
                byte pktCMDK = (byte) 0x01;
                // 读写命令
                byte CMDL = CmmdWR;
                // 保留空位
                byte pktNull = (byte) 0x00;
                // 消息代码
                byte pktMssg = (byte) mssg;
                // 系数1
                byte pktCoF1 = (byte) cf1;
                // 系数2
                byte pktCoF2 = (byte) cf2;
                // 系数3
                byte pktCoF3 = (byte) cf3;
                // 系数4
                byte pktCoF4 = (byte) cf4;
                // 检验位
                byte pktLVal = (byte) 0x00;
                // 标识尾
                byte pktTail = (byte) 0x54;


                // Each int argument was narrowed to a byte above, keeping only its low 8 bits, so
                // cf1 = 300 goes out as 0x2C.
                sendDataArray[0] = pktHead;
                sendDataArray[1] = pktDevi;
                sendDataArray[2] = pktCMOK;
                sendDataArray[3] = pktCMDK;
                sendDataArray[4] = CMDL;
                sendDataArray[5] = pktNull;
                sendDataArray[6] = pktMssg;
                sendDataArray[7] = pktCoF1;
                sendDataArray[8] = pktCoF2;
                sendDataArray[9] = pktCoF3;
                sendDataArray[10] = pktCoF4;
                // This zero is only a placeholder that is overwritten below; the sum loop stops
                // before index 11, so it never affects the checksum.
                sendDataArray[11] = pktLVal;
                // 检验码：前11个字节之和
                byte pktLevy = 0;
                // Sums indexes 0 to 10 (length minus 2 is 11), leaving out the checksum and tail
                // slots; += on a byte wraps mod 256. For sendData(3, 0, 0, 0, 0) the sum is
                // 0x48+0x44+0x02+0x01+0x57+0x00+0x03 = 233, stored as 0xE9.
                for (int i = 0; i < sendDataArray.length - 2; i++) {
                    pktLevy += sendDataArray[i];
                }

                sendDataArray[11] = pktLevy;
                sendDataArray[12] = pktTail;

                // The shared buffer itself is passed, so the next send on this instance rewrites
                // these same array bytes.
                BluetoothDeviceManager.getInstance().write(Constant.deviceMirror.getBluetoothLeDevice(), sendDataArray);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param hexStr 16进制字符串
     * @return byte数组
     * @Description 将16进制表示的字节字符串转换为Byte数组
     */
    public static byte[] hexStr2Byte(final String hexStr) {
        // Reads two characters per pass, with i advanced once inside the loop and once by the
        // loop: "4B" gives 75 and "FF" parses to 255, which the cast turns into -1. An empty
        // string gives an empty array. With an odd length the second charAt runs past the end and
        // throws StringIndexOutOfBoundsException, and a non-hex pair throws NumberFormatException.
        final ByteBuffer bf = ByteBuffer.allocate(hexStr.length() / 2);
        for (int i = 0; i < hexStr.length(); i++) {
            String hexstr = hexStr.charAt(i) + "";
            i++;
            hexstr += hexStr.charAt(i);
            final byte b = (byte) Integer.parseInt(hexstr, 16);
            bf.put(b);
        }
        // The heap buffer was sized to exactly length / 2, so its backing array holds every
        // decoded byte and nothing more.
        return bf.array();
    }


    /**
     * @param str    数字字符串
     * @param length 结果长度
     * @Description 将数字字符串左补零到指定长度
     */
    public String autoGenericCode(String str, int length) {
        String result;
        // Zero-pads through a "%0Nd" format: ("42", 5) gives "00042" and ("-7", 4) gives "-007",
        // because the sign counts toward the width. Longer numbers are not cut, and text that is
        // not an int throws NumberFormatException.
        int number = Integer.parseInt(str);
        result = String.format("%0" + length + "d", number);
        return result;
    }

    /**
     * 发送结束命令
     *
     * @param mssg 消息代码
     */
    public void stopCommand(byte mssg) {
        // Same frame as sendData but with all four coefficients zero and the caller's message
        // byte; stopCommand((byte) 0x04) produces exactly the frame of the no-argument
        // stopCommand.
        try {
            if(Constant.deviceMirror != null) {

                byte CMDL = CmmdWR;

                // 标志头
                byte pktHead = (byte) 0x48;
                // 设备ID
                byte pktDevi = (byte) 0x44;
                // 传输方向，确认码
                byte pktCMOK = (byte) 0x02;
                // 命令代码
                byte pktCMDK = (byte) 0x01;
                // 保留空位
                byte pktNull = (byte) 0x00;
                // 消息代码
                byte pktMssg = (byte) mssg;
                // 系数1
                byte pktCoF1 = (byte) 0x00;
                // 系数2
                byte pktCoF2 = (byte) 0x00;
                // 系数3
                byte pktCoF3 = (byte) 0x00;
                // 系数4
                byte pktCoF4 = (byte) 0x00;
                // 检验位
                byte pktLVal = (byte) 0x00;
                // 标识尾
                byte pktTail = (byte) 0x54;


                sendDataArray[0] = pktHead;
                sendDataArray[1] = pktDevi;
                sendDataArray[2] = pktCMOK;
                sendDataArray[3] = pktCMDK;
                sendDataArray[4] = CMDL;
                sendDataArray[5] = pktNull;
                sendDataArray[6] = pktMssg;
                sendDataArray[7] = pktCoF1;
                sendDataArray[8] = pktCoF2;
                sendDataArray[9] = pktCoF3;
                sendDataArray[10] = pktCoF4;
                sendDataArray[11] = pktLVal;
                // 检验码：前11个字节之和
                byte pktLevy = 0;
                for (int i = 0; i < sendDataArray.length - 2; i++) {
                    pktLevy += sendDataArray[i];
                }

                sendDataArray[11] = pktLevy;
                sendDataArray[12] = pktTail;


                BluetoothDeviceManager.getInstance().write(Constant.deviceMirror.getBluetoothLeDevice(), sendDataArray);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将整形数字转换为字节数组
     *
     * @param number 需要转换为字节数组的整型数据
     * @param size   数组的长度， size > 0
     * @return byte[] 字节数组
     */
    public byte[] int2Bytes(int number, int size) {
        // Writes the low size bytes of number in big-endian order: int2Bytes(1234, 2) gives {0x04,
        // 0xD2}. Higher bits are dropped, so 70000 in two bytes becomes {0x11, 0x70}. Size 0 gives
        // an empty array, and a negative size throws NegativeArraySizeException.
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[size - i - 1] = (byte) ((number >> (8 * i)) & 0xff);
        }
        return bytes;
    }

    /**
     * 发送自定义数据
     *
     * @param branch 1、2、3 对应消息代码 0x8D、0x8E、0x8F，其他值原样发送
     * @param space  乘以10后按两个字节发送
     * @param height 按两个字节发送
     */
    public void sendPLMKData(int branch, int space, int height) {
        // Packs two 16-bit big-endian values into the coefficient bytes: space times ten into
        // bytes 7 and 8, and height into bytes 9 and 10. For branch 2, space 25 and height 300 the
        // frame carries message 0x8E and coefficients 0x00 0xFA 0x01 0x2C.
        try {
            if(Constant.deviceMirror != null) {


                // The product is an int and only its low 16 bits are kept, so any space above 6553
                // loses its high bits.
                byte[] left = int2Bytes(space * 10, 2);
                byte[] right = int2Bytes(height, 2);

                byte CMDL = CmmdWR;
                // Default for branch values outside 1 to 3, sent as the low 8 bits of the int.
                byte ECHT = (byte) branch;

                switch (branch) {
                    case 1:
                        ECHT = (byte) 0x8D;
                        break;
                    case 2:
                        ECHT = (byte) 0x8E;
                        break;
                    case 3:
                        ECHT = (byte) 0x8F;
                        break;
                }
                byte CF1L = left[0];
                byte CF1R = left[1];
                byte CF2L = right[0];
                byte CF2R = right[1];


                // 标志头
                byte pktHead = (byte) 0x48;
                // 设备ID
                byte pktDevi = (byte) 0x44;
                // 传输方向，确认码
                byte pktCMOK = (byte) 0x02;
                // 命令代码
                byte pktCMDK = (byte) 0x01;
                // 保留空位
                byte pktNull = (byte) 0x00;
                // 消息代码
                byte pktMssg = (byte) ECHT;
                // 系数1
                byte pktCoF1 = (byte) CF1L;
                // 系数2
                byte pktCoF2 = (byte) CF1R;
                // 系数3
                byte pktCoF3 = (byte) CF2L;
                // 系数4
                byte pktCoF4 = (byte) CF2R;
                // 检验位
                byte pktLVal = (byte) 0x00;
                // 标识尾
                byte pktTail = (byte) 0x54;


                sendDataArray[0] = pktHead;
                sendDataArray[1] = pktDevi;
                sendDataArray[2] = pktCMOK;
                sendDataArray[3] = pktCMDK;
                sendDataArray[4] = CMDL;
                sendDataArray[5] = pktNull;
                sendDataArray[6] = pktMssg;
                sendDataArray[7] = pktCoF1;
                sendDataArray[8] = pktCoF2;
                sendDataArray[9] = pktCoF3;
                sendDataArray[10] = pktCoF4;
                sendDataArray[11] = pktLVal;
                // 检验码：前11个字节之和
                byte pktLevy = 0;
                for (int i = 0; i < sendDataArray.length - 2; i++) {
                    pktLevy += sendDataArray[i];
                }

                sendDataArray[11] = pktLevy;
                sendDataArray[12] = pktTail;


                BluetoothDeviceManager.getInstance().write(Constant.deviceMirror.getBluetoothLeDevice(), sendDataArray);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送预设时间
     *
     * @param timeType 时间类型：1为第一段时间、2为第二段时间、3为第三段时间
     * @param second   对应的秒数
     */
    public void sendEnergyData(int timeType, int second) {
        // Message code comes from timeType, coefficient 1 is the fixed 0x0b, coefficient 2 is the
        // low byte of second, and the last two coefficients are zero. timeType 2 with second 30
        // sends message 0x2a and coefficients 0x0B 0x1E 0x00 0x00, while second 300 would wrap to
        // 0x2C.
        try {
            if(Constant.deviceMirror != null) {

                byte CMDL = CmmdWR;
                // timeType values other than 1, 2 or 3 are sent as their own low byte.
                byte ECHT = (byte) timeType;

                switch (timeType) {
                    case 1:
                        ECHT = (byte) 0x29;
                        break;
                    case 2:
                        ECHT = (byte) 0x2a;
                        break;
                    case 3:
                        ECHT = (byte) 0x2b;
                        break;
                }
                byte CF1L = (byte) 0x0b;
                byte CF1R = (byte) second;
                byte CF2L = (byte) 0x00;
                byte CF2R = (byte) 0x00;


                // 标志头
                byte pktHead = (byte) 0x48;
                // 设备ID
                byte pktDevi = (byte) 0x44;
                // 传输方向，确认码
                byte pktCMOK = (byte) 0x02;
                // 命令代码
                byte pktCMDK = (byte) 0x01;
                // 保留空位
                byte pktNull = (byte) 0x00;
                // 消息代码
                byte pktMssg = (byte) ECHT;
                // 系数1
                byte pktCoF1 = (byte) CF1L;
                // 系数2
                byte pktCoF2 = (byte) CF1R;
                // 系数3
                byte pktCoF3 = (byte) CF2L;
                // 系数4
                byte pktCoF4 = (byte) CF2R;
                // 检验位
                byte pktLVal = (byte) 0x00;
                // 标识尾
                byte pktTail = (byte) 0x54;


                sendDataArray[0] = pktHead;
                sendDataArray[1] = pktDevi;
                sendDataArray[2] = pktCMOK;
                sendDataArray[3] = pktCMDK;
                sendDataArray[4] = CMDL;
                sendDataArray[5] = pktNull;
                sendDataArray[6] = pktMssg;
                sendDataArray[7] = pktCoF1;
                sendDataArray[8] = pktCoF2;
                sendDataArray[9] = pktCoF3;
                sendDataArray[10] = pktCoF4;
                sendDataArray[11] = pktLVal;
                // 检验码：前11个字节之和
                byte pktLevy = 0;
                for (int i = 0; i < sendDataArray.length - 2; i++) {
                    pktLevy += sendDataArray[i];
                }

                sendDataArray[11] = pktLevy;
                sendDataArray[12] = pktTail;


                BluetoothDeviceManager.getInstance().write(Constant.deviceMirror.getBluetoothLeDevice(), sendDataArray);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止命令
     */
    public void stopCommand() {
        // Fixed frame with message 0x04 and zero coefficients; its checksum is
        // 0x48+0x44+0x02+0x01+0x57+0x04 = 234, sent as 0xEA.
        try {
            if(Constant.deviceMirror != null) {



                byte CMDL = CmmdWR;


                // 标志头
                byte pktHead = (byte) 0x48;
                // 设备ID
                byte pktDevi = (byte) 0x44;
                // 传输方向，确认码
                byte pktCMOK = (byte) 0x02;
                // 命令代码
                byte pktCMDK = (byte) 0x01;
                // 保留空位
                byte pktNull = (byte) 0x00;
                // 消息代码
                byte pktMssg = (byte) 0x04;
                // 系数1
                byte pktCoF1 = (byte) 0x00;
                // 系数2
                byte pktCoF2 = (byte) 0x00;
                // 系数3
                byte pktCoF3 = (byte) 0x00;
                // 系数4
                byte pktCoF4 = (byte) 0x00;
                // 检验位
                byte pktLVal = (byte) 0x00;
                // 标识尾
                byte pktTail = (byte) 0x54;


                sendDataArray[0] = pktHead;
                sendDataArray[1] = pktDevi;
                sendDataArray[2] = pktCMOK;
                sendDataArray[3] = pktCMDK;
                sendDataArray[4] = CMDL;
                sendDataArray[5] = pktNull;
                sendDataArray[6] = pktMssg;
                sendDataArray[7] = pktCoF1;
                sendDataArray[8] = pktCoF2;
                sendDataArray[9] = pktCoF3;
                sendDataArray[10] = pktCoF4;
                sendDataArray[11] = pktLVal;
                // 检验码：前11个字节之和
                byte pktLevy = 0;
                for (int i = 0; i < sendDataArray.length - 2; i++) {
                    pktLevy += sendDataArray[i];
                }

                sendDataArray[11] = pktLevy;
                sendDataArray[12] = pktTail;


                BluetoothDeviceManager.getInstance().write(Constant.deviceMirror.getBluetoothLeDevice(), sendDataArray);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
