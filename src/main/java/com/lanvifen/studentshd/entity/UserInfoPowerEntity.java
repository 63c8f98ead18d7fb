/*
 * Holds four long permission values with plain getters and setters; each starts at 0, and nothing
 * here interprets them, so what a value means is left to callers.
 */
package com.lanvifen.studentshd.entity;

public class UserInfoPowerEntity {
    /**
     * These are longs, not booleans, so a caller's check written as value != 0 and one written as
     * value == 1 can disagree.
     */
    private long vip_power_comm;//通用权限
    private long vip_power_yuyin;//语音权限
    private long vip_power_yixueyuan;//易学院权限
    private long vip_power_answer;//问答权限

    public long getVip_power_comm() {
        return vip_power_comm;
    }

    public void setVip_power_comm(long vip_power_comm) {
        this.vip_power_comm = vip_power_comm;
    }

    public long getVip_power_yuyin() {
        return vip_power_yuyin;
    }

    public void setVip_power_yuyin(long vip_power_yuyin) {
        this.vip_power_yuyin = vip_power_yuyin;
    }

    public long getVip_power_yixueyuan() {
        return vip_power_yixueyuan;
    }

    public void setVip_power_yixueyuan(long vip_power_yixueyuan) {
        this.vip_power_yixueyuan = vip_power_yixueyuan;
    }

    public long getVip_power_answer() {
        return vip_power_answer;
    }

    public void setVip_power_answer(long vip_power_answer) {
        this.vip_power_answer = vip_power_answer;
    }
}
