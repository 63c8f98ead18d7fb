/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a tab strip that
 * follows its ViewPager. Own small implementation of the members the app calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/** A badge's place on one axis: an anchor and an offset from it in pixels. */
public class BadgeRule {
    private BadgeAnchor anchor;
    private int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public void setAnchor(BadgeAnchor anchor) {
        this.anchor = anchor;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
