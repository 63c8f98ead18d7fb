/*
 * Holds the upload order that OSSUploader gets by decrypting the order reply and parsing its JSON
 * with JsonBuilder; OSSUploader then reads each field to build the multipart form for OSS.
 */
package com.lanvifen.http;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description : OSS传输的文件解析信息
 */
public class OssInfoEntity implements Serializable
{
    /**
     * Base address the file is posted to; OSSUploader appends a slash.
     */
    private String ossAddr;
    private String policy;
    private String OSSAccessKeyId;
    private String success_action_status;
    /**
     * Object key; onOssOrder also reports it after ossAddr and a slash.
     */
    private String key;
    private String Signature;
    /**
     * The Gson annotation binds the JSON name Content-Type, which is not a valid Java identifier,
     * to this field when Gson does the parsing.
     */
    @SerializedName("Content-Type")
    private String Content_Type;

    public String getOssAddr()
    {
        return ossAddr;
    }

    public void setOssAddr(String ossAddr)
    {
        this.ossAddr = ossAddr;
    }

    public String getPolicy()
    {
        return policy;
    }

    public void setPolicy(String policy)
    {
        this.policy = policy;
    }

    public String getOSSAccessKeyId()
    {
        return OSSAccessKeyId;
    }

    public void setOSSAccessKeyId(String OSSAccessKeyId)
    {
        this.OSSAccessKeyId = OSSAccessKeyId;
    }

    public String getSuccess_action_status()
    {
        return success_action_status;
    }

    public void setSuccess_action_status(String success_action_status)
    {
        this.success_action_status = success_action_status;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getSignature()
    {
        return Signature;
    }

    public void setSignature(String Signature)
    {
        this.Signature = Signature;
    }

    public String getContent_Type()
    {
        return Content_Type;
    }

    public void setContent_Type(String Content_Type)
    {
        this.Content_Type = Content_Type;
    }

    @Override
    public String toString()
    {
        // Lists all seven fields in declaration order.
        return "OssInfoEntity [ossAddr=" + ossAddr + ", policy=" + policy + ", OSSAccessKeyId=" + OSSAccessKeyId + ", success_action_status=" + success_action_status + ", key=" + key + ", Signature=" + Signature + ", Content_Type=" + Content_Type + "]";
    }
}
