/*
 * Runs a small HTTP server on the loopback address that serves an advertising properties file
 * naming two pictures, and points AdvertiseMgr at it. Frames then run until the start screen's
 * advertiseArray holds both pictures. Finally it checks the showTime read from the file, and that
 * both pictures were written under the app's writable advertisePicture folder.
 */
package com.zalvefen.faner.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvefen.faner.ui.StartUI;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.welnetia.framework.GameManager;

import stubs.Host;

/** The advertising server is a web server on this machine serving the properties file and two pictures. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseMgrTest {

	@Test
	public void advertisingPicturesAreStoredAndPickedUpByTheStartScreen() throws Exception {
		// Port 0 lets the system pick a free port, which base then reads back so the properties
		// file can name the pictures' URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		byte[] picture = png();
		server.createContext("/advertise.properties", exchange -> reply(exchange, ("showTime=5\nupdatePicture=true\npictureCount=2\n"
				+ "picture1=" + base + "/ad1.png\npicture2=" + base + "/ad2.png\n").getBytes(StandardCharsets.UTF_8)));
		// AdvertiseMgr announces the pictures once the last one is stored, without waiting for the
		// others, so the server hands the last one out a moment after the first.
		CountDownLatch firstSent = new CountDownLatch(1);
		server.createContext("/ad1.png", exchange -> {
			reply(exchange, picture);
			firstSent.countDown();
		});
		server.createContext("/ad2.png", exchange -> {
			try {
				firstSent.await(5, TimeUnit.SECONDS);
				Thread.sleep(300);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			reply(exchange, picture);
		});
		// A cached pool runs each request on its own thread. With the server's default executor,
		// the waiting /ad2.png handler would hold up the /ad1.png request it is waiting for.
		ExecutorService handlers = Executors.newCachedThreadPool();
		server.setExecutor(handlers);
		server.start();
		try {
			// The cast picks the File overload of start, since a bare null would also match
			// start(String).
			Host host = Host.start((File) null);
			StartUI start = GameManager.findWindow(StartUI.class);
			Array<?> advertised = ReflectionHelpers.getField(start, "advertiseArray");

			AdvertiseMgr.getInstance().fetchAdvertiseFile(base + "/advertise.properties");
			// The downloads run on libGDX's network threads; each frame hands their results to the app.
			for (int i = 0; i < 100 && advertised.size < 2; i++) {
				// Up to 100 rounds of a 30 ms sleep and a 0.01 s frame, about three seconds in
				// all, stopping early once both pictures are announced.
				Thread.sleep(30);
				host.waitSeconds(0.01);
			}
			assertEquals(2, advertised.size);
			assertEquals(5, AdvertiseMgr.getInstance().showTime);
			String dir = PlatformManager.getPlatformInterface(PlatformInterface.class).getWritablePath() + "advertisePicture/";
			// The stored names picture1.jpg and picture2.jpg differ from the served paths ad1.png
			// and ad2.png.
			assertTrue(new File(dir, "picture1.jpg").isFile() && new File(dir, "picture2.jpg").isFile());
		} finally {
			server.stop(0);
			handlers.shutdownNow();
		}
	}

	private static byte[] png() throws IOException {
		// An 8×4 RGB image with one coloured pixel, encoded as PNG, so the downloads are real
		// image bytes.
		BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0x1E88E5);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		// Closing the body stream ends the exchange; the length was sent first so the client knows
		// where the body stops.
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
