/*
 * Builds a feedback form that slides up on creation and sends a subject and message by email
 * through the platform interface. The close button dismisses at once when both trimmed fields are
 * empty and otherwise goes through a confirmation dialog. Submit checks the subject, then the
 * content, then asks for confirmation before sending. Sending runs on a new background thread and
 * posts every toast and the slide-out back to the UI thread through the Activity. After a
 * successful send the view is removed from the FrameLayout given to setLayout, so setLayout must
 * be called before the form can be closed.
 */
package com.zalvefen.library.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvefen.faner.hygienekey.R;
import com.zalvefen.library.android.platform.AndroidPlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.utils.ConnectionHelper;

public class UserFeedbackView extends LinearLayout {
	private FrameLayout layout;
	/**
	 * Optional hook set by setCallback; it runs on the sending thread, not the UI thread, right
	 * after sendSimpleEmail returns without throwing.
	 */
	private Runnable callbackRunnable;

	public UserFeedbackView(final Activity context) {
		super(context);

		DisplayMetrics dm = new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		// The display height is the slide distance for the slide-in and for every slide-out below.
		display.getMetrics(dm);

		LayoutInflater inflator = LayoutInflater.from(context);
		final LinearLayout view = (LinearLayout) inflator.inflate(R.layout.zalvefen_user_feedback, null);
		TranslateAnimation ani = new TranslateAnimation(0, 0, dm.heightPixels, 0);
		ani.setDuration(150);
		view.startAnimation(ani);
		addView(view);

		final EditText subjectEditText = (EditText) view.findViewById(R.id.feedback_subject);
		final EditText contentEditText = (EditText) view.findViewById(R.id.feedback_content);
		ImageView button = (ImageView) view.findViewById(R.id.button_close);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed first, so a subject of "  " and empty content count as
				// empty and close without asking.
				if (subjectEditText.getText().toString().trim().length() <= 0 && contentEditText.getText().toString().trim().length() <= 0) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						// The keyboard is hidden through the subject field's window token before
						// the slide-out starts.
						imm.hideSoftInputFromWindow(subjectEditText.getApplicationWindowToken(), 0);
					}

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
							layout.removeView(UserFeedbackView.this);
						}
					});
				} else {
					// The Runnable given to showDialg repeats the same keyboard hide and slide-out
					// as the empty-form branch.
					AndroidUIFactory.showDialg(Resource.getString(context, R.string.zalvefen_hint), Resource.getString(context, R.string.zalvefen_sure_to_cancel), new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(subjectEditText.getApplicationWindowToken(), 0);
							}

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
									layout.removeView(UserFeedbackView.this);
								}
							});
						}
					});
				}
			}
		});

		Button feedbackSubmit = (Button) view.findViewById(R.id.feedback_submit);
		feedbackSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first failing check is reported per click: an empty subject is flagged
				// before empty content.
				if (subjectEditText.getText().toString().trim().length() <= 0) {
					AndroidUIFactory.showOkDialog(Resource.getString(context, R.string.zalvefen_hint), Resource.getString(context, R.string.zalvefen_feedback_subject_hint), Resource.getString(context, R.string.zalvefen_sure), null);
				} else if (contentEditText.getText().toString().trim().length() <= 0) {
					AndroidUIFactory.showOkDialog(Resource.getString(context, R.string.zalvefen_hint), Resource.getString(context, R.string.zalvefen_feedback_input_hint), Resource.getString(context, R.string.zalvefen_sure), null);
				} else {
					AndroidUIFactory.showDialg(Resource.getString(context, R.string.zalvefen_hint), Resource.getString(context, R.string.zalvefen_feedback_sure_to_post), new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(subjectEditText.getApplicationWindowToken(), 0);
							}

							// Text is read and trimmed here, before the worker thread starts, so
							// that thread works on plain strings rather than the EditText views.
							final String subject = subjectEditText.getText().toString().trim();
							final String content = contentEditText.getText().toString().trim();
							new Thread() {
								@Override
								public void run() {
									// Without a network the form stays open and only a failure
									// toast is shown; nothing is sent.
									if (ConnectionHelper.isNetworkAvailable()) {
										context.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context, Resource.getString(context, R.string.zalvefen_sending_message), Toast.LENGTH_SHORT).show();
											}
										});

										try {
											// Any exception from this send skips the callback and
											// the slide-out, so the form stays open with its text
											// for another try.
											PlatformManager.getPlatformInterface(AndroidPlatformInterface.class).sendSimpleEmail(subject, content);
											if (callbackRunnable != null) {
												callbackRunnable.run();
											}
											// On success a toast is shown, then the same
											// slide-down and removal used by the close button.
											context.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(context, Resource.getString(context, R.string.zalvefen_send_success), Toast.LENGTH_SHORT).show();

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
															layout.removeView(UserFeedbackView.this);
														}
													});
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
											context.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(context, Resource.getString(context, R.string.zalvefen_send_failed), Toast.LENGTH_SHORT).show();
												}
											});
										}
									} else {
										context.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context, Resource.getString(context, R.string.zalvefen_send_failed), Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							}.start();
						}
					});
				}
			}
		});
	}

	public void setLayout(final FrameLayout layout) {
		this.layout = layout;
	}

	public void setCallback(Runnable callback) {
		this.callbackRunnable = callback;
	}
}
