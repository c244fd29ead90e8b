// Stand-in for the hygiene dispensers: loads the simulated devices and plays them over Robolectric's Bluetooth shadows.
package stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the hygiene dispensers around the phone (outside hardware) on top of Robolectric's
 * Bluetooth shadows: each dispenser advertises, accepts the app's GATT connection, reads each frame
 * the app writes to FF02 and notifies its replies on FF03 (see {@link Device}, {@link Adapter}).
 * The host calls {@link #tick()} once per frame on the main thread.
 *
 * <h3>Devices file</h3>
 * One block of {@code key=value} lines per dispenser; blocks are separated by blank lines, {@code #}
 * starts a comment. Keys:
 * <ul>
 * <li>{@code name} (required): BLE name, also the key of {@link #get(String)}.</li>
 * <li>{@code type} (required): advertised machine-type byte, local numbering: 1 aroma home, 2 aircare
 *     home, 3 aroma pro, 4 aircare pro (orchard subtypes 87/89/98), 5 soap, 6 pest control, 7 fan,
 *     8 adapter, 9 paper towel, 10 toilet lid, 11 wet wipe.</li>
 * <li>{@code subType}: advertised subtype byte (e.g. 2 = 6210bt, 51..100 = soap 7900, adapter 0/2/4).</li>
 * <li>{@code address}: BLE address {@code AA:BB:CC:DD:EE:FF}; behind an adapter the 5-byte radio address as
 *     10 hex digits. Defaults are made from the block's index.</li>
 * <li>{@code via}: name of the adapter (type 8) the dispenser sits behind. Such a dispenser does not
 *     advertise; the adapter reports it and relays its frames.</li>
 * <li>{@code password}: 4 ASCII characters, or {@code hex:01010900}; {@code abcd} (default) = none.</li>
 * <li>{@code profile}: up to 9 characters, space padded; the first is a flag the app never shows
 *     (default: 0 and the name). {@code serial}: the 15-digit
 *     sequence (default: type(5) 12424 index(5)).</li>
 * <li>{@code clock=HH:MM:SS}, {@code weekday=1..7} (Mon..Sun): the dispenser's clock (default: phone time).</li>
 * <li>{@code slot1}..{@code slot8}{@code =HH:MM-HH:MM/value}: time slots (default slot1 08:00-20:00 with
 *     value 60, or 1 for soap/paper types; the rest 00:00-00:00/0).</li>
 * <li>any other public int or String field of {@link Device} by its name, e.g. {@code battery},
 *     {@code rssi}, {@code pause} (1 = stopped), {@code weekMask} (bit1..7 = Mon..Sun, e.g. 0xFE),
 *     {@code warnFlags}, {@code validDays}, {@code batteryWarn}, {@code refillDays}, {@code surplusDays},
 *     {@code normal}, {@code peak} (seconds), orchard {@code fastMode ... currentTemp}, paper
 *     {@code cutLength ... networkStatus}, soap {@code soapAmount ... soapTimes}, wet wipe
 *     {@code targetDosage ... sensingLevel}. Ints may be written 0x...</li>
 * </ul>
 * Example: examples/devices.txt.
 */
public final class Dispensers {

    static final UUID SERVICE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final List<Device> devices = new ArrayList<>();
    private final Map<Device, Integer> gattsSeen = new HashMap<>();
    private final Map<Device, Link> links = new LinkedHashMap<>();
    private int advertWait;

    private Dispensers() {
    }

    public static Dispensers load(File devicesFile) {
        List<String> lines;
        try {
            lines = Files.readAllLines(devicesFile.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Map<String, String>> blocks = new ArrayList<>();
        Map<String, String> block = null;
        for (String line : lines) {
            int hash = line.indexOf('#');
            line = (hash >= 0 ? line.substring(0, hash) : line).trim();
            if (line.isEmpty()) {
                block = null;
                continue;
            }
            if (block == null) {
                block = new LinkedHashMap<>();
                blocks.add(block);
            }
            int eq = line.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException(devicesFile + ": not key=value: " + line);
            }
            block.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        Dispensers dispensers = new Dispensers();
        for (int i = 0; i < blocks.size(); i++) {
            dispensers.devices.add(device(blocks.get(i), i + 1));
        }
        for (Device d : dispensers.devices) {
            if (d.via != null) {
                Device adapter = dispensers.get(d.via);
                if (!(adapter instanceof Adapter)) {
                    throw new IllegalArgumentException(d.name + ": via " + d.via + " is no adapter");
                }
                ((Adapter) adapter).behind.add(d);
            }
        }
        return dispensers;
    }

    private static Device device(Map<String, String> keys, int index) {
        if (keys.get("name") == null || keys.get("type") == null) {
            throw new IllegalArgumentException("device block " + index + " needs name and type: " + keys);
        }
        int type = Integer.decode(keys.get("type"));
        Device d = type == 8 ? new Adapter() : new Device();
        d.type = type;
        int value = type == 5 || type == 9 || type == 10 ? 1 : 60;
        setSlot(d, 1, "08:00-20:00/" + value);
        for (int s = 2; s <= d.slots.length; s++) {
            setSlot(d, s, "00:00-00:00/0");
        }
        for (Map.Entry<String, String> e : keys.entrySet()) {
            set(d, e.getKey(), e.getValue());
        }
        if (d.profile == null) {
            set(d, "profile", "0" + d.name);
        }
        if (d.serial == null) {
            d.serial = String.format("%05d12424%05d", type, index);
        }
        if (d.address == null) {
            d.address = d.via == null ? String.format("F0:F1:00:00:00:%02X", index) : String.format("0A0B0C0D%02X", index);
        }
        d.address = d.address.toUpperCase();
        if (!d.address.matches(d.via == null ? "[0-9A-F]{2}(:[0-9A-F]{2}){5}" : "[0-9A-F]{10}")) {
            throw new IllegalArgumentException(d.name + ": bad address " + d.address);
        }
        return d;
    }

    private static void set(Device d, String key, String v) {
        if (key.equals("password")) {
            d.password = v.startsWith("hex:") ? hex(v.substring(4)) : v.getBytes(StandardCharsets.ISO_8859_1);
            if (d.password.length != 4) {
                throw new IllegalArgumentException(d.name + ": password needs 4 bytes");
            }
        } else if (key.equals("profile")) {
            d.profile = String.format("%-9.9s", v);
        } else if (key.equals("clock")) {
            String[] t = v.split(":");
            int weekday = d.clock()[3];
            d.setClock((weekday - 1) * 86400 + Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]));
        } else if (key.equals("weekday")) {
            int[] c = d.clock();
            d.setClock((Integer.parseInt(v) - 1) * 86400 + c[0] * 3600 + c[1] * 60 + c[2]);
        } else if (key.matches("slot[1-8]")) {
            setSlot(d, key.charAt(4) - '0', v);
        } else {
            try {
                Field f = Device.class.getField(key);
                if (Modifier.isFinal(f.getModifiers())) {
                    throw new IllegalArgumentException(key);
                }
                f.set(d, f.getType() == int.class ? (Object) Integer.decode(v) : v);
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                throw new IllegalArgumentException(d.name + ": unknown key or value " + key + "=" + v, e);
            }
        }
    }

    private static void setSlot(Device d, int slot, String v) {
        String[] t = v.split("[:/-]");
        Device.Slot s = d.slots[slot - 1];
        s.fromH = Integer.parseInt(t[0]);
        s.fromM = Integer.parseInt(t[1]);
        s.toH = Integer.parseInt(t[2]);
        s.toM = Integer.parseInt(t[3]);
        s.value = Integer.parseInt(t[4]);
        s.blank = false;
    }

    private static byte[] hex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public Device get(String name) {
        for (Device d : devices) {
            if (d.name.equals(name)) {
                return d;
            }
        }
        return null;
    }

    public List<Device> devices() {
        return devices;
    }

    public String describe() {
        StringBuilder b = new StringBuilder();
        for (Device d : devices) {
            b.append(d.describe()).append('\n');
        }
        return b.toString();
    }

    /** One host frame: take new GATT connections, advertise, deliver the devices' replies; with Bluetooth off, drop the links. */
    public void tick() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (Device d : devices) {
            if (d.via != null) {
                continue;
            }
            ShadowBluetoothDevice remote = Shadow.extract(adapter.getRemoteDevice(d.address));
            List<BluetoothGatt> gatts = remote.getBluetoothGatts();
            Integer seen = gattsSeen.get(d);
            for (int i = seen == null ? 0 : seen; i < gatts.size(); i++) {
                accept(d, gatts.get(i));
            }
            gattsSeen.put(d, gatts.size());
        }

        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        List<BluetoothAdapter.LeScanCallback> scanners = new ArrayList<>(shadowAdapter.getLeScanCallbacks());
        if (scanners.isEmpty()) {
            advertWait = 0;
        } else if (advertWait-- <= 0) {
            advertWait = 10;
            for (Device d : devices) {
                if (d.via != null || d.connected || d.outOfRange || !adapter.isEnabled()) {
                    continue;
                }
                BluetoothDevice radio = ShadowBluetoothDevice.newInstance(d.address);
                ((ShadowBluetoothDevice) Shadow.extract(radio)).setName(d.name);
                byte[] record = scanRecord(d);
                for (BluetoothAdapter.LeScanCallback scanner : scanners) {
                    scanner.onLeScan(radio, d.rssi, record);
                }
            }
        }

        for (Link link : new ArrayList<>(links.values())) {
            if (link.up && !adapter.isEnabled()) {
                // The phone's radio went off: the link drops (0x16, ended by the local host).
                link.onConnectionStateChange(link.gatt, 0x16, BluetoothProfile.STATE_DISCONNECTED);
            } else if (link.up) {
                link.deliver();
            }
        }
    }

    /** The dispenser's password is reset on the dispenser itself: it has none again and tells a connected app (0x31). */
    public void resetPassword(String name) {
        Device d = get(name);
        d.password = Device.NO_PASSWORD.getBytes(StandardCharsets.US_ASCII);
        Link link = links.get(d);
        if (link != null && link.up) {
            d.reply(link.out, 0x31);
        }
    }

    /** Name, service FF01 and the 13 bytes under company id 0xF0F1, as AD structures. */
    static byte[] scanRecord(Device d) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(2);
        b.write(0x01);
        b.write(0x06);
        byte[] name = d.name.getBytes(StandardCharsets.UTF_8);
        b.write(name.length + 1);
        b.write(0x09);
        b.write(name, 0, name.length);
        b.write(3);
        b.write(0x03);
        b.write(0x01);
        b.write(0xFF);
        byte[] data = d.advertData();
        b.write(data.length + 3);
        b.write(0xFF);
        b.write(0xF1);
        b.write(0xF0);
        b.write(data, 0, data.length);
        return b.toByteArray();
    }

    /** The app called connectGatt on this device: offer the service and connect (out of range: the stack gives up, GATT_ERROR 133). */
    private void accept(Device d, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        if (d.outOfRange) {
            shadowGatt.getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);

        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        Link old = links.get(d);
        if (old != null) {
            old.up = false;
        }
        Link link = new Link(d, gatt, shadowGatt.getGattCallback(), notify);
        links.put(d, link);
        shadowGatt.setGattCallback(link);
        gatt.connect();
    }

    /** ShadowBluetoothManager keeps connected devices in a static list with no remove. */
    private static void setConnected(BluetoothDevice device, boolean connected) {
        List<?> list = ReflectionHelpers.getStaticField(ShadowBluetoothManager.class, "bleDevices");
        list.removeIf(e -> device.equals(ReflectionHelpers.callInstanceMethod(e, "device")));
        if (connected) {
            ShadowBluetoothManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class));
            manager.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        }
    }

    /** The dispenser's side of one GATT connection; it wraps the app's callback. */
    private static final class Link extends BluetoothGattCallback {
        final Device device;
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify;
        final List<byte[]> out = new ArrayList<>();
        boolean up, notifying;

        Link(Device device, BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
            this.device = device;
            this.gatt = gatt;
            this.app = app;
            this.notify = notify;
        }

        void deliver() {
            if (!notifying) {
                return;
            }
            while (!out.isEmpty() && up) {
                notify.setValue(out.remove(0));
                app.onCharacteristicChanged(gatt, notify);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                up = true;
                device.connected = true;
                setConnected(g.getDevice(), true);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && up) {
                up = false;
                notifying = false;
                out.clear();
                device.connected = false;
                device.linkLost();
                setConnected(g.getDevice(), false);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (up && WRITE.equals(c.getUuid())) {
                device.receive(c.getValue().clone(), out);
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorRead(g, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
