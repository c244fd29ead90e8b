/*
 * Builds and shows a custom confirm dialog from a layout resource. The dialog is sized to 60% of
 * the screen width and has an OK button that runs an optional callback and a cancel button. The
 * static field only points at the latest dialog; the listeners close the dialog they were built
 * with.
 */
package com.zalvefen.library.android;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalvefen.faner.hygienekey.R;

public class GlobalUIUtils {

	/**
	 * Holds only the most recently built dialog; each dialog's button handlers close their own
	 * dialog.
	 */
	private static AlertDialog messageDialog;

	/**
	 * Uses fixed Chinese title and button labels and forwards to the full overload.
	 */
	public static void showMessageDialog(final Context context,
			String message, final Runnable okCallback) {
		showMessageDialog(context, "提示", message, "确认", "取消",
				okCallback);
	}

	public static void showMessageDialog(final Context context,
			String title, String content, final String okText,
			String cancelText, final Runnable okCallback) {
		// Any exception while building or showing is printed and swallowed, so the caller gets no
		// signal that the dialog failed.
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.message_dialog_layout, null, false);
			TextView titleTextView = (TextView) view
					.findViewById(R.id.titleTextView);
			TextView contentTextView = (TextView) view
					.findViewById(R.id.contentTextView);
			// Lets long content scroll inside its text view rather than stretching the dialog.
			contentTextView.setMovementMethod(ScrollingMovementMethod
					.getInstance());
			Button sureButton = (Button) view.findViewById(R.id.sureButton);
			Button cancelButton = (Button) view
					.findViewById(R.id.cancelButton);
			messageDialog = new AlertDialog.Builder(context).setView(view)
					.create();
			// The listeners capture this final local, so a later call that reassigns messageDialog
			// does not redirect them to a different dialog.
			final AlertDialog dialog = messageDialog;
			messageDialog.getWindow().setBackgroundDrawableResource(
					R.drawable.shape_dialog_corner);
			Display d = messageDialog.getWindow().getWindowManager()
					.getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = messageDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			// For example, a 1080-pixel-wide display gives (int)(1080 * 0.6F) = 648 pixels. The
			// attributes are applied before show().
			p.width = (int) (d.getWidth() * 0.6F); // 宽度设置为屏幕的0.6
			messageDialog.getWindow().setAttributes(p); // 设置生效
			sureButton.setText(okText);
			sureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The callback may be null and then only closes the dialog; otherwise it runs
					// before the dialog is cancelled.
					if (okCallback != null) {
						okCallback.run();
					}
					dialog.cancel();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			cancelButton.setText(cancelText);
			contentTextView.setText(content);
			titleTextView.setText(title);
			messageDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
