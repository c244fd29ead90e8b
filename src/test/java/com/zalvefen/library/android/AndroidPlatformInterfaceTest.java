/*
 * Drives AndroidPlatformInterface on a Robolectric activity whose content is the FrameLayout that
 * it adds its screens to. It covers the feedback form's input checks and its mail over STARTTLS
 * with login to a local SMTP server, and web views that either load an asset page or post to a
 * URL. It also covers the system share chooser and the gateway read from Wi-Fi DHCP data. Each
 * test starts with a fresh activity and an emptied PlatformManager registry, and the static
 * feedback password is cleared afterwards. Private helpers fake a Wi-Fi connection, build a key
 * store, and answer the dialogs and toasts that the form raises on the main looper.
 */
package com.zalvefen.library.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvefen.faner.hygienekey.R;
import com.zalvefen.library.android.platform.AndroidPlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.server.SMTPServer;

import stubs.ShadowPostingWebView;

/**
 * The calls AndroidPlatformInterface offers that no screen makes yet, made on an activity with
 * the app's FrameLayout, as AndroidLauncher builds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class AndroidPlatformInterfaceTest {
	/** The phone's Wi-Fi gateway: an address on this machine, where ConnectionHelper knocks on port 80. */
	private static final byte[] GATEWAY = {127, 0, 80, 1};

	/**
	 * These are rebuilt for each test, and the tests read opened screens as children of layout, in
	 * the order they were opened.
	 */
	private Activity activity;
	private FrameLayout layout;
	private AndroidPlatformInterface platform;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new FrameLayout(activity);
		activity.setContentView(layout);
		platform = new AndroidPlatformInterface(activity, layout);
		// PlatformManager keeps the first object of a class for the whole test JVM.
		ReflectionHelpers.<Map<?, ?>>getStaticField(PlatformManager.class, "map").clear();
		PlatformManager.registerPlatformInterface(platform);
	}

	@After
	public void tearDown() {
		ReflectionHelpers.<Map<?, ?>>getStaticField(PlatformManager.class, "map").clear();
		// Resetting the password means no later test inherits one set by reflection here.
		ReflectionHelpers.setStaticField(AndroidPlatformInterface.class, "password", null);
	}

	@Test
	public void feedbackFormRefusesAnEmptySubjectOrContent() {
		// A null callback is accepted, and the form becomes layout's first child.
		platform.openUserFeedback(null);
		Form form = new Form(layout.getChildAt(0));
		// With both fields empty the subject check answers first; once a subject is filled, the
		// content check answers.
		form.submit();
		assertEquals("Please enter a subject", dialogMessage());
		form.subject.setText("Dispenser 12");
		form.submit();
		assertEquals("Please enter your feedback", dialogMessage());
	}

	@Test
	public void filledFeedbackIsMailedOverStartTlsWithLogin() throws Exception {
		List<byte[]> mails = new CopyOnWriteArrayList<>();
		// The same self-signed key serves the server's TLS and, as the lone trusted certificate,
		// the phone's side.
		KeyStore keys = localhostKeys();
		SSLContext serverTls = SSLContext.getInstance("TLS");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		serverTls.init(kmf.getKeyManagers(), null, null);
		// The phone trusts the mail server's certificate as it would trust one a CA signed.
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		trusted.setCertificateEntry("smtp", keys.getCertificate("smtp"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext phoneTls = SSLContext.getInstance("TLS");
		phoneTls.init(null, tmf.getTrustManagers(), null);

		// Binding port 0 picks a free port, and the socket closes again so the SMTP server can
		// take that number.
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The server talks only after STARTTLS and only to an authenticated user. A wrong user or
		// password throws LoginFailedException, and the raw bytes of each accepted message are
		// added to mails.
		SMTPServer server = SMTPServer.port(port).bindAddress(InetAddress.getLoopbackAddress()).hostName("localhost")
				.enableTLS().requireTLS().startTlsSocketFactory(serverTls)
				.authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, password, context) -> {
					if (!user.equals("sender@mail.example") || !"local-test".equals(password)) {
						throw new LoginFailedException();
					}
				})).requireAuth()
				.messageHandler((context, from, to, data) -> mails.add(data)).build();
		// The current default context is kept so finally can put it back, because setDefault
		// changes the default for the whole JVM.
		SSLContext systemTls = SSLContext.getDefault();
		AtomicBoolean callback = new AtomicBoolean();
		server.start();
		// These properties point the feedback mail at the local server, and finally clears them
		// again.
		System.setProperty("feedback.smtp.host", "localhost");
		System.setProperty("feedback.smtp.port", String.valueOf(port));
		SSLContext.setDefault(phoneTls);
		// The listener is held open while the form is used, so the knock on the gateway finds
		// something listening. The try closes it before the assertions run.
		try (ServerSocket gateway = new ServerSocket(80, 5, InetAddress.getByAddress(GATEWAY))) {
			connectWifi();
			platform.openUserFeedback(() -> callback.set(true));
			Form form = new Form(layout.getChildAt(0));
			// The trailing space is gone by the time the mail is sent, as the subject check below
			// shows.
			form.subject.setText("Dispenser 12 ");
			form.content.setText("The towel dispenser jams after refill.");

			// libSGToolkit's stand-in gives no password, and JavaMail won't log in without one.
			form.submit();
			// Submitting asks for confirmation first, and only the positive button starts the
			// send, whose outcome comes back as a toast.
			confirm("Send this feedback?");
			awaitToast("Sending failed");
			assertTrue(mails.isEmpty());

			// With the local server's password in its place the same form goes out.
			ReflectionHelpers.setStaticField(AndroidPlatformInterface.class, "password", "local-test");
			// The second attempt reuses the same form with its fields still filled.
			form.submit();
			confirm("Send this feedback?");
			awaitToast("Sent successfully");
		} finally {
			SSLContext.setDefault(systemTls);
			System.clearProperty("feedback.smtp.host");
			System.clearProperty("feedback.smtp.port");
			server.stop();
		}
		// Exactly one mail arrived, because the first attempt left nothing on the server.
		assertEquals(1, mails.size());
		System.out.println("mail that arrived at the local SMTP server:\n" + new String(mails.get(0), StandardCharsets.UTF_8));
		// The raw SMTP data is parsed back into a message so that its subject, body and first
		// recipient can be checked.
		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mails.get(0)));
		assertEquals("Dispenser 12", mail.getSubject());
		assertEquals("The towel dispenser jams after refill.", mail.getContent().toString().trim());
		assertEquals("receiver@mail.example", ((InternetAddress) mail.getAllRecipients()[0]).getAddress());
		assertTrue("the caller's callback ran", callback.get());
		// After 300 ms of looper time the form must be gone from layout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("the form slides away", 0, layout.getChildCount());
	}

	@Test
	public void webViewLoadsAnAssetPageAndPostsToAWebPage() {
		platform.openWebView("assets/help/index.html");
		platform.openWebView("http://127.0.0.1/report", "device=12&count=3");
		assertEquals(2, layout.getChildCount());

		WebView get = layout.getChildAt(0).findViewById(R.id.webview);
		assertEquals("file:///android_asset/help/index.html", shadowOf(get).getLastLoadedUrl());
		assertEquals("Hygienekey", ((TextView) layout.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
		// The posting shadow records the last URL posted to and the body bytes sent with it.
		ShadowPostingWebView post = Shadow.extract(layout.getChildAt(1).findViewById(R.id.webview));
		assertEquals("http://127.0.0.1/report", post.getLastPostedUrl());
		assertArrayEquals("device=12&count=3".getBytes(StandardCharsets.UTF_8), post.getLastPostData());
	}

	@Test
	public void systemShareOffersThePictureOrTheText() throws Exception {
		// An existing file path makes the share carry the picture, while an empty path makes it
		// text only.
		File picture = File.createTempFile("share", ".png");
		platform.openSystemShare("Report", "Dispenser 12", picture.getPath());
		platform.openSystemShare("Report", "Dispenser 12", "");

		// The shadow hands back the most recent start first.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// The picture share is a chooser around an ACTION_SEND carrying the file's URI as its
		// stream and the text as an extra.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Dispenser 12", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void gatewayComesFromWifi() {
		((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// With Wi-Fi off there is no gateway, so the result is null rather than an address.
		assertNull(platform.getGateway());
		connectWifi();
		assertEquals("127.0.80.1", platform.getGateway());
	}

	/** The phone on a Wi-Fi network whose DHCP gateway is {@link #GATEWAY}. */
	private void connectWifi() {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		((ShadowWifiInfo) Shadow.extract(info)).setSSID("\"lab\"");
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds addresses with the first byte lowest.
		dhcp.gateway = (GATEWAY[3] & 0xff) << 24 | (GATEWAY[2] & 0xff) << 16 | (GATEWAY[1] & 0xff) << 8 | (GATEWAY[0] & 0xff);
		// In the same byte order this mask is 255.255.255.0.
		dhcp.netmask = 0x00ffffff;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	/** A PKCS12 key store with a self-signed key for "localhost", made by the JDK's keytool. */
	private static KeyStore localhostKeys() throws Exception {
		File dir = Files.createTempDirectory("smtp").toFile();
		File store = new File(dir, "smtp.p12");
		// Runs keytool from the running JDK. The localhost subject alternative name lets the
		// client's host-name check pass when it connects to localhost, and the key stays valid for
		// two days.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "smtp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
		// A nonzero exit means no key store was written, so the test stops here.
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		return keys;
	}

	private static String dialogMessage() {
		// Dialogs appear through the main looper, so the looper is run before the latest one is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// The dialog is dismissed after reading so that it does not stay open over the form.
		dialog.dismiss();
		return message;
	}

	private static void confirm(String message) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// The positive click starts the send, and the looper runs again so the work the click
		// posted happens before this method returns.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the form's worker thread has posted the toast (10 s at most). */
	private static void awaitToast(String text) throws InterruptedException {
		// Each round sleeps 50 ms and then runs the looper, because a toast posted from another
		// thread appears only once the main looper handles it.
		for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If the expected toast never came, this fails and reports the latest toast text instead.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The feedback form's fields and submit button. */
	private static final class Form {
		final EditText subject;
		final EditText content;
		final android.view.View submit;

		/**
		 * The three views are looked up inside the given form view, so the object holds the form
		 * that was layout's first child when it was built.
		 */
		Form(android.view.View form) {
			subject = form.findViewById(R.id.feedback_subject);
			content = form.findViewById(R.id.feedback_content);
			submit = form.findViewById(R.id.feedback_submit);
		}

		void submit() {
			submit.performClick();
		}
	}
}
