/*
 * Preference row that shows an optional icon in its custom layout. The constructor reads the
 * drawable from a styled attribute, and onBindView puts it into the icon view when both exist.
 * setIcon stores a new icon and calls notifyChanged only when it differs from the current one.
 */
package com.sytetor.galaxys4.motion;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sytetor.galaxys4.leafred.R;
import com.sytetor.galaxys4.res.Attrs;

public class IconPreferenceScreen extends Preference {
	private Drawable icon;

	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.preference_icon);
		// Get the "icon" attribute, if it exists
		TypedArray a = context.obtainStyledAttributes(attrs, Attrs.Styleable.icon, defStyle, 0);
		// Index 0 matches the single id in Attrs.Styleable.icon; when the attribute is missing,
		// icon stays null.
		icon = a.getDrawable(0);
		a.recycle();
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		ImageView imageView = view.findViewById(R.id.icon);
		if ((imageView != null) && (icon != null))
			imageView.setImageDrawable(icon);
	}

	@Override
	public void setIcon(Drawable icon) {
		if ((icon == null && this.icon != null) || (icon != null && !icon.equals(this.icon))) {
			this.icon = icon;
			notifyChanged();
		}
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

}
