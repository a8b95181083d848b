/*
 * Empty subclass of MobileCounterWidgetBase; the base class addresses its refresh broadcasts to
 * this class.
 */
package com.elreNia.widget;

import com.elreNia.interfaces.IObserver;

public class MobileCounterWidget extends MobileCounterWidgetBase implements IObserver {



	
}
