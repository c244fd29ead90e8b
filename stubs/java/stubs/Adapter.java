// Stand-in for the BLE adapter (machine type 8), outside hardware that reaches dispensers over its own radio.
package stubs;

import com.zalvefen.faner.platform.ProtocolProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the BLE adapter (machine type 8, outside hardware) that reaches dispensers over its
 * own radio. It answers the short (RAW) adapter commands that ProtocolController sends,
 * [CMD][payload][Σ^'G'], with RAW acks [0x30][cmd][result], reports the dispensers behind it as
 * 0xA6 frames when a scan starts, and passes "SG" frames on to the dispenser it is connected to (whose
 * replies come back unchanged) or, while broadcasting, to every dispenser behind it without replies.
 * Put in read mode (0xAD), it reads the linked dispenser's settings and passes its answers on unasked.
 */
public class Adapter extends Device {

    static final int TCM_UNDEFINED = 6;

    public final List<Device> behind = new ArrayList<>();
    /** The dispenser connected through this adapter (0xA7), or null. */
    public Device linked;
    public boolean scanning, broadcasting, readMode;
    /** Command codes announced by the last 0xA1 broadcast data package. */
    public byte[] broadcastList;
    public int relayed, reports;

    @Override
    void receive(byte[] written, List<byte[]> out) {
        frames++;
        byte[] f = ProtocolProcessor.process(written);
        log(f);
        if (f.length >= 2 && f[0] == 'S' && f[1] == 'G') {
            relayed++;
            if (broadcasting) {
                for (Device d : behind) {
                    d.receive(written, new ArrayList<byte[]>());
                }
            } else if (linked != null) {
                linked.receive(written, out);
            }
            return;
        }
        if (f.length < 2) {
            badLength++;
            return;
        }
        int cmd = f[0] & 0xFF;
        if (f[f.length - 1] != (byte) (sum(f) ^ 'G')) {
            badChecksum++;
            rawAck(out, cmd, CHECKSUM_ERROR);
            return;
        }
        byte[] p = Arrays.copyOfRange(f, 1, f.length - 1);
        if ((cmd == 0xA7 || cmd == 0xA8) && p.length != 5) {
            badLength++;
            rawAck(out, cmd, LENGTH_ERROR);
            return;
        }
        int result = OK;
        switch (cmd) {
            case 0xA1: broadcastList = p; break;
            case 0xA2: broadcasting = true; break;
            case 0xA3: broadcasting = false; break;
            case 0xA4:
                scanning = true;
                rawAck(out, cmd, OK);
                report(out);
                return;
            case 0xA5: scanning = false; break;
            case 0xA7: {
                Device d = find(p);
                if (d == null) {
                    result = FAILED;
                } else {
                    unlink();
                    linked = d;
                    d.connected = true;
                }
                break;
            }
            case 0xA8:
                if (linked != null && linked == find(p)) {
                    unlink();
                } else {
                    result = FAILED;
                }
                break;
            case 0xA9: {
                byte[] status = new byte[6];
                if (linked != null) {
                    System.arraycopy(tcmAddress(linked.address), 0, status, 0, 5);
                    status[5] = 1;
                }
                raw(out, 0xAA, status);
                return;
            }
            case 0xAD:
                readMode = true;
                rawAck(out, cmd, OK);
                readLinked(out);
                return;
            case 0xAF: readMode = false; break;
            default:
                unknown++;
                result = TCM_UNDEFINED;
        }
        rawAck(out, cmd, result);
    }

    /** The phone's link to the adapter dropped: the adapter drops its own link and modes too. */
    @Override
    void linkLost() {
        unlink();
        scanning = false;
        broadcasting = false;
        readMode = false;
    }

    private void unlink() {
        if (linked != null) {
            linked.connected = false;
        }
        linked = null;
    }

    private void report(List<byte[]> out) {
        for (Device d : behind) {
            byte[] p = new byte[18];
            System.arraycopy(tcmAddress(d.address), 0, p, 0, 5);
            System.arraycopy(d.advertData(), 0, p, 5, 13);
            raw(out, 0xA6, p);
            reports++;
        }
    }

    /** Read mode: the adapter reads the linked dispenser's settings itself and passes its answers on. */
    private void readLinked(List<byte[]> out) {
        if (linked == null) {
            return;
        }
        for (int read : new int[]{0x38, 0x0A, 0x13, 0x16, 0x24, 0x27, 0x2A, 0x2C}) {
            linked.command(read, new byte[0], out);
        }
        for (byte slot = 1; slot <= 2; slot++) {
            linked.command(0x21, new byte[]{slot}, out);
        }
    }

    private Device find(byte[] addr) {
        for (Device d : behind) {
            if (Arrays.equals(tcmAddress(d.address), addr)) {
                return d;
            }
        }
        return null;
    }

    static byte[] tcmAddress(String hex) {
        byte[] a = new byte[5];
        for (int i = 0; i < 5; i++) {
            a[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return a;
    }

    private void rawAck(List<byte[]> out, int cmd, int result) {
        raw(out, '0', (byte) cmd, (byte) result);
    }

    private void raw(List<byte[]> out, int cmd, byte... p) {
        byte[] f = new byte[p.length + 2];
        f[0] = (byte) cmd;
        System.arraycopy(p, 0, f, 1, p.length);
        f[f.length - 1] = (byte) (sum(f) ^ 'G');
        out.add(ProtocolProcessor.process(f));
    }

    @Override
    String describe() {
        List<String> names = new ArrayList<>();
        for (Device d : behind) {
            names.add(d.name);
        }
        return String.format("%s type=%d sub=%d addr=%s%s profile='%s' battery=%d scanning=%b broadcasting=%b readMode=%b linked=%s behind=%s broadcastList=%s frames=%d relayed=%d reports=%d badLen=%d badSum=%d unknown=%d",
                name, type, subType, address, connected ? " CONNECTED" : "", profile.trim(), battery, scanning, broadcasting,
                readMode, linked == null ? "-" : linked.name, names, broadcastList == null ? "-" : Arrays.toString(broadcastList),
                frames, relayed, reports, badLength, badChecksum, unknown);
    }
}
