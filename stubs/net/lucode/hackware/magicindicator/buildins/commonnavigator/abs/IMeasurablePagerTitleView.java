/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a tab strip that
 * follows its ViewPager. Own small implementation of the members the app calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title that tells where its content (the text) lies inside it. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
