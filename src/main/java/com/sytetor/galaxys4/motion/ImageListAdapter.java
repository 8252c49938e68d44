/*
 * Adapter for the image list dialog: each row pairs the image id at the same position with the
 * entry text, and the row at selectedIndex is shown checked.
 */
package com.sytetor.galaxys4.motion;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.sytetor.galaxys4.leafred.R;

public class ImageListAdapter extends ArrayAdapter<CharSequence> {
	private int selectedIndex = 0;
	private int[] imageIds = null;

	public ImageListAdapter(Context context, int textViewResourceId, CharSequence[] objects,
			int[] images, int selected) {
		super(context, textViewResourceId, objects);
		selectedIndex = selected;
		imageIds = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, and imageIds needs an entry for every position. A new
		// row is inflated on each call. A selectedIndex of -1 checks no row.
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		View row = inflater.inflate(R.layout.listitem, parent, false);
		ImageView imageView = row.findViewById(R.id.imageview);
		imageView.setImageResource(imageIds[position]);
		CheckedTextView textView = row.findViewById(R.id.check);
		textView.setText(getItem(position));
		if (position == selectedIndex)
			textView.setChecked(true);
		return row;
	}
}
