/*
 * Records one online scoring take for a latency log. It holds the request JSON, the record id, the
 * send and receive times, the device brand and model, and the OS version, each under a fixed JSON
 * name for serialization.
 */
package com.lanvifen.studentshd.global.soundengine.skegn;

import com.lanvifen.ekwplugins.utils.DeviceInfoUtils;
import com.lanvifen.studentshd.global.soundengine.RecordResult;
import com.google.gson.annotations.SerializedName;

public class HighLatencyData {

    public HighLatencyData(String request) {
        this.request = request;
        // "-1" remains when no result with an id arrives.
        recordId = "-1";
    }

    public void setResult(RecordResult result) {
        if (result != null) {
            recordId = result.id;
        }
        // endStamp is set even for a null result, so the elapsed time can still be computed.
        endStamp = System.currentTimeMillis();
    }

    @SerializedName("recordId")
    public String recordId;
    @SerializedName("beginStamp")
    public long beginStamp; //发送数据时间戳
    @SerializedName("endStamp")
    public long endStamp; //测评结果接收时间戳
    @SerializedName("production")
    public String production = DeviceInfoUtils.getDeviceBrand() + " " + DeviceInfoUtils.getDeviceModel();//设备型号
    @SerializedName("os")
    public String os = DeviceInfoUtils.getOSVersion();//操作系统版本
    @SerializedName("request")
    public String request; //请求体
}
