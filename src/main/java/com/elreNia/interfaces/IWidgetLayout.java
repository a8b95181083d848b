/*
 * Pairs a class name string with a Bitmap of a widget layout.
 */
package com.elreNia.interfaces;

import android.graphics.Bitmap;

public interface IWidgetLayout {

	public String getClassName();
	public Bitmap getWidgetLayout();
}
