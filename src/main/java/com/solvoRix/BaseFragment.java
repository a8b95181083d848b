/*
 * Empty Fragment subclass that adds nothing to the support Fragment.
 */
package com.solvoRix;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
