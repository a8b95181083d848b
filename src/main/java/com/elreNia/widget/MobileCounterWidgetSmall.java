/*
 * Empty subclass of MobileCounterWidgetBase, inheriting all update, receive and refresh behaviour.
 */
package com.elreNia.widget;

import com.elreNia.interfaces.IObserver;

public class MobileCounterWidgetSmall extends MobileCounterWidgetBase implements IObserver {



	

}
