/*
 * An observer contract whose single update method receives a Context.
 */
package com.elreNia.interfaces;

import android.content.Context;

public interface IObserver {

	public void update(Context context);
}
