/*
 * Starts the list screen with WIDGET_NAME set to "WidgetConfigurationSmall", creating the Bundle
 * when the system passes null.
 */
package com.elreNia.widget;

import android.os.Bundle;

public class WidgetConfigurationSmall extends WidgetListBase {

	@Override
	protected void onCreate(Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}

		bundle.putString(WidgetListBase.WIDGET_NAME,
				"WidgetConfigurationSmall");

		super.onCreate(bundle);

	}

}
