/*
 * Configuration entity for the speech evaluation engine, holding plain public fields with
 * defaults: timeouts, VAD silence lengths, error and score display limits, score adjustment
 * factors, deploy URLs, per-period hidden tabs, share switches and "smart" week ranges. The nested
 * types other than SoundEngineSetting are non-static inner classes, so each instance needs an
 * enclosing SoundEngineCfgEntity. The constructor fills only the first smart week range. Getters
 * return the live field objects, so changes made through them change this entity.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.global.config.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音评测引擎配置文件对应实体类
 */

public class SoundEngineCfgEntity {
    /**
     * 语音评测引擎参数设置
     */
    public static class SoundEngineSetting{
        //连接超时
        public long connectTimeout = 10L;
        //响应超时
        public long responseTimeout = 10L;
        //段落
        public int paragraph;
        //多答案
        public int multiAnswer;
        //单词
        public int word;
        //句子
        public int sentence;
    }

    /**
     * Per-type settings (paragraph, multiAnswer, word, sentence) plus timeouts that default to 10;
     * null until assigned.
     */
    public SoundEngineSetting whichSDK;
    public int timeouts;
    /**比赛秀得分是否是采用内置引擎**/
    public boolean isRaceSpokenOffline;
    /**
     * Defaults to 5 when the source leaves it out.
     */
    public int max_speechErrorNum=5;
    /**
     * 是否显示得分数字：0=不显示得分数字,1=显示.默认不显示
     */
    public int show_score=0;
    public DeployPara deployPara;

    //引擎vad前后静音时长(ms)
    public int vadBeforeMs=3000;
    public int vadAfterMs=3000;

    //得分调整系数
    public float scoreAdjust = 4.0F;
    public ScoreAdjusts scoreAdjusts = new ScoreAdjusts();

    public Smart smart = new Smart();

    /**
     * Starts as an empty array rather than null, so getDomains() can be iterated without a null
     * check unless something assigns null.
     */
    public String[] domains = new String[0];

    /**
     * Only Smart.one is filled, with end taken from Constant.smartWeekEnd and start left at 0;
     * two, three and four stay null.
     */
    public SoundEngineCfgEntity() {
        smart.setOne(new Week(Constant.smartWeekEnd));
    }

    public String[] getDomains() {
        return domains;
    }

    public  int getMax_speechErrorNum() {
        return max_speechErrorNum;
    }
    public int getShow_score() {
        return show_score;
    }

    public ScoreAdjusts getScoreAdjusts() {
        return scoreAdjusts;
    }

    public Smart getSmart() {
        return smart;

    }
    public HiddenTabsBySchoolPeriod getHiddenTabs() {
        return hiddenTabs;
    }
    /**
     * Each of the three lists starts empty rather than null.
     */
    public HiddenTabsBySchoolPeriod hiddenTabs = new HiddenTabsBySchoolPeriod();

    /**
     * No initializer, so this stays null unless assigned; the "T" defaults apply only once a
     * SharePlatform exists.
     */
    public SharePlatform sharePlatform;

    public SharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public class DeployPara{
        public String evaluateUrl; //语音引擎评分地址
        public String reportUrl;    //语音引擎返回地址
    }

    public class ScoreAdjusts {
        /**小学分数调整**/
        public float primary=4.0F;
        /**初中分数调整**/
        public float middle=4.0F;
        /**高中**/
        public float high=4.0F;
    }

    public class Smart {
        public Week one;
        public Week two;
        public Week three;
        public Week four;

        public Week getOne() {
            return one;
        }

        public void setOne(Week one) {
            this.one = one;
        }
    }

    /**
     * start keeps its default of 0 unless setStart is called.
     */
    public class Week {
        public int start;
        public int end;

        public Week(int end) {
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }

    public class HiddenTabsBySchoolPeriod {
        public List<String> school_primary = new ArrayList<>();
        public List<String> school_middle = new ArrayList<>();
        public List<String> school_high = new ArrayList<>();

        public List<String> getSchool_primary() {
            return school_primary;
        }

        public List<String> getSchool_middle() {
            return school_middle;
        }
        public List<String> getSchool_high() {
            return school_high;
        }
    }

    public class SharePlatform {
        public String sinaweibo = "T";
        public String qzone = "T";
        public String qq = "T";
        public String wechat = "T";
        public String wechatmoments = "T";

        public String getSinaweibo() {
            return sinaweibo;
        }

        public String getQzone() {
            return qzone;
        }

        public String getQq() {
            return qq;
        }

        public String getWechat() {
            return wechat;
        }

        public String getWechatmoments() {
            return wechatmoments;
        }
    }
}
