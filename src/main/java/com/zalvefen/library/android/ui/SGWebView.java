/*
 * Shows a web page inside a slide-up panel. Each setUrl or setUrlWithPost call maps a relative or
 * local path to a file URL, inflates the webview layout, animates it up from the bottom edge over
 * 150 ms, adds it to this view and loads the page by GET or POST. Back walks the WebView history
 * and, once none is left, slides the panel down as close does. Both end by removing this view from
 * the FrameLayout given to setLayout, so setLayout must be called before the user can dismiss the
 * panel. Every call inflates and adds a new panel rather than reusing one.
 */
package com.zalvefen.library.android.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvefen.faner.hygienekey.R;

import java.nio.charset.Charset;

public class SGWebView extends LinearLayout {
	/**
	 * Parent from which this view removes itself after the slide-down animation; null until
	 * setLayout is called.
	 */
	private FrameLayout layout;
	private Activity context;

	public SGWebView(Activity context) {
		super(context);
		this.context = context;
	}

	public void setLayout(final FrameLayout layout) {
		this.layout = layout;
	}

	/**
	 * URLs starting with "http:" or "https:" are left as they are. Anything else is treated as a
	 * local file.
	 */
	public void setUrlWithPost(String url, String urlWithParameters) {
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			if (url.startsWith("assets")) {
				url = "file:///android_asset/" + url.substring(url.indexOf("/") + 1);
			} else {
				if (url.contains(context.getPackageName())) {
					url = "file:///sdcard/" + url.substring(url.indexOf(context.getPackageName()));
				} else {
					url = "file:///android_asset/" + url;
				}
			}
		}
		if (url == null || url.equals("")) {
			url = "http://www.vendor.example";
		}
		LayoutInflater inflator = LayoutInflater.from(context);
		final View view = inflator.inflate(R.layout.webview, null);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		// fromY is the screen height in pixels, so the panel begins fully off screen below its
		// place and ends at 0.
		TranslateAnimation ani = new TranslateAnimation(0, 0, dm.heightPixels, 0);
		ani.setDuration(150);
		view.startAnimation(ani);
		addView(view);

		final WebView webView = (WebView) view.findViewById(R.id.webview);
		final WebSettings settings = webView.getSettings();
		// JavaScript is on for every page loaded, local asset pages included.
		settings.setJavaScriptEnabled(true);

		// post body is sent as UTF-8 bytes
		webView.postUrl(url, urlWithParameters.getBytes(Charset.forName("utf-8")));

		final ImageView close = (ImageView) view.findViewById(R.id.close);
		final ImageView forward = (ImageView) view.findViewById(R.id.forward);
		ImageView back = (ImageView) view.findViewById(R.id.back);
		// With history, back only navigates; without it, the panel slides down and is removed when
		// the animation ends.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					TranslateAnimation ani1 = new TranslateAnimation(0, 0, 0, dm.heightPixels);
					ani1.setDuration(150);
					view.startAnimation(ani1);
					ani1.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							layout.removeView(SGWebView.this);
						}
					});
				}
				// The forward button's enabled state is only refreshed here, after a back press,
				// not after forward presses or page loads.
				forward.setEnabled(false);
				if (webView.canGoForward()) {
					forward.setEnabled(true);
				}
			}
		});

		forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TranslateAnimation ani1 = new TranslateAnimation(0, 0, 0, dm.heightPixels);
				ani1.setDuration(150);
				view.startAnimation(ani1);
				ani1.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						// Only this POST variant pauses the WebView when close is pressed; the
						// close handler in setUrl removes the panel without pausing.
						webView.onPause();
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						layout.removeView(SGWebView.this);
					}
				});
			}
		});
		TextView titleText = (TextView) view.findViewById(R.id.title_text);
		// The title shows the application's label, not the page title.
		titleText.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
	}

	/**
	 * Same URL mapping and panel setup as setUrlWithPost, but the page is fetched with a GET
	 * through loadUrl.
	 */
	public void setUrl(String url) {
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			if (url.startsWith("assets")) {
				url = "file:///android_asset/" + url.substring(url.indexOf("/") + 1);
			} else {
				if (url.contains(context.getPackageName())) {
					url = "file:///sdcard/" + url.substring(url.indexOf(context.getPackageName()));
				} else {
					url = "file:///android_asset/" + url;
				}
			}
		}
		if (url == null || url.equals("")) {
			url = "http://www.vendor.example";
		}
		LayoutInflater inflator = LayoutInflater.from(context);
		final View view = inflator.inflate(R.layout.webview, null);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		TranslateAnimation ani = new TranslateAnimation(0, 0, dm.heightPixels, 0);
		ani.setDuration(150);
		view.startAnimation(ani);
		addView(view);

		final WebView webView = (WebView) view.findViewById(R.id.webview);
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
		final ImageView close = (ImageView) view.findViewById(R.id.close);
		final ImageView forward = (ImageView) view.findViewById(R.id.forward);
		ImageView back = (ImageView) view.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					TranslateAnimation ani1 = new TranslateAnimation(0, 0, 0, dm.heightPixels);
					ani1.setDuration(150);
					view.startAnimation(ani1);
					ani1.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							layout.removeView(SGWebView.this);
						}
					});
				}
				forward.setEnabled(false);
				if (webView.canGoForward()) {
					forward.setEnabled(true);
				}
			}
		});

		forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TranslateAnimation ani1 = new TranslateAnimation(0, 0, 0, dm.heightPixels);
				ani1.setDuration(150);
				view.startAnimation(ani1);
				ani1.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {}

					@Override
					public void onAnimationEnd(Animation arg0) {
						layout.removeView(SGWebView.this);
					}
				});
			}
		});
		TextView titleText = (TextView) view.findViewById(R.id.title_text);
		titleText.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
	}
}
