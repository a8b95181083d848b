/*
 * Keeps one ordered list of fragment names for the whole process, loaded from preferences and
 * written back by save. The first getInstance builds it and, when nothing is stored, fills in one
 * of two default lists of six names chosen by package name. Callers edit the list with add and
 * clearAll, look names up by position or with getIndex, and compare it with an earlier copy from
 * clone using isEqual.
 */
package com.elreNia.gui;

import android.content.Context;

import com.elreNia.util.Preference;

import java.util.ArrayList;

public class FragmentFactory {

	private static FragmentFactory	instance;
	private ArrayList<String>		fragments	= new ArrayList<String>();
	private Context					context;

	FragmentFactory(Context ctx) {
		this.context = ctx;

		Preference pref = new Preference(context);
		// A stored list that reads back as null is replaced by an empty one, so the defaults below
		// apply.
		fragments = (ArrayList<String>) pref.readObject("KVTD", ArrayList.class);
		
		if (fragments == null) {
			fragments = new ArrayList<String>();
		}

		if (ctx.getApplicationContext().getPackageName()
				.equals("com.solvoRix")) {
			if (fragments.size() == 0) {
				add("PlanGsmFragment");
				add("GsmFragment");
				add("PlanWifiFragment");
				add("WifiFragment");
				add("AppFragment");
				add("SpeedFragment");
			}
		} else {
			if (fragments.size() == 0) {
				add("GsmFragment");
				add("WifiFragment");
				add("PlanFragment");
				add("LogsFragment");
				add("AppFragment");
				add("OtherFragment");
			}
		}
	}

	/**
	 * The context from the first call is kept for every later save; later calls ignore their
	 * argument.
	 */
	public static FragmentFactory getInstance(Context ctx) {
		if (instance == null) {
			instance = new FragmentFactory(ctx);
		}
		return instance;
	}
	/**
	 * Returns the shared instance for chaining; the calls made inside the constructor get null
	 * back, because instance is assigned only after it returns.
	 */
	public FragmentFactory add(String name) {
		fragments.add(name);
		return instance;
	}

	public void clearAll() {
		fragments.clear();
	}

	public String get(int index) {
		return fragments.get(index);
	}

	public int getFragmentCount() {
		return fragments.size();
	}

	/**
	 * Returns the first matching position, or -1 when the name is absent.
	 */
	public int getIndex(String name) {
		int index = -1;
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i).equals(name)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void save() {
		Preference pref = new Preference(context);
		pref.writeObject("KVTD", fragments);
	}

	/**
	 * Returns a copy of the name list, not a FragmentFactory.
	 */
	@Override
	public Object clone() {
		return fragments.clone();
	}

	/**
	 * Compares position by position, so the same names in a different order count as different.
	 */
	public boolean isEqual(ArrayList<String> previousFragments) {
		if (fragments.size() == previousFragments.size()) {
			for (int i = 0; i < fragments.size(); i++) {
				if (!fragments.get(i).equals(previousFragments.get(i))) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
}
