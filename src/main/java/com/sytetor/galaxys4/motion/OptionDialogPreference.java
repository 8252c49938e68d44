/*
 * Dialog preference that, on close, saves true under its key when the dialog was confirmed and
 * false otherwise.
 */
package com.sytetor.galaxys4.motion;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class OptionDialogPreference extends DialogPreference {
	public OptionDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		this.persistBoolean(positiveResult);
	}
}
