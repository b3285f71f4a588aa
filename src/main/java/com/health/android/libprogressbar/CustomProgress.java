/*
 * Builds, shows and returns a dialog in the CustomProgress style whose layout holds a message line
 * and a spinner image. show() hides the message view when the text is null or empty, applies the
 * cancel settings and shows the dialog. Only after that does it start the frame animation set as
 * the spinner's background.
 */
package com.health.android.libprogressbar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Progress dialog with an animated spinner, shown while a request runs. R is this package's own,
 * whose ids the resource table keeps (res/values/public.xml).
 */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgress show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context, R.style.CustomProgress);
		dialog.setContentView(R.layout.custom_progress);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.message);
		// Null and "" both collapse the message view, so the spinner stands alone.
		if (message == null || message.length() == 0) {
			txtMessage.setVisibility(View.GONE);
		} else {
			txtMessage.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		ImageView spinner = (ImageView) dialog.findViewById(R.id.spinnerImageView);
		((AnimationDrawable) spinner.getBackground()).start();
		return dialog;
	}
}
