/*
 * Sets libGDX up with do-nothing proxies so BleController and ProtocolController run without a
 * device. Each write to BleInterface is captured, and acting the stage fires the send timer that
 * pushes the queued frame out. One test checks the checksum byte of request frames with no
 * password, with a password, in home mode and for adapter commands. The other feeds replies to
 * ProtocolParser and watches the events MessageDispatcher delivers. The static controller state is
 * reset before each test, so one test's password or home flag cannot change the other's bytes.
 */
package com.zalvefen.faner.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvefen.library.platform.PlatformManager;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.EventListener;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.BaseStage;

/**
 * Request frames as they leave through BleController, and ProtocolParser's verdict on replies.
 * The stage only drives BleController's send timer; the BleInterface records each write.
 */
public class ProtocolControllerTest {

	/**
	 * Static because idle is static and the BleInterface proxy, registered once in setUpHost, adds
	 * to it; sent removes each frame it checks.
	 */
	private static final List<byte[]> written = new ArrayList<>();
	private final List<DataBundle> events = new ArrayList<>();
	private final EventListener listener = new EventListener() {
		@Override
		public void handleEvent(DataBundle data) {
			events.add(data);
		}
	};

	/** A stand-in whose methods do nothing and return 0/false/null. */
	@SuppressWarnings("unchecked")
	private static <T> T idle(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
			if (type == BleInterface.class && method.getName().equals("write") && args.length == 2) {
				written.add((byte[]) args[1]);
			}
			Class<?> r = method.getReturnType();
			// A one-element array of a primitive type holds that type's zero, so this yields 0,
			// false or '\0' without a switch over types. Void and object returns get null.
			return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
		});
	}

	@BeforeClass
	public static void setUpHost() {
		GdxNativesLoader.load();
		Gdx.app = idle(Application.class);
		Gdx.graphics = idle(Graphics.class);
		Gdx.gl = Gdx.gl20 = idle(GL20.class);
		GameManager.init(new BaseStage(new StretchViewport(640, 1136), idle(Batch.class)));
		PlatformManager.registerPlatformInterface(idle(BleInterface.class));
		// An interval of 0.01 s is below the 0.02 s that sent acts the stage for, so each act lets
		// the timer fire.
		BleController.startTimerWithInterval(0.01f);
	}

	@Before
	public void reset() {
		ProtocolController.home = false;
		ProtocolController.setPwd(false, null);
		BleController.clearWriteData();
		written.clear();
	}

	@After
	public void detach() {
		MessageDispatcher.detachEventListener(listener);
	}

	private static byte[] sent(Runnable command) {
		command.run();
		GameManager.getStage().act(0.02f);
		// Exactly one frame must leave per command; a second write, or none at all, fails here.
		assertEquals(1, written.size());
		return written.remove(0);
	}

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
		return b;
	}

	@Test
	public void framesCarryTheChecksumKeyOfTheConnection() {
		// no password: plain sum
		assertArrayEquals(bytes(0x53, 0x47, 0x05, 0x0A, 0xA9), sent(ProtocolController::get_device_battery));
		assertArrayEquals(bytes(0x53, 0x47, 0x06, 0x32, 0x01, 0xD3), sent(() -> ProtocolController.set_device_pause(true)));

		// password "1234": sum XOR (0x31^0x32^0x33^0x34 = 0x04)
		ProtocolController.setPwd(true, "1234".getBytes());
		// 0xA9 ^ 0x04 = 0xAD and 0xD3 ^ 0x04 = 0xD7.
		assertArrayEquals(bytes(0x53, 0x47, 0x05, 0x0A, 0xAD), sent(ProtocolController::get_device_battery));
		assertArrayEquals(bytes(0x53, 0x47, 0x06, 0x32, 0x01, 0xD7), sent(() -> ProtocolController.set_device_pause(true)));

		// home: sum XOR 'G', except the type write whose ack comes back plain
		ProtocolController.changeToHome();
		assertArrayEquals(bytes(0x53, 0x47, 0x05, 0x0A, 0xEE), sent(ProtocolController::get_device_battery));
		assertArrayEquals(bytes(0x53, 0x47, 0x06, 0x32, 0x01, 0x94), sent(() -> ProtocolController.set_device_pause(true)));
		// 0x53+0x47+0x06+0xFE+0x01 = 0x19F, whose low byte 0x9F goes out unkeyed.
		assertArrayEquals(bytes(0x53, 0x47, 0x06, 0xFE, 0x01, 0x9F), sent(() -> ProtocolController.set_device_type(1)));

		// adapter commands: command, payload, sum XOR 'G'
		assertArrayEquals(bytes(0xA4, 0xE3), sent(ProtocolController::start_tcm_scan));
		// 0xA7+1+2+3+4+5 = 0xB6, and 0xB6 ^ 0x47 = 0xF1; these frames carry no 0x53 0x47 header.
		assertArrayEquals(bytes(0xA7, 1, 2, 3, 4, 5, 0xF1), sent(() -> ProtocolController.connect_tcm_device(bytes(1, 2, 3, 4, 5))));
	}

	@Test
	public void parserDispatchesGoodRepliesAndReportsBadChecksums() {
		MessageDispatcher.attachEventListener((short) 11, listener);
		MessageDispatcher.attachEventListener((short) 1025, listener);
		ProtocolController.setPwd(true, "1234".getBytes());

		// battery 0x55, sum 0x00 keyed with the password
		ProtocolParser.parse(bytes(0x53, 0x47, 0x06, 0x0B, 0x55, 0x04));
		assertEquals(1, events.size());
		// The event number equals the reply's command byte 0x0B, and the content is the payload
		// between the command and the checksum.
		assertEquals(11, events.get(0).getEvent());
		assertArrayEquals(bytes(0x55), (byte[]) events.get(0).getContent());

		// the same reply with the plain sum fails the check: only 1025 naming the command
		events.clear();
		ProtocolParser.parse(bytes(0x53, 0x47, 0x06, 0x0B, 0x55, 0x00));
		assertEquals(1, events.size());
		assertEquals(1025, events.get(0).getEvent());
		assertEquals(Byte.valueOf((byte) 11), events.get(0).getContent());
	}
}
