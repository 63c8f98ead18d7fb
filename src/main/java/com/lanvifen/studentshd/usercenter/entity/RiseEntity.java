/*
 * Serializable holder for the level-up settings sketched in the block comment: whether levelling
 * is on, the user's level as text and a list of per-level configuration entries.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RiseEntity implements Serializable {

    /**
     * :{
     * 'isRiseLevel':是否开启升级
     * 'riseLevel';用户等级
     * "leveConfig":[
     * {"levelid":1,"levelpic":"等级图页面","levelname":"等级名","levelcontent":"等级授予要求内容"},
     * ......
     * <p/>
     * ]
     */
    private boolean isRiseLevel;
    private String riseLevel = "";

    public boolean isRiseLevel() {
        return isRiseLevel;
    }

    /**
     * Overloaded with the String setter below: a boolean argument sets isRiseLevel, a String
     * argument sets riseLevel.
     */
    public void setRiseLevel(boolean riseLevel) {
        isRiseLevel = riseLevel;
    }

    public String getRiseLevel() {
        return riseLevel;
    }

    public void setRiseLevel(String riseLevel) {
        this.riseLevel = riseLevel;
    }

    public ArrayList<RiseLeveConfigEntity> getLeveConfig() {
        return leveConfig;
    }

    public void setLeveConfig(ArrayList<RiseLeveConfigEntity> leveConfig) {
        this.leveConfig = leveConfig;
    }

    /**
     * Starts as an empty list, so getLeveConfig returns a list, not null, until setLeveConfig
     * replaces it.
     */
    private ArrayList<RiseLeveConfigEntity> leveConfig = new ArrayList<>();

}
