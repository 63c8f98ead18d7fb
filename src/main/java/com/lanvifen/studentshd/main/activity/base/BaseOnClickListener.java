/*
 * Declares a click-listener type that adds no members to View.OnClickListener.
 */
package com.lanvifen.studentshd.main.activity.base;

import android.view.View;

public interface BaseOnClickListener extends View.OnClickListener {

}
