/*
 * Concrete BaseWebViewFragment with no members, so all of its behaviour comes from the parent.
 */
package com.lanvifen.studentshd.main.fragment.base_nav;

public class CommonFragment extends BaseWebViewFragment {
}
