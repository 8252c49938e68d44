/*
 * Attribute id arrays passed to obtainStyledAttributes; a TypedArray index follows the position in
 * its array. icon and entries hold one id each, so IconPreferenceScreen reads index 0, and
 * ImageListPreference's getIndexCount() - 1 is 0 when the attribute is set.
 */
package com.sytetor.galaxys4.res;

public final class Attrs {
	public static final class Styleable {
		public static final int[] bubbleAttrs = { 0x7f010000, 0x7f010001, 0x7f010002 };
		public static final int[] orientation = { 0x7f010025 };
		public static final int[] icon = { 0x7f010026 };
		public static final int[] entries = { 0x7f010027 };
		public static final int[] spinnerAttrs = { 0x7f010003, 0x7f010004, 0x7f010005 };
		public static final int[] textAppearanceAttrs = { 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
				0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
				0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015 };
		public static final int[] paddingAttrs = { 0x7f010028, 0x7f010029 };
		public static final int[] fontAttrs = { 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019 };
		public static final int[] widgetAttrs = { 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
				0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024 };
	}
}
