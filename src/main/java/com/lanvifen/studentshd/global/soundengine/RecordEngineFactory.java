package com.lanvifen.studentshd.global.soundengine;

import android.content.Context;

import com.lanvifen.studentshd.global.soundengine.chivox.ChivoxEngine;
import com.lanvifen.studentshd.global.soundengine.skegn.SkegnEngine;
import com.lanvifen.studentshd.global.soundengine.altemex.AltemexEngine;

/**
 * 评测引擎工厂
 *
 * @ClassName RecordEngineFactory
 */
public class RecordEngineFactory {

    public enum RecordEngineType {
        kAltemex,  //云知声
        kChivox,    //驰声
        kSingSound,
        kSkegn,
        kEngineCt   //engine count
    }

    /**
     * kSingSound, kEngineCt and kAltemex all build a AltemexEngine. A null type throws
     * NullPointerException from the switch. scoreAdjust is not passed to ChivoxEngine.
     */
    public static RecordEngineImp createRecord(RecordEngineType type, Context context, float scoreAdjust, String studentId,
                                               String serviceType, boolean localPunc, RecordCallback callback) {
        RecordEngineImp engine;

        switch (type) {
            case kSkegn:
                engine = new SkegnEngine(context, scoreAdjust, studentId, serviceType, localPunc, callback);
                break;
            case kChivox:
                engine = new ChivoxEngine(context, studentId, serviceType, localPunc, callback);
                break;
            case kAltemex:
            default:
                engine = new AltemexEngine(context, scoreAdjust, studentId, serviceType, localPunc, callback);
                break;
        }
        return engine;
    }
}
