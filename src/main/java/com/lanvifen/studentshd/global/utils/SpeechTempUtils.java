/*
 * Turns a speech-evaluation RecordResult into a SpeechTempEntity, but keeps an earlier entity
 * whose score is at least as high. The path variant also copies the recording to a file whose name
 * ends with the score. createDefaultRecordResult builds a result with fixed scores.
 */
package com.lanvifen.studentshd.global.utils;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.SpeechTempEntity;

/**
 * 评测引擎临时数据转载工具类
 *
 * @ClassName: SpeechTempUtils
 * @Package: com.lanvifen.studentshd.global.utils
 */

public class SpeechTempUtils {

    /**
     * 转换临时对象
     *
     * @param recordResult
     * @param tmpId
     * @return
     */
    public static SpeechTempEntity toSpeechTempEntity(RecordResult recordResult, String tmpId, SpeechTempEntity existedTemp) {

        //如果已存在且分数不低于当前分数,就不再改变该内容
        if (null != existedTemp && DataUtils.convertToInt((Object) existedTemp.score, 0) >= recordResult.score) {
            // Ties keep the old entry. An existing score "85" against a new 85 or 80 returns
            // existedTemp untouched. Against 90, a new entity is built and existedTemp is not
            // changed.
            return existedTemp;
        }

        SpeechTempEntity temp = new SpeechTempEntity();
        temp.id = tmpId;
        temp.score = String.valueOf(recordResult.score);
        temp.fluency = String.valueOf(recordResult.fluency);
        temp.integrity = String.valueOf(recordResult.integrity);
        // The entity's accuracy field is filled from the result's pronunciation score.
        temp.accuracy = String.valueOf(recordResult.pronunciation);
        temp.audioUrl = recordResult.audioUrl;
        temp.record_id = recordResult.id;
        temp.recordResult = recordResult;
        temp.stress = recordResult.stress;
        temp.tone = recordResult.tone;
        if (recordResult.from != null) {
            // _from is filled through DataUtils.getEngineName only when the result's source is
            // set; otherwise it keeps the entity's default.
            temp._from = DataUtils.getEngineName(recordResult.from);
        }

        return temp;
    }

    /**
     * 转换临时对象
     *
     * @param recordResult
     * @param tmpId
     * @return
     */
    public static SpeechTempEntity toSpeechTempEntityWithPath(String record_path, RecordResult recordResult, String tmpId, SpeechTempEntity existedTemp) {

        //如果已存在且分数不低于当前分数,就不再改变该内容
        if (null != existedTemp && DataUtils.convertToInt((Object) existedTemp.score, 0) >= recordResult.score) {
            return existedTemp;
        }

        SpeechTempEntity temp = new SpeechTempEntity();
        temp.id = tmpId;
        temp.score = String.valueOf(recordResult.score);
        temp.fluency = String.valueOf(recordResult.fluency);
        temp.integrity = String.valueOf(recordResult.integrity);
        temp.accuracy = String.valueOf(recordResult.pronunciation);
        temp.audioUrl = recordResult.audioUrl;
        temp.record_id = recordResult.id;
        temp.recordResult = recordResult;
        temp.stress = recordResult.stress;
        temp.tone = recordResult.tone;
        // Unlike toSpeechTempEntity, _from is copied straight from the result without conversion.
        temp._from = recordResult._from;

        //对录音文件做一份带分数后缀的副本
        temp.record_path = new StringBuilder(record_path).append("_" + temp.score).toString();
        LocalFileUtil.copyFile(record_path, temp.record_path);

        return temp;
    }

    /**
     * 创建默认的评测信息
     *
     * @return
     */
    public static RecordResult createDefaultRecordResult(String tmpId) {
        // Sets every score field to 90 with an empty audio URL. null comes back only if building
        // the RecordResult throws.
        try {
            RecordResult recordResult = new RecordResult();
            recordResult.id = tmpId;
            recordResult.audioUrl = "";
            recordResult.pronunciation = 90;
            recordResult.integrity = 90;
            recordResult.fluency = 90;
            recordResult.score = 90;

            return recordResult;
        } catch (Exception e) {
            return null;
        }
    }
}
