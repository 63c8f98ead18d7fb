package com.lanvifen.studentshd.global.utils.oral;

import android.app.Activity;

import com.lanvifen.studentshd.global.utils.data.OralDataManager;

/**
 * 读记目标句数据 (type 119): the target sentence groups, and whether the pupil is reading on their
 * own (after the original was heard) rather than following.
 */
public class ReadRememberDataManager<T> extends OralDataManager<T> {
    public boolean isSelfRead;

    public ReadRememberDataManager(Activity activity) {
        super(activity);
    }

    public void resume() {
        // A saved state past the listening phase goes on with reading alone.
        isSelfRead = restoreCache() && phase > 0;
    }
}
