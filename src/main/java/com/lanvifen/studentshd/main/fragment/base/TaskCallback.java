package com.lanvifen.studentshd.main.fragment.base;

/**
 * BaseFragment.TaskCallback under the top-level name some screens import it by.
 */
public interface TaskCallback extends BaseFragment.TaskCallback {
}
