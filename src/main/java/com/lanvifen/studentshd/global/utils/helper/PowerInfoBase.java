/*
 * Abstract holder pairing a CommonVIPPowerEntity with an integer power type and count.
 */
package com.lanvifen.studentshd.global.utils.helper;

import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;

public abstract class PowerInfoBase<T> {

    public CommonVIPPowerEntity vipPower;

    public int powerType;
    public int powerCount;

}
