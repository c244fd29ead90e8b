// Stand-in for one hygiene dispenser's firmware, outside hardware the app talks to over BLE.
package stubs;

import com.zalvefen.faner.platform.ProtocolProcessor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Stands in for the firmware of one hygiene dispenser (outside hardware the app talks to over BLE):
 * it keeps the dispenser's state, checks each "SG" frame's length and checksum, answers each get
 * from that state and each set with a '0' acknowledgement [cmd][result] after changing the state.
 * Frame rules are those that ProtocolController and ProtocolParser apply. Every public field can
 * be given in the devices file by its name (see {@link Dispensers}).
 */
public class Device {

    /** The four bytes a dispenser without a password reports (MachinePwdType.hasDevicePassword). */
    public static final String NO_PASSWORD = "abcd";
    /** An int field holding BLANK is answered with space bytes, as an erased dispenser does. */
    public static final int BLANK = -1;

    static final int OK = 0, CHECKSUM_ERROR = 1, FAILED = 2, LENGTH_ERROR = 4, UNDEFINED = 5;

    /** One time slot: from-to and its value (intensity, sheets or doses). */
    public static class Slot {
        public int fromH, fromM, toH, toM, value;
        public boolean blank;

        @Override
        public String toString() {
            return blank ? "blank" : String.format("%02d:%02d-%02d:%02d/%d", fromH, fromM, toH, toM, value);
        }
    }

    // identity and radio
    public String name;
    /** Advertised machine-type byte (local numbering: 1 aroma home ... 8 adapter ... 11 wet wipe). */
    public int type;
    public int subType;
    /** BLE address (AA:BB:CC:DD:EE:FF) or, behind an adapter, the 5-byte TCM address as 10 hex digits. */
    public String address;
    /** Name of the adapter this device sits behind, or null when it advertises itself. */
    public String via;
    public int rssi = -60;

    // common state
    public String serial;
    public byte[] password = NO_PASSWORD.getBytes(StandardCharsets.US_ASCII);
    public String profile;
    public int battery = 80;
    /** 1 = stopped, 0 = working (DataMgr reads [0]==1 as stopped). */
    public int pause;
    /** Work days: bit1..bit7 = Mon..Sun. */
    public int weekMask = 0xFE;
    public final Slot[] slots = new Slot[8];
    /** b0 valid-days warning, b1 refill low, b2 battery low, b3 dosage low. */
    public int warnFlags = 0x06;
    public int validDays = 12;
    public int batteryWarn = 20;
    public boolean warnBlank;
    public int refillDays = 90;
    public int surplusDays = 60;
    /** Normal interval / aroma work duration and peak interval / aroma work interval, in seconds (min*60+sec). */
    public int normal = 90;
    public int peak = 30;
    /** Super password slots 1..30; a used slot holds FF FF FF FF. */
    public final byte[][] superPasswords = new byte[30][];

    // orchard (type 4, subtypes 87/89/98/1000/1001)
    public int fastMode = 1, fastTimes = 9500, fastDays = 3, tempDetect = 1, temperature = 50;
    /** Current temperature in °F, byte [6] of the 0x39 reply. */
    public int currentTemp = 77;
    public int pressTime = 1250, pressStopTime = 50, returnTime = 500;
    public int initFinished;

    // paper towel (type 9)
    public int cutLength = 25, totalLength = 100000, remainCount = 500, paperMode = 3, usedLength = 2000;
    /** 0xA0 = sheet interval off. */
    public int intervalFlag = 0xA0;
    public int sheetInterval = 1, serverAddress, networkStatus;

    // soap (types 5, 10)
    public int soapAmount = 10, totalSoap = 1000, soapRemain = 800, soapMode = 1, usedSoap = 200, soapTimes = 1;

    // wet wipe (type 11)
    public int targetDosage = 39, actualDosage, singleAdjust, delayTime = 50, dutyRatio = 5, totalDosage = 20000,
            usedDosage = 1200, lockDosage, outInterval = 3, keepRollTime = 10, sprayTime = 20, sprayFrequency = 1000,
            dryWet = 3, outSheets = 1, sensingLevel = 2;
    /** Wet-wipe settings saved by 0x93 and restored by 0x94, or null. */
    public int[] customDefault;

    // clock: seconds since Monday 00:00 at clockSetAt (wall time, like the phone's Calendar)
    public int clockBase;
    long clockSetAt;

    // counters
    public int frames, badLength, badChecksum, unknown, tests, commits, dayResets, erases;
    /** Decoded frames received, in hex, oldest first (last 200). */
    public final List<String> log = new ArrayList<>();

    // link
    public boolean connected;
    /** Out of the phone's reach (moved away, battery flat): it stops advertising and connections to it fail. */
    public boolean outOfRange;
    private byte[] pwdAttempt;

    public Device() {
        Calendar c = Calendar.getInstance();
        int weekday = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
        setClock((weekday - 1) * 86400 + c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND));
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot();
        }
        for (int i = 0; i < superPasswords.length; i++) {
            superPasswords[i] = "    ".getBytes(StandardCharsets.US_ASCII);
        }
    }

    public boolean isHome() {
        return type == 1 || type == 2;
    }

    public boolean hasPassword() {
        return !Arrays.equals(password, NO_PASSWORD.getBytes(StandardCharsets.US_ASCII));
    }

    /** The password as text, or as hex:... when it is not printable ASCII. */
    public String passwordString() {
        StringBuilder hex = new StringBuilder("hex:");
        boolean printable = true;
        for (byte b : password) {
            hex.append(String.format("%02X", b & 0xFF));
            printable &= b >= 0x20 && b < 0x7F;
        }
        return printable ? new String(password, StandardCharsets.US_ASCII) : hex.toString();
    }

    /** {hour, minute, second, weekday Mon=1..Sun=7} now. */
    public int[] clock() {
        long s = ((clockBase + (System.currentTimeMillis() - clockSetAt) / 1000) % (7 * 86400) + 7 * 86400) % (7 * 86400);
        return new int[]{(int) (s / 3600 % 24), (int) (s / 60 % 60), (int) (s % 60), (int) (s / 86400) + 1};
    }

    public void setClock(int secondsOfWeek) {
        clockBase = secondsOfWeek;
        clockSetAt = System.currentTimeMillis();
    }

    /** The 13 bytes advertised under company id 0xF0F1 (DataMgr.handleDeviceDiscover). */
    public byte[] advertData() {
        byte[] d = new byte[13];
        d[0] = (byte) type;
        System.arraycopy(profileBytes(), 0, d, 1, 9);
        d[10] = (byte) subType;
        d[11] = (byte) battery;
        d[12] = (byte) (surplusDays == BLANK ? 0 : Math.min(surplusDays, 255));
        return d;
    }

    byte[] profileBytes() {
        return Arrays.copyOf(profile.getBytes(StandardCharsets.UTF_8), 9);
    }

    /** Called for each frame the app writes to FF02 of this device; replies are added to out. */
    void receive(byte[] written, List<byte[]> out) {
        frames++;
        byte[] f = ProtocolProcessor.process(written);
        log(f);
        if (f.length < 5 || f[0] != 'S' || f[1] != 'G') {
            unknown++;
            return;
        }
        int cmd = f[3] & 0xFF;
        byte[] p = Arrays.copyOfRange(f, 4, f.length - 1);
        if (cmd == 0x04) {
            pwdAttempt = p;
        }
        if ((f[2] & 0xFF) != f.length) {
            badLength++;
            ack(out, cmd, LENGTH_ERROR);
            return;
        }
        if (f[f.length - 1] != (byte) (sum(f) ^ keyIn(cmd))) {
            badChecksum++;
            ack(out, cmd, CHECKSUM_ERROR);
            return;
        }
        command(cmd, p, out);
    }

    void log(byte[] f) {
        StringBuilder b = new StringBuilder();
        for (byte x : f) {
            b.append(String.format("%02X ", x & 0xFF));
        }
        log.add(b.toString().trim());
        if (log.size() > 200) {
            log.remove(0);
        }
    }

    /** KEY of an incoming frame: the rule ProtocolController signs requests with. */
    int keyIn(int cmd) {
        if (cmd == 0xFE || cmd == 0x36) {
            return 0;
        }
        if (isHome()) {
            return 'G';
        }
        if (cmd == 0x02 || cmd == 0x05 || cmd == 0xFF) {
            return 0;
        }
        return hasPassword() ? xor(password) : 0;
    }

    /** KEY of a reply: the rule ProtocolParser checks replies with. */
    int keyOut(int cmd, byte[] p) {
        boolean typeAck = cmd == '0' && p.length > 0 && (p[0] == (byte) 0xFE || p[0] == 0x36);
        if (isHome()) {
            return typeAck ? 0 : 'G';
        }
        if (cmd == '0' && p.length > 0 && p[0] == 0x04) {
            return pwdAttempt != null && pwdAttempt.length == 4 ? xor(pwdAttempt) : 0;
        }
        if (cmd == 0x06 || cmd == 0x03 || cmd == 0xFF || typeAck) {
            return 0;
        }
        return cmd != '1' && hasPassword() ? xor(password) : 0;
    }

    static int xor(byte[] b) {
        int k = 0;
        for (byte x : b) {
            k ^= x;
        }
        return k & 0xFF;
    }

    static int sum(byte[] f) {
        int s = 0;
        for (int i = 0; i < f.length - 1; i++) {
            s += f[i];
        }
        return s & 0xFF;
    }

    void reply(List<byte[]> out, int cmd, byte... p) {
        byte[] f = new byte[p.length + 5];
        f[0] = 'S';
        f[1] = 'G';
        f[2] = (byte) f.length;
        f[3] = (byte) cmd;
        System.arraycopy(p, 0, f, 4, p.length);
        f[f.length - 1] = (byte) (sum(f) ^ keyOut(cmd, p));
        out.add(ProtocolProcessor.process(f));
    }

    void ack(List<byte[]> out, int cmd, int result) {
        reply(out, '0', (byte) cmd, (byte) result);
    }

    static byte[] short2(int v) {
        return v == BLANK ? new byte[]{' ', ' '} : new byte[]{(byte) (v >> 8), (byte) v};
    }

    static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    static int s16(byte[] p, int i) {
        return (short) (((p[i] & 0xFF) << 8) | (p[i + 1] & 0xFF));
    }

    static int s32(byte[] p, int i) {
        return ((p[i] & 0xFF) << 24) | ((p[i + 1] & 0xFF) << 16) | ((p[i + 2] & 0xFF) << 8) | (p[i + 3] & 0xFF);
    }

    static byte[] minSec(int seconds) {
        return new byte[]{(byte) (seconds / 60), (byte) (seconds % 60)};
    }

    /** Payload length each set command takes; gets take what they are given. */
    static int setLength(int cmd) {
        switch (cmd) {
            case 0x01: return 15;
            case 0x04: return 4;
            case 0x07: return 9;
            case 0x0C: case 0x12: case 0x40: case 0x85: return 4;
            case 0x18: case 0x20: case 0x3A: case 0x4E: return 6;
            case 0x19: case 0x21: case 0x3B: case 0x4F: return 1;
            case 0x1B: case 0x23: case 0x26: case 0x29: case 0x43: case 0x54: case 0x57: case 0x5F:
            case 0x6E: case 0x74: case 0x7C: case 0x7F: case 0x82: return 2;
            case 0x15: case 0x32: case 0x36: case 0xFE: case 0x3D: case 0x46: case 0x51: case 0x5A: case 0x64:
            case 0x67: case 0x6A: case 0x71: case 0x79: case 0x88: case 0x8B: case 0x90: return 1;
            case 0x37: return 13;
            case 0x4B: return 5;
            case 0x6D: return 3;
            case 0x0F: case 0x10: case 0x35: case 0xF9: case 0xFF: case 0x93: return 0;
            default: return -1;
        }
    }

    void command(int cmd, byte[] p, List<byte[]> out) {
        int need = setLength(cmd);
        if (need >= 0 && p.length != need) {
            badLength++;
            ack(out, cmd, LENGTH_ERROR);
            return;
        }
        int result = OK;
        switch (cmd) {
            case 0x01: serial = new String(p, StandardCharsets.US_ASCII); break;
            case 0x02: reply(out, 0x03, serial.getBytes(StandardCharsets.US_ASCII)); return;
            case 0x04: password = p.clone(); break;
            case 0x05: reply(out, 0x06, password); return;
            case 0x07: profile = new String(p, StandardCharsets.UTF_8); break;
            case 0x08: reply(out, 0x09, profileBytes()); return;
            case 0x0A: reply(out, 0x0B, (byte) battery); return;
            case 0x0C: result = setClock(p); break;
            case 0x0D: {
                int[] c = clock();
                reply(out, 0x0E, (byte) c[0], (byte) c[1], (byte) c[2], (byte) (1 << c[3]));
                return;
            }
            case 0x0F: tests++; break;
            case 0x10: surplusDays = refillDays; dayResets++; break;
            case 0x12:
                warnBlank = false;
                warnFlags = p[0] & 0xFF;
                validDays = s16(p, 1);
                batteryWarn = p[3];
                break;
            case 0x13:
                reply(out, 0x14, warnBlank ? new byte[]{' ', ' ', ' ', ' '}
                        : new byte[]{(byte) warnFlags, (byte) (validDays >> 8), (byte) validDays, (byte) batteryWarn});
                return;
            case 0x15: weekMask = p[0] & 0xFF; break;
            case 0x16: reply(out, 0x17, (byte) (weekMask == BLANK ? ' ' : weekMask)); return;
            case 0x18: case 0x20: case 0x3A: case 0x4E: result = setSlot(p); break;
            case 0x19: case 0x21: case 0x3B: case 0x4F: {
                int i = p[0];
                if (i < 1 || i > slots.length) {
                    result = FAILED;
                    break;
                }
                Slot s = slots[i - 1];
                reply(out, cmd + 1, s.blank ? new byte[]{(byte) i, ' ', ' ', ' ', ' ', ' '}
                        : new byte[]{(byte) i, (byte) s.fromH, (byte) s.fromM, (byte) s.toH, (byte) s.toM, (byte) s.value});
                return;
            }
            case 0x1B: case 0x29: refillDays = s16(p, 0); surplusDays = refillDays; break;
            case 0x1C: case 0x2A: reply(out, cmd + 1, short2(refillDays)); return;
            case 0x1E: case 0x2C: reply(out, cmd + 1, short2(surplusDays)); return;
            case 0x23: normal = (p[0] & 0xFF) * 60 + (p[1] & 0xFF); break;
            case 0x24: reply(out, 0x25, minSec(normal)); return;
            case 0x26: peak = (p[0] & 0xFF) * 60 + (p[1] & 0xFF); break;
            case 0x27: reply(out, 0x28, minSec(peak)); return;
            case 0x32: pause = p[0]; break;
            case 0x33: reply(out, 0x34, (byte) pause); return;
            case 0x35: commits++; break;
            case 0x36: subType = p[0] & 0xFF; break;
            case 0xFE: type = p[0] & 0xFF; break;
            case 0xFF: erase(); break;
            case 0xF9: initFinished = 1; break;
            case 0x4B: {
                int i = p[0];
                if (i < 1 || i > superPasswords.length) {
                    result = FAILED;
                    break;
                }
                superPasswords[i - 1] = Arrays.copyOfRange(p, 1, 5);
                break;
            }
            case 0x4C: {
                int i = 0;
                while (i < superPasswords.length - 1 && used(superPasswords[i])) {
                    i++;
                }
                byte[] r = new byte[5];
                r[0] = (byte) (i + 1);
                System.arraycopy(superPasswords[i], 0, r, 1, 4);
                reply(out, 0x4D, r);
                return;
            }
            // orchard
            case 0x37:
                fastMode = p[0];
                fastTimes = s16(p, 1);
                fastDays = p[3];
                tempDetect = p[4];
                temperature = p[5];
                pressTime = s16(p, 7);
                pressStopTime = s16(p, 9);
                returnTime = s16(p, 11);
                break;
            case 0x38:
                reply(out, 0x39, (byte) fastMode, (byte) (fastTimes >> 8), (byte) fastTimes, (byte) fastDays,
                        (byte) tempDetect, (byte) temperature, (byte) currentTemp, (byte) (pressTime >> 8), (byte) pressTime,
                        (byte) (pressStopTime >> 8), (byte) pressStopTime, (byte) (returnTime >> 8), (byte) returnTime);
                return;
            // paper towel
            case 0x3D: cutLength = p[0]; break;
            case 0x3E: reply(out, 0x3F, (byte) cutLength); return;
            case 0x40: totalLength = s32(p, 0); break;
            case 0x41: reply(out, 0x42, int4(totalLength)); return;
            case 0x43: remainCount = s16(p, 0); break;
            case 0x44: reply(out, 0x45, short2(remainCount)); return;
            case 0x46: paperMode = p[0]; break;
            case 0x47: reply(out, 0x48, (byte) paperMode); return;
            case 0x49: reply(out, 0x4A, int4(usedLength)); return;
            case 0x5F: intervalFlag = p[0] & 0xFF; sheetInterval = p[1]; break;
            case 0x60: reply(out, 0x61, (byte) intervalFlag, (byte) sheetInterval); return;
            case 0x67: serverAddress = p[0]; break;
            case 0x68: reply(out, 0x69, (byte) serverAddress); return;
            case 0x8E: reply(out, 0x8F, (byte) networkStatus); return;
            // soap
            case 0x51: soapAmount = p[0]; break;
            case 0x52: reply(out, 0x53, (byte) soapAmount); return;
            case 0x54: totalSoap = s16(p, 0); break;
            case 0x55: reply(out, 0x56, short2(totalSoap)); return;
            case 0x57: soapRemain = s16(p, 0); break;
            case 0x58: reply(out, 0x59, short2(soapRemain)); return;
            case 0x5A: soapMode = p[0]; break;
            case 0x5B: reply(out, 0x5C, (byte) soapMode); return;
            case 0x5D: reply(out, 0x5E, short2(usedSoap)); return;
            case 0x64: soapTimes = p[0]; break;
            case 0x65: reply(out, 0x66, (byte) soapTimes); return;
            // wet wipe
            case 0x6A: targetDosage = p[0]; break;
            case 0x6B: reply(out, 0x6C, (byte) targetDosage); return;
            case 0x6D: actualDosage = s16(p, 0); singleAdjust = p[2]; break;
            case 0x6E: delayTime = s16(p, 0); break;
            case 0x6F: reply(out, 0x70, short2(delayTime)); return;
            case 0x71: dutyRatio = p[0]; break;
            case 0x72: reply(out, 0x73, (byte) dutyRatio); return;
            case 0x74: totalDosage = s16(p, 0); break;
            case 0x75: reply(out, 0x76, short2(totalDosage)); return;
            case 0x77: reply(out, 0x78, short2(usedDosage)); return;
            case 0x79: lockDosage = p[0]; break;
            case 0x7A: reply(out, 0x7B, (byte) lockDosage); return;
            case 0x7C: outInterval = s16(p, 0); break;
            case 0x7D: reply(out, 0x7E, short2(outInterval)); return;
            case 0x7F: keepRollTime = s16(p, 0); break;
            case 0x80: reply(out, 0x81, short2(keepRollTime)); return;
            case 0x82: sprayTime = s16(p, 0); break;
            case 0x83: reply(out, 0x84, short2(sprayTime)); return;
            case 0x85: sprayFrequency = s32(p, 0); break;
            case 0x86: reply(out, 0x87, int4(sprayFrequency)); return;
            case 0x88: dryWet = p[0]; break;
            case 0x89: reply(out, 0x8A, (byte) dryWet); return;
            case 0x8B: outSheets = p[0]; break;
            case 0x8C: reply(out, 0x8D, (byte) outSheets); return;
            case 0x90: sensingLevel = p[0]; break;
            case 0x91: reply(out, 0x92, (byte) sensingLevel); return;
            case 0x93: customDefault = wetSettings(); break;
            case 0x94:
                if (customDefault != null) {
                    setWetSettings(customDefault);
                }
                reply(out, 0x95, (byte) (customDefault != null ? 1 : 0));
                return;
            default:
                unknown++;
                result = UNDEFINED;
        }
        ack(out, cmd, result);
    }

    private static boolean used(byte[] b) {
        return b[0] == -1 && b[1] == -1 && b[2] == -1 && b[3] == -1;
    }

    private int setClock(byte[] p) {
        int weekday = 0;
        for (int bit = 1; bit <= 7; bit++) {
            if ((p[3] & (1 << bit)) != 0) {
                weekday = bit;
            }
        }
        if (weekday == 0 || p[0] < 0 || p[0] > 23 || p[1] < 0 || p[1] > 59 || p[2] < 0 || p[2] > 59) {
            return FAILED;
        }
        setClock((weekday - 1) * 86400 + p[0] * 3600 + p[1] * 60 + p[2]);
        return OK;
    }

    private int setSlot(byte[] p) {
        int i = p[0];
        if (i < 1 || i > slots.length) {
            return FAILED;
        }
        Slot s = slots[i - 1];
        s.blank = false;
        s.fromH = p[1];
        s.fromM = p[2];
        s.toH = p[3];
        s.toM = p[4];
        s.value = p[5] & 0xFF;
        return OK;
    }

    private int[] wetSettings() {
        return new int[]{targetDosage, delayTime, dutyRatio, totalDosage, lockDosage, outInterval, keepRollTime,
                sprayTime, sprayFrequency, dryWet, outSheets, sensingLevel};
    }

    private void setWetSettings(int[] v) {
        targetDosage = v[0]; delayTime = v[1]; dutyRatio = v[2]; totalDosage = v[3]; lockDosage = v[4];
        outInterval = v[5]; keepRollTime = v[6]; sprayTime = v[7]; sprayFrequency = v[8]; dryWet = v[9];
        outSheets = v[10]; sensingLevel = v[11];
    }

    /** 0xFF: the EEPROM goes back to blank (spaces); type, subtype and battery are hardware and stay. */
    void erase() {
        erases++;
        serial = "               ";
        password = NO_PASSWORD.getBytes(StandardCharsets.US_ASCII);
        profile = "         ";
        warnBlank = true;
        weekMask = BLANK;
        refillDays = BLANK;
        surplusDays = BLANK;
        for (Slot s : slots) {
            s.blank = true;
        }
        for (int i = 0; i < superPasswords.length; i++) {
            superPasswords[i] = "    ".getBytes(StandardCharsets.US_ASCII);
        }
        customDefault = null;
    }

    /** Called when the phone's link to this device drops. */
    void linkLost() {
    }

    String describe() {
        int[] c = clock();
        StringBuilder b = new StringBuilder();
        b.append(String.format("%s type=%d sub=%d addr=%s%s%s serial=%s pwd=%s profile='%s' battery=%d clock=%02d:%02d:%02d day%d %s weeks=%s",
                name, type, subType, address, via == null ? "" : " via=" + via, connected ? " CONNECTED" : "",
                serial, hasPassword() ? passwordString() : "none", profile.trim(), battery, c[0], c[1], c[2], c[3],
                pause == 1 ? "stopped" : "working", weekMask == BLANK ? "blank" : Integer.toBinaryString(weekMask)));
        b.append("\n    slots=").append(Arrays.toString(Arrays.copyOf(slots, 5)));
        b.append(warnBlank ? " warn=blank" : String.format(" warn=flags%d/days%d/bat%d", warnFlags, validDays, batteryWarn));
        b.append(" refill=").append(refillDays).append(" surplus=").append(surplusDays)
                .append(" normal=").append(normal).append("s peak=").append(peak).append('s');
        if (type == 4 && subType >= 87) {
            b.append(String.format(" orchard fast=%d/%d/%d detect=%d temp=%d cur=%dF press=%d/%d/%d init=%d",
                    fastMode, fastTimes, fastDays, tempDetect, temperature, currentTemp, pressTime, pressStopTime, returnTime, initFinished));
        } else if (type == 9) {
            b.append(String.format(" paper cut=%d total=%d remain=%d mode=%d used=%d interval=%02X/%d",
                    cutLength, totalLength, remainCount, paperMode, usedLength, intervalFlag, sheetInterval));
        } else if (type == 5 || type == 10) {
            b.append(String.format(" soap amount=%d total=%d remain=%d mode=%d used=%d times=%d",
                    soapAmount, totalSoap, soapRemain, soapMode, usedSoap, soapTimes));
        } else if (type == 11) {
            b.append(String.format(" wet target=%d actual=%d delay=%d duty=%d total=%d used=%d lock=%d out=%d roll=%d spray=%d freq=%d drywet=%d sheets=%d sense=%d",
                    targetDosage, actualDosage, delayTime, dutyRatio, totalDosage, usedDosage, lockDosage, outInterval,
                    keepRollTime, sprayTime, sprayFrequency, dryWet, outSheets, sensingLevel));
        }
        b.append(String.format("\n    frames=%d badLen=%d badSum=%d unknown=%d tests=%d commits=%d resets=%d erases=%d",
                frames, badLength, badChecksum, unknown, tests, commits, dayResets, erases));
        return b.toString();
    }
}
