/*
 * Stand-in for HighLight (zhy.com.highlight, a first-run guide overlay; not served): darkens the
 * screen but for the highlighted views and shows a guide layout beside each. Own small
 * implementation of the members the app calls.
 */
package zhy.com.highlight.interfaces;

public interface HighLightInterface {

    /** The overlay was tapped. */
    interface OnClickCallback {
        void onClick();
    }

    /** The overlay was taken away. */
    interface OnRemoveCallback {
        void onRemove();
    }

    /** The overlay is shown. */
    interface OnShowCallback {
        void onShow();
    }
}
