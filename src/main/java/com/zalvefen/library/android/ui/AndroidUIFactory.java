package com.zalvefen.library.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalvefen.faner.hygienekey.R;

/**
 * Native Android dialogs. They may be requested from any thread and are shown on the UI thread of
 * the activity given to initContext.
 */
public class AndroidUIFactory {
	private static Activity context;

	public static void initContext(Activity activity) {
		context = activity;
	}

	/**
	 * Asks for confirmation: the sure button runs onOk, the cancel button only closes the dialog.
	 */
	public static void showDialg(final String title, final String message, final Runnable onOk) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(message)
						.setPositiveButton(Resource.getString(context, R.string.zalvefen_sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onOk.run();
							}
						})
						.setNegativeButton(Resource.getString(context, R.string.zalvefen_cancel), null)
						.show();
			}
		});
	}

	/**
	 * One button labelled buttonText, which runs onOk when it is not null.
	 */
	public static void showOkDialog(final String title, final String message, final String buttonText, final Runnable onOk) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(message)
						.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (onOk != null) {
									onOk.run();
								}
							}
						})
						.show();
			}
		});
	}
}
