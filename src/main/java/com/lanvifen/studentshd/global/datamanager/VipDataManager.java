/*
 * Turns the VIP fields of the pupil's profile into a CommonVIPPowerEntity holding feature rights,
 * a day count, an expiry date and an expiry hint. updateVipState builds a new entity and sets its
 * type and rights from the vip_type string and the remaining seconds (expiry minus server time).
 * computeVipDate, applyCloudModules and setExpireInfo write into that same entity through the
 * field. setExpireInfo checks a per-stage marker through CommonVIPPowerEntity.expireByFile and
 * suppresses a stage once it has been recorded. getVipPower and its aliases hand out the held
 * entity, creating a default one when none has been built yet.
 */
package com.lanvifen.studentshd.global.datamanager;

import android.content.Context;

import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoCloudEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoVipPowerEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * VIP专用数据管理类
 */
public class VipDataManager {

    // 上下文
    private Context context;
    // VIP数据
    private CommonVIPPowerEntity vipPower;

    /**
     * Within this class the context is used only for the expiry marker lookup.
     */
    public VipDataManager(Context context) {
        this.context = context;
    }

    /**
     * 获取vip实体类
     */
    public CommonVIPPowerEntity getVipPower() {
        // Until updateVipState runs, callers get a default entity built with false, and that same
        // object is reused by later calls. updateVipState replaces it, so references taken earlier
        // keep the old object.
        if (vipPower == null) {
            vipPower = new CommonVIPPowerEntity(false);
        }
        return vipPower;
    }

    /**
     * 更新vip状态
     *
     * @param vipPower      vip相关数据
     * @param module        模块数据
     * @param system_time   系统时间
     */
    public void updateVipState(UserInfoVipPowerEntity vipPower,
                               UserInfoCloudEntity module,
                               long system_time) {
        // The field is replaced before anything is read, so the helpers, which write through
        // this.vipPower rather than mVipPower, fill this new entity. If an exception is thrown,
        // the new entity is left as non-VIP.
        CommonVIPPowerEntity mVipPower = this.vipPower = new CommonVIPPowerEntity();
        try {
            // A null argument throws here, and the catch turns it into a non-VIP entity.
            UserInfoVipPowerEntity.Power power = vipPower.getPower();
            LogUtils.error("VipDataManager", "=====================>1");
            if (vipPower != null) {
                // Remaining time is in seconds. For example, vip_power_comm 1,000,000 and
                // system_time 913,600 give 86,400, exactly one day.
                long vipShengyuTime = power.vip_power_comm - system_time;// vip到期减去当前时间 系统时间
                // A null vip_type throws on the string switch and is caught as non-VIP.
                switch (vipPower.getVip_type()) {
                    case "is_try":
                        LogUtils.error("VipDataManager", "=====================>2");
                        if (vipShengyuTime > 0) {
                            mVipPower.type = VIPType.mExperienceVIP; // 如果剩余时间大于0，说明体验会员还有效
                            mVipPower.experienceVip();
                            LogUtils.error("VipDataManager", "=====================>3");
                            computeVipDate(vipShengyuTime);// 反推vip截止日期
                        } else {
                            LogUtils.error("VipDataManager", "=====================>4");
                            mVipPower.type = VIPType.mNommal;// 普通用户
                            mVipPower.nonVip();
                        }
                        // The expiry hint is built for trial members whether the trial is still
                        // valid or has lapsed, so a trial that lapsed less than five days ago can
                        // still get the expired text.
                        setExpireInfo(VIPType.mExperienceVIP, vipShengyuTime);
                        break;
                    case "is_vip":
                        LogUtils.error("VipDataManager", "=====================>5");
                        if (vipShengyuTime > 0) {
                            LogUtils.error("VipDataManager", "=====================>6");
                            mVipPower.type = VIPType.mCommonVIP; // 如果剩余时间大于0，说明VIP会员还有效
                            mVipPower.memberVip();
                            computeVipDate(vipShengyuTime);// 反推vip截止日期
                        } else {
                            LogUtils.error("VipDataManager", "=====================>7");
                            mVipPower.type = VIPType.mNommal;// 普通用户
                            mVipPower.nonVip();
                        }
                        setExpireInfo(VIPType.mCommonVIP, vipShengyuTime);
                        break;
                    case "is_cloud":
                        mVipPower.nonVip();// 默认无权限
                        // Cloud membership comes from the status flag, not from the remaining
                        // time, which only feeds the expiry date; computeVipDate skips it when it
                        // is not positive. setExpireInfo is not called here or for is_svip.
                        if (vipPower.isVipStatus()) {
                            mVipPower.type = VIPType.mCloudVIP;
                            applyCloudModules(module);
                            computeVipDate(vipShengyuTime);// 反推vip截止日期
                        } else {
                            mVipPower.type = VIPType.mCloudNonVIP;
                            mVipPower.nonVip();
                        }
                        break;
                    case "is_svip":
                        LogUtils.error("VipDataManager", "=====================>14");
                        if (vipShengyuTime > 0) {
                            LogUtils.error("VipDataManager", "=====================>15");
                            mVipPower.type = VIPType.mSVIP; // 如果剩余时间大于0，说明至尊会员还有效
                            mVipPower.memberVip();
                            computeVipDate(vipShengyuTime);// 反推vip截止日期
                        } else {
                            LogUtils.error("VipDataManager", "=====================>16");
                            mVipPower.type = VIPType.mNommal;// 普通用户
                            mVipPower.nonVip();
                        }
                        break;
                    case "is_not_vip":// 无会员
                        LogUtils.error("VipDataManager", "=====================>17");
                        mVipPower.type = VIPType.mNommal;
                        mVipPower.nonVip();
                        break;
                    default:
                        LogUtils.error("VipDataManager", "=====================>18");
                        mVipPower.type = VIPType.mNommal;
                        mVipPower.nonVip();
                }
                LogUtils.error("VipDataManager", "=====================>" + mVipPower.type.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            mVipPower.type = VIPType.mNommal;
            mVipPower.nonVip();
        }
    }

    /**
     * 云会员：按模块数据开通各功能模块会员权限
     *
     * @param module 模块数据
     */
    private void applyCloudModules(UserInfoCloudEntity module) {
        // Rights are only added here: nonVip has already cleared them, and each module with is_vip
        // set grants its features. A null module throws and is caught in updateVipState as
        // non-VIP, while a null module map skips every grant.
        if (module.is_cloud) {
            UserInfoCloudEntity.CloudModule cloudModule = module.module;
            if (cloudModule != null) {
                if (cloudModule.homework.is_vip) {
                    vipPower.hwVip(true, true);
                    vipPower.hwDubingVip(true);
                }
                if (cloudModule.train.is_vip) {
                    vipPower.trainingVip(true, true);
                    vipPower.trainingDubingVip(true);
                }
                if (cloudModule.special.is_vip) {
                    vipPower.examVip(true);
                }
                if (cloudModule.spoken.is_vip) {
                    vipPower.oralVip(true);
                    vipPower.oralDubingVip(true);
                }
                if (cloudModule.college.is_vip) {
                    vipPower.ekVip(true);
                }
                if (cloudModule.bt.is_vip) {
                    vipPower.intellVip(true, false);
                    vipPower.errorNoteVip(true, false);
                }
            }
        }
    }

    /**
     * 根据剩余时间计算会员剩余天数及到期日期
     *
     * @param vipShengyuTime Vip剩余时间(秒)
     */
    private void computeVipDate(long vipShengyuTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if (vipShengyuTime <= 0) {
                return;
            }
            // Any part of a day counts as a whole day: 90,000 s gives 2 days. Anything up to one
            // day is forced to 1, since 86,400 s would otherwise give 2.
            vipPower.vipDay = (int) (vipShengyuTime / (24 * 60 * 60)) + 1;// 会员到期时间天数
            if (vipShengyuTime <= 24 * 60 * 60) {
                vipPower.vipDay = 1;
            }
            Date date = new Date();
            // The date is the device's current time plus the remaining seconds, formatted in the
            // default time zone. For example, 172,800 s lands two days from today.
            long vipDatTime = vipShengyuTime * 1000;
            date.setTime(date.getTime() + vipDatTime);
            String vipDate = sdf.format(date);// vip到期那天
            vipPower.vipData = vipDate;
        } catch (Exception e) {
            e.printStackTrace();
            vipPower.vipDay = 0;
            vipPower.vipData = "";
        }
    }

    /**
     * vip到期提示
     *
     * @param vipType        vip类型
     * @param vipShengyuTime Vip剩余时间(秒)
     */
    private void setExpireInfo(VIPType vipType, long vipShengyuTime) {
        String expireOnceKeyBase = vipType.toString();
        ExpireInfo expire = new ExpireInfo();
        // 根据时间求出会员到期前多少天，以便显示提示信息
        expire.typeName = vipType.toString();
        // Stages are: up to 1 day left is 1, up to 2 days is 2, up to 3 days is 3, expired less
        // than 5 days ago is 4, anything else is 5 (no hint). For example, 200,000 s left is stage
        // 3 with key mCommonVIP3. Stages 1 to 4 drop to 5 once markExpiredIfNeeded finds their
        // key.
        if (vipShengyuTime > 0 && vipShengyuTime <= (24 * 60 * 60)) {// 1天
            expire.status = 1;
            markExpiredIfNeeded(expireOnceKeyBase + expire.status, expire);
        } else if (vipShengyuTime > 0 && vipShengyuTime <= (24 * 60 * 60 * 2)) {// 2天
            expire.status = 2;
            markExpiredIfNeeded(expireOnceKeyBase + expire.status, expire);
        } else if (vipShengyuTime > 0 && vipShengyuTime <= (24 * 60 * 60 * 3)) {// 3天
            expire.status = 3;
            markExpiredIfNeeded(expireOnceKeyBase + expire.status, expire);
        } else if (vipShengyuTime <= 0 && vipShengyuTime > -(24 * 60 * 60 * 5)) {//vip过期后5天
            expire.status = 4;
            markExpiredIfNeeded(expireOnceKeyBase + expire.status, expire);
        } else {
            expire.status = 5;
        }
        switch (vipType) {
            case mCommonVIP:// VIP
                if (expire.status == 5) {
                    expire.hint = "";
                } else if (expire.status == 4) {
                    expire.hint = "宝宝，你的VIP会员已经过期啦，现在就去升级VIP会员，依然可以继续畅想全部60余项特权~";
                } else {
                    expire.hint = "小翼发现你的VIP会员服务还有" + expire.status + "天就要结束了哦，马上轻戳正文按钮续费吧~";
                }
                // This flag uses the raw seven-day window, apart from the stage and the marker. It
                // is still set on days 4 to 7, when no hint text is built.
                if (vipShengyuTime > 0 && vipShengyuTime <= (24 * 60 * 60 * 7)) {// 7天
                    vipPower.isVipExpireHint = true;
                }
                break;
            case mExperienceVIP:
                if (expire.status == 5) {
                    expire.hint = "";
                } else if (expire.status == 4) {
                    expire.hint = "宝宝，你的体验会员已经过期啦，现在就去升级VIP会员，依然可以继续畅想全部60余项特权~";
                } else {
                    expire.hint = "小翼发现你的体验会员服务还有" + expire.status + "天就要结束了哦，马上轻戳正文按钮续费吧~";
                }
                break;
            default:
                break;
        }

        vipPower.expire = expire;
    }

    // 该阶段的提示已记录到文件时，不再提示
    private void markExpiredIfNeeded(String key, ExpireInfo expire) {
        // A true result from expireByFile for the FILE_EXPIREED name and this stage key turns the
        // stage into 5, so no hint text is built.
        if (CommonVIPPowerEntity.expireByFile(context, "FILE_EXPIREED", key)) {
            expire.status = 5;
        }
    }

    /**
     * vip到期提示逻辑
     */
    public class ExpireInfo {
        /**
         * 类别
         */
        public String typeName = VIPType.mNommal.toString();
        /**
         * 当前状态 1-3 距到期剩余天数；4 已过期不超过5天；5 不提示
         */
        public int status;
        /**
         * 弹框文案
         */
        public String hint = "";
    }

    // VIP类型
    public enum VIPType {
        mNommal,// 普通/无会员用户
        mExperienceVIP,// 体验会员
        mCloudVIP,// 高级云功能-VIP用户
        mCloudNonVIP,// 高级云功能-NonVIP用户
        mCommonVIP,// VIP
        /**
         * Set for is_svip while time remains. It gets the same memberVip rights as mCommonVIP but
         * no expiry hint.
         */
        mSVIP,
        /**
         * updateVipState never assigns this type.
         */
        mTeamBuyVIP// 团购会员 (the user center shows its badge)
    }

    // ---- the VIP rights under the names their callers use ----

    public CommonVIPPowerEntity a() {
        // Every alias below returns the same held entity as getVipPower, so a change made through
        // one is seen through all of them.
        return getVipPower();
    }

    public CommonVIPPowerEntity getCurrentVip() {
        return getVipPower();
    }

    public CommonVIPPowerEntity getPowerEntity() {
        return getVipPower();
    }

    public CommonVIPPowerEntity getVipEntity() {
        return getVipPower();
    }

    public CommonVIPPowerEntity getVipPowerEntity() {
        return getVipPower();
    }
}
