/*
 * List preference whose dialog shows an image beside each entry. The constructor turns a string
 * array of image paths into resource ids. onPrepareDialogBuilder installs an ImageListAdapter with
 * the current value checked.
 */
package com.sytetor.galaxys4.motion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.sytetor.galaxys4.leafred.R;
import com.sytetor.galaxys4.res.Attrs;

public class ImageListPreference extends ListPreference {
	private int[] imageIds = null;

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Attrs.Styleable.entries);
		int resource = a.getResourceId(a.getIndexCount() - 1, -1);

		String[] imageNames = context.getResources().getStringArray(resource);
		imageIds = new int[imageNames.length];
		for (int i = 0; i < imageNames.length; i++) {
			// Takes the text between the first '/' and the last '.'. For example,
			// res/drawable/item.png gives drawable/item, which getIdentifier resolves as
			// type/name; an unknown name yields 0.
			String name = imageNames[i].substring(imageNames[i].indexOf('/') + 1, imageNames[i].lastIndexOf('.'));
			imageIds[i] = context.getResources().getIdentifier(name, null, context.getPackageName());
		}
		a.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		SharedPreferences sharedPreferences = this.getSharedPreferences();
		// With no stored value, "1" is looked up; a value missing from the entry values gives -1,
		// so no row is checked.
		int selectedIndex = findIndexOfValue(sharedPreferences.getString(this.getKey(), "1"));
		builder.setAdapter(new ImageListAdapter(this.getContext(), R.layout.listitem, getEntries(), imageIds, selectedIndex), this);
		super.onPrepareDialogBuilder(builder);
	}
}
