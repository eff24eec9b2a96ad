/*
 * Shows the fragment at the chosen position and hides every other fragment in the supplied list,
 * so switching tabs keeps each fragment's instance and state.
 */
package com.lormemex.zsq.tab.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private int currentIndex;

    public FragmentSwitcher(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    /**
     * Each fragment gets its own transaction. A position outside 0..size-1 hides all of them and
     * is still stored in currentIndex.
     */
    public void selectFragment(int position) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            final Fragment fragment = fragments.get(i);

            if (i == position) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        currentIndex = position;
    }
}
