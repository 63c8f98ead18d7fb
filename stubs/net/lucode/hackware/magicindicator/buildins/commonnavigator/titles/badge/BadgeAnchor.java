/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a tab strip that
 * follows its ViewPager. Own small implementation of the members the app calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/** The edge of the title (or of its content) that a badge is placed from. */
public enum BadgeAnchor {
    LEFT, TOP, RIGHT, BOTTOM,
    CONTENT_LEFT, CONTENT_TOP, CONTENT_RIGHT, CONTENT_BOTTOM,
    CENTER_X, CENTER_Y
}
