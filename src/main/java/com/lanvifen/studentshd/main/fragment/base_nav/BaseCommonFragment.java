/*
 * Abstract subclass of BaseNetFragment that adds no members of its own.
 */
package com.lanvifen.studentshd.main.fragment.base_nav;

public abstract class BaseCommonFragment extends BaseNetFragment {
}
