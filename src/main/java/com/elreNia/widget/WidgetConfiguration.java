/*
 * Guarantees a non-null bundle and tags it with this widget's name before the base class creation
 * runs.
 */
package com.elreNia.widget;

import android.os.Bundle;

public class WidgetConfiguration extends WidgetListBase {

	@Override
	protected void onCreate(Bundle extras) {
		if (extras == null) {
			extras = new Bundle();
		}
		extras.putString(WidgetListBase.WIDGET_NAME, "WidgetConfiguration");

		super.onCreate(extras);
	}
}
