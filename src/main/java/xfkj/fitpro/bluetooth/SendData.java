/*
 * Builds and checks the byte frames sent over the write characteristic, with named cmd and key
 * bytes for each message family. frame wraps a payload in head, length and checksum, and isValid
 * applies the same rules to a received frame. The get... helpers return ready-made requests, and
 * int4 and readInt convert the big-endian numbers inside payloads.
 */
package xfkj.fitpro.bluetooth;

import java.nio.ByteBuffer;

/**
 * Frames of the link to the watch: [0xCD, cmd, key, len, payload (len bytes), checksum], the checksum being the
 * low 8 bits of the sum of all bytes before it. Multi-byte numbers are big-endian. LeService parses the answers.
 */
public class SendData {
    public static final byte HEAD = (byte) 0xCD;

    /** Query a value by key; the watch answers with the same cmd and key. */
    public static final byte CMD_INFO = 0x01;
    public static final byte KEY_BATTERY = 0x01;   // answer payload: [percent]; key 2 is the target steps
    /**
     * Answer payload: [platform type, function flags(4): bit i = MySPUtils.DEVICE_FLAGS[i], then three texts
     * [len, UTF-8]: classic Bluetooth address, classic name, product customer code].
     */
    public static final byte KEY_DEVICE_INFO = 0x03;

    /** Commands to the watch; payload [1/0] where it is a switch. */
    public static final byte CMD_CONTROL = 0x02;
    public static final byte KEY_FIND_ME = 0x01;
    public static final byte KEY_CAMERA = 0x02;
    public static final byte KEY_RESET = 0x03;
    public static final byte KEY_BIND = 0x04;      // answered with the same frame once done

    public static final byte CMD_DIAL = 0x03;
    public static final byte KEY_DIAL_INFO = 0x01; // answer payload: the ids of the watch's dials

    /**
     * Sent by the watch: start, records, end. Sport records are 14 bytes each (time in s, steps, distance in m,
     * kcal(2)), sleep records 7 (start in s, type, minutes(2)), measurements 7 (time in s, heart rate, systolic,
     * diastolic).
     */
    public static final byte CMD_SPORT = 0x04;
    public static final byte KEY_SYNC_START = 0x01;
    public static final byte KEY_SPORT_RECORD = 0x02;
    public static final byte KEY_SYNC_END = 0x03;
    public static final byte KEY_SLEEP_RECORD = 0x04;
    public static final byte KEY_MEASURE_RECORD = 0x05;

    /** Firmware upload: start [size(4), force], data [index(2), up to 12 bytes], end [byte sum of the file(4)]. */
    public static final byte CMD_OTA = 0x05;
    public static final byte KEY_OTA_START = 0x01;
    public static final byte KEY_OTA_DATA = 0x02;
    public static final byte KEY_OTA_END = 0x03;

    public static byte[] frame(byte cmd, byte key, byte... payload) {
        // Five bytes of overhead: head, cmd, key, length and checksum. The length is a single
        // byte, so a payload must not exceed 255 bytes for f[3] to be correct.
        byte[] f = new byte[payload.length + 5];
        f[0] = HEAD;
        f[1] = cmd;
        f[2] = key;
        f[3] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 4, payload.length);
        // Example: frame(CMD_INFO, KEY_BATTERY) sums CD+01+01+00 = CF, so the frame is CD 01 01 00
        // CF.
        f[f.length - 1] = checksum(f, f.length - 1);
        return f;
    }

    public static boolean isValid(byte[] f) {
        // Checks the head, that the length byte matches the array size exactly, and the checksum;
        // f[3] & 0xFF reads the length unsigned so lengths of 128 to 255 are accepted. Extra or
        // missing bytes fail the check.
        return f != null && f.length >= 5 && f[0] == HEAD && f.length == (f[3] & 0xFF) + 5
                && f[f.length - 1] == checksum(f, f.length - 1);
    }

    private static byte checksum(byte[] f, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            // Adding signed bytes changes only the bits above the lowest 8, so the cast still
            // gives the low byte of the unsigned sum: 0xCD as -51 plus 2 is -49, which is 0xCF.
            sum += f[i];
        }
        return (byte) sum;
    }

    public static byte[] int4(int v) {
        // ByteBuffer is big-endian by default, so int4(300) gives 00 00 01 2C.
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    public static int readInt(byte[] f, int offset) {
        // Reads 4 bytes from offset, big-endian; wrap throws IndexOutOfBoundsException if fewer
        // than 4 bytes remain after offset.
        return ByteBuffer.wrap(f, offset, 4).getInt();
    }

    public static byte[] getSetInfoByKey(byte key) {
        // An info query has an empty payload, so the frame is always 5 bytes.
        return frame(CMD_INFO, key);
    }

    public static byte[] getSetFindMeValue(boolean on) {
        return frame(CMD_CONTROL, KEY_FIND_ME, (byte) (on ? 1 : 0));
    }

    public static byte[] getSetCaremaValue(boolean on) {
        return frame(CMD_CONTROL, KEY_CAMERA, (byte) (on ? 1 : 0));
    }

    public static byte[] getResetDevice() {
        // Reset carries no payload, unlike the switch commands beside it.
        return frame(CMD_CONTROL, KEY_RESET);
    }

    public static byte[] getIsBingding(boolean bind) {
        return frame(CMD_CONTROL, KEY_BIND, (byte) (bind ? 1 : 0));
    }

    public static byte[] getClockDialInfo() {
        return frame(CMD_DIAL, KEY_DIAL_INFO);
    }
}
