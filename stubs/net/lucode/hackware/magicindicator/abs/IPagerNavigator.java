/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a tab strip that
 * follows its ViewPager. Own small implementation of the members the app calls.
 */
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: it hears the pager's events. */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
