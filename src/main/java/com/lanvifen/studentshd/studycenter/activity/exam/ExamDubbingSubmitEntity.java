/*
 * Serializable holder for a dubbing exam submission: model identifiers, every submitted record,
 * and the recorded audio and video.
 */
package com.lanvifen.studentshd.studycenter.activity.exam;

import com.lanvifen.studentshd.studycenter.entity.SubmitRecordEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamDubbingSubmitEntity implements Serializable {
    public String model_id;
    public String model_type;
    public ArrayList<SubmitRecordEntity> ques_list;//提交考试的所有数据
    /////////////////配音录屏//////////////////
    public String compoundAudio;//录制的音频
    public String compoundVideo;//录制的视频

}
