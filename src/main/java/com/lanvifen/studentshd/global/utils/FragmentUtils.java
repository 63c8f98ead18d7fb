package com.lanvifen.studentshd.global.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment 切换: adding a screen's fragments to a container and showing, hiding or removing them.
 * Each call commits at once, allowing state loss, since tab switches may follow onSaveInstanceState.
 */
public class FragmentUtils {

    /** Adds the fragment to the container (once) and shows it. */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        if (manager == null || fragment == null || fragment.isAdded()) {
            showFragment(fragment);
            return;
        }
        manager.beginTransaction().add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    public static void add(FragmentManager manager, Fragment fragment, int containerId) {
        addFragment(manager, fragment, containerId);
    }

    public static void showFragment(Fragment fragment) {
        FragmentManager manager = managerOf(fragment);
        if (manager != null) {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public static void hideFragment(Fragment fragment) {
        FragmentManager manager = managerOf(fragment);
        if (manager != null) {
            manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public static void remove(Fragment fragment) {
        FragmentManager manager = managerOf(fragment);
        if (manager != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private static FragmentManager managerOf(Fragment fragment) {
        // set once its add is committed, so that a switch right after it (a push that picks another tab) can hide it
        return fragment == null ? null : fragment.getFragmentManager();
    }
}
