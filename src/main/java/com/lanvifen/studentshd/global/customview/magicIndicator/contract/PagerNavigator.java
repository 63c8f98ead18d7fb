/*
 * A NavigatorCallback that also reports the four edges of its content as ints.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator.contract;

public interface PagerNavigator extends NavigatorCallback {

    int getContentTop();

    int getContentLeft();

    int getContentRight();

    int getContentBottom();
}
