/*
 * Holds public flags per module: CloudModule has one CloudModulePower per module, each with
 * is_show and is_vip, and is_cloud sits beside it. Unfilled entries stay null, so readers must
 * check before use.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class UserInfoCloudEntity implements Serializable{
    public CloudModule module;

    public class CloudModulePower implements Serializable {
        public boolean is_show;
        public boolean is_vip;
    }

    public class CloudModule implements Serializable {
        public CloudModulePower spoken;//英语口语
        public CloudModulePower train;//每日一练
        public CloudModulePower bt;//标准听
        public CloudModulePower race;//模拟考试
        public CloudModulePower wise;//学习分析
        public CloudModulePower special;//专项练习

        public CloudModulePower homework;//作业列表
        public CloudModulePower college;//易学院
    }

    public boolean is_cloud;
}
