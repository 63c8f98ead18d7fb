/*
 * Uploads one local file to OSS in two requests. upload checks the path and stores the tag, order
 * URL and caller parameters in fields; ossGet builds a random key (SHK) and asks the order URL for
 * upload credentials. getOSSOrder AES-decrypts the reply with the first 16 characters of that key
 * and parses it into an OssInfoEntity, and ossUpLoad posts the file as a multipart form to the
 * returned OSS address, resending up to three times on failure. The fields are shared by all these
 * steps for a single upload, and every result goes to the OSSUploadCallback.
 */
package com.lanvifen.http;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Description : OSS进行文件上传的工具类
 */
public class OSSUploader
{
    private interface OSSOrderCallback
    {
        void orderReceived(OssInfoEntity order);
    }

    /**
     * Form field name under which the file itself is posted.
     */
    private static final String FILE_KEY_OSS = "file";
    private NetworkRequest.OSSUploadCallback mCb;
    private int mWhere;
    private String mUrl;
    private long mStart;
    private Map<String, String> mParams;
    /**
     * The SHK sent with the order request; its first 16 characters are also the key that decrypts
     * the reply.
     */
    private String mSaveOssKey = "";
    /**
     * Counts resends of the multipart upload; upload resets it to 0.
     */
    private int mRetry;//重试次数
    private HttpUtils mHttpUtils;
    /**
     * Built without HTTPS in the constructor: the multipart upload to the OSS address uses this
     * client whatever isHttps says, while the order request uses mHttpUtils.
     */
    private HttpUtils mNoSSLHttpUtils;

    public OSSUploader(Context mContext, String crtFile, boolean isHttps, NetworkRequest.OSSUploadCallback mCb)
    {
        this.mHttpUtils = HttpUtilHelp.getHttpUtils(mContext, isHttps, crtFile);
        this.mNoSSLHttpUtils = HttpUtilHelp.getHttpUtils(mContext, false, crtFile);
        this.mCb = mCb;
        this.mRetry = 0;
        this.mParams = new HashMap<>();
    }

    public void upload(String url, boolean isHttps, Map<String, String> paramMap, String filePath, @NetworkRequest.UploadFormat int fileType, int where)
    {
        // An empty path throws, while a file that does not exist is reported through onFailure
        // with a null error and a cost of 0.
        if (TextUtils.isEmpty(filePath))
        {//获取存储的文件路径
            throw new IllegalArgumentException("check your Params file key or file path!");
        }
        if (!FileUtils.isFileExists(filePath))
        {
            if (mCb != null)
            {
                mCb.onFailure(null, url, "文件不存在", where, 0);
            }
            return;
        }
        this.mWhere = where;
        this.mUrl = url;
        // Replaces the empty map from the constructor; getOSSOrder adds these entries as query
        // parameters.
        this.mParams = paramMap;
        this.mRetry = 0;
        // The expiration of 300 seconds becomes the prefix 300s of the key.
        ossGet("300", filePath, isHttps, fileType);
    }

    private void ossGet(String expiration, final String filePath, final boolean isHttps, @NetworkRequest.UploadFormat int fileType)
    {
        String fileSuffix = FileUtils.getFileSuffix(filePath);
        // Files without a suffix get one from the upload type, e.g. FILE_VIDEO gives mp4; an
        // existing suffix is only lower-cased.
        if (fileSuffix == null || fileSuffix.length() <= 0)
        {
            fileSuffix = defaultSuffix(fileType);
        }
        else
        {
            fileSuffix = fileSuffix.toLowerCase();
        }
        String[] paramKeys = new String[]{"SHK", "file_type", "product"};
        mSaveOssKey = generatingSHK(expiration);
        // Timing starts here, so every cost reported covers both the order request and the upload.
        mStart = System.currentTimeMillis();
        String[] paramValues = new String[]{mSaveOssKey, fileSuffix, "lanvifen"};
        // Without a key the reply could not be decrypted, so the upload ends with onFailure
        // instead.
        if (!TextUtils.isEmpty(mSaveOssKey))
        {
            getOSSOrder(paramKeys, paramValues, isHttps, new OSSOrderCallback()
            {
                @Override
                public void orderReceived(OssInfoEntity order)
                {
                    // The order supplies the form fields for OSS, and the file goes to its
                    // ossAddr, not to mUrl.
                    ossUpLoad(order.getOssAddr(), order.getPolicy(), order.getOSSAccessKeyId(), //
                            order.getSuccess_action_status(), order.getKey(), //
                            order.getSignature(), order.getContent_Type(), filePath, isHttps, fileType);
                    // onOssOrder is sent right after the upload request is handed off, before its
                    // result is known.
                    if (mCb != null)
                    {
                        mCb.onOssOrder(order.getOssAddr() + "/" + order.getKey(), mWhere);
                    }
                }
            });
        }
        else
        {
            if (mCb != null)
            {
                mCb.onFailure(null, "", "Upload to oss failed with empty osskey", mWhere, 0);
            }
        }
    }

    private void ossUpLoad(final String url, final String policy, final String OSSAccessKeyId, //
                           final String success_action_status, final String key, //
                           final String Signature, final String Content_Type, final String file_path, //
                           final boolean isHttps, @NetworkRequest.UploadFormat int fileType)
    {
        final RequestParams params;// 设置上传信息参数
        final File file;
        String[] paramKeys = new String[]{"policy", "OSSAccessKeyId", "success_action_status", //
                "key", "Signature", "Content-Type"};
        String[] paramValues = new String[]{policy, OSSAccessKeyId, success_action_status, key, //
                Signature, Content_Type};
        params = new RequestParams();

        // Keys and values are paired by index, so both arrays must stay in the same order.
        for (int i = 0, len = paramKeys.length; i < len; i++)
        {
            params.addBodyParameter(paramKeys[i], paramValues[i]);
        }
        file = new File(file_path);
        // The MIME type follows fileType, not the file's actual suffix.
        params.addBodyParameter(FILE_KEY_OSS, file, MIMEString(fileType));

        String url1 = url + "/";// 进行上传
        mNoSSLHttpUtils.send(HttpRequest.HttpMethod.POST, url1, params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseEntity)
            {
                String json = responseEntity.result;
                if (mCb != null)
                {
                    mCb.onSuccess(getRequestUrl(), json, mWhere, System.currentTimeMillis() - mStart);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                // mRetry is checked before and raised after each resend, so the first three
                // failures resend the same form and the fourth is reported: mRetry goes 0, 1, 2,
                // and at 3 it stops.
                if (mRetry < 3)
                {
                    ossUpLoad(url, policy, OSSAccessKeyId, success_action_status, key, Signature, Content_Type, file_path, isHttps, fileType);
                    mRetry++;
                }
                else
                {
                    if (mCb != null)
                    {
                        mCb.onFailure(error, getRequestUrl(), msg, mWhere, System.currentTimeMillis() - mStart);
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading)
            {
                if (mCb != null)
                {
                    // Percentage of bytes sent, e.g. 300 of 1200 gives 25.0.
                    mCb.onLoading(current * 100f / total, mWhere);
                }
            }
        });
    }

    private void getOSSOrder(String[] paramKeys, String[] paramValues, boolean isHttps, final OSSOrderCallback cb)
    {
        int paramLength;
        if (paramKeys == null)
        {
            paramLength = 0;
        }
        else
        {
            paramLength = paramKeys.length;
        }
        int paramValuesLength;
        if (paramValues == null)
        {
            paramValuesLength = 0;
        }
        else
        {
            paramValuesLength = paramValues.length;
        }
        // Mismatched key and value arrays, or a null callback, throw before anything is sent; a
        // null array counts as length 0.
        if (paramLength != paramValuesLength)
        {
            throw new IllegalArgumentException("OSS check your Params key or value length!");
        }
        if (cb == null)
        {
            throw new IllegalArgumentException("OSS callback can not be null!");
        }

        RequestParams params = new RequestParams();
        // Caller parameters go first, then the SHK, file suffix and product entries, all in the
        // query string of a GET.
        for (Map.Entry<String, String> entry : mParams.entrySet())
        {
            params.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        for (int i = 0; i < paramLength; i++)
        {
            params.addQueryStringParameter(paramKeys[i], paramValues[i]);
        }
        mHttpUtils.send(HttpRequest.HttpMethod.GET, mUrl, params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseEntity)
            {
                try
                {
                    // The reply body is AES-encrypted under the first 16 characters of the SHK
                    // sent with this request, so mSaveOssKey must not change while the request is
                    // in flight.
                    String json = AES.Decrypt(responseEntity.result, getChar16(mSaveOssKey));
                    try
                    {
                        OssInfoEntity order = JsonBuilder.toObject(json, OssInfoEntity.class);
                        cb.orderReceived(order);
                    }
                    catch (Exception e)
                    {
                        // Reached when the JSON did not yield an order, or when building the
                        // upload from the order threw.
                        if (mCb != null)
                        {
                            mCb.onFailure(null, this.getRequestUrl(), "Oss order error", mWhere, System.currentTimeMillis() - mStart);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (mCb != null)
                    {
                        // Decryption failed, so the raw response body is passed on as the message.
                        mCb.onFailure(null, this.getRequestUrl(), responseEntity.result, mWhere, System.currentTimeMillis() - mStart);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                if (mCb != null)
                {
                    mCb.onFailure(error, this.getRequestUrl(), msg, mWhere, System.currentTimeMillis() - mStart);
                }
            }

            @Override
            public void onStart()
            {
                if (mCb != null)
                {
                    mCb.onStart(mWhere);
                }
            }
        });
    }

    /**
     * Selectors for randomChar: digits only, letters only, or both.
     */
    private static int RANDOM_NUM = 1;
    private static int RANDOM_CHAR = 2;
    private static int RANDOM_NUM_AND_CHAR = 3;
    /**
     * SecureRandom supplies every random character of the key.
     */
    private static Random random = new SecureRandom();
    private static String ORIGINAL_NUM = "0123456789";
    private static String ORIGINAL_NUM_AND_CHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static String ORIGINAL_CHAR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 生成SHK:
     * 过期时间 + 6位随机字母 + 1位随机数字 + 6位随机字母 + 1位与该数字对应的字母 + 12位随机字母和数字
     */
    private static String generatingSHK(String expiration)
    {
        StringBuilder SHK = new StringBuilder();
        String expiration_time1 = expirationTimeValue(expiration);
        if (expiration_time1 == null && expiration_time1.length() <= 0)
        {
            return "";
        }
        // With the fixed call from ossGet the key has 4 + 6 + 1 + 6 + 1 + 12 = 30 characters and
        // starts with 300s.
        SHK.append(expiration_time1);
        // 随机6位无序字母
        String cha = randomChar(RANDOM_CHAR, 6);
        SHK.append(cha);

        // 随机生成一个数字
        String singleNum = randomChar(RANDOM_NUM, 1);
        SHK.append(singleNum);

        // 随机生成6位无序字母
        String nums = randomChar(RANDOM_CHAR, 6);
        SHK.append(nums);
        // 随机生成一个与数字ASCII码相差10的倍数的字母
        int numAsci = charToAscii(singleNum.charAt(0));
        // Starting charAscii one past the digit's code makes the loop run at least once, so
        // singleChar is always drawn from the letters.
        int charAscii = numAsci + 1;
        String singleChar = "";
        // Draws letters until one has a code that differs from the digit's by a multiple of 10;
        // for the digit 3 (code 51) that is G, Q, e, o or y (71, 81, 101, 111, 121), and every
        // digit has several such letters, so the loop ends.
        while ((charAscii - numAsci) % 10 != 0)
        {
            singleChar = randomChar(RANDOM_CHAR, 1);
            System.out.println("==singleNum=" + singleNum + "==singleChar==" + singleChar);
            System.out.println("charAscii=" + charAscii);
            charAscii = charToAscii(singleChar.charAt(0));
            System.out.println("numAsci=" + numAsci);
        }
        SHK.append(singleChar);
        // 随机生成一个12为随机字母和数字
        String numOrChar = randomChar(RANDOM_NUM_AND_CHAR, 12);
        SHK.append(numOrChar);
        return SHK.toString();
    }

    /**
     * 对过期时间的转换
     *
     * @param expiration 过期时间(秒)
     */
    private static String expirationTimeValue(String expiration)
    {
        // Only strings of at most four characters go on.
        if ((expiration == null && expiration.length() < 0) || (expiration.length() > 4))
        {
            System.out.println("=错误的过期时间位数大或者串空字符串=");
            return "";
        }
        StringBuilder expirationTime = new StringBuilder();

        // Only plain non-negative integers up to 3600 get the s suffix, e.g. 300 gives 300s; any
        // other text gives an empty result.
        if (expiration.matches("^(0|[1-9][0-9]*)$"))
        {
            int expirationValue = Integer.parseInt(expiration);
            if (expirationValue > 3600)
            {
                return "";
            }
            expirationTime.append(expiration);
            expirationTime.append("s");
        }
        return expirationTime.toString();
    }

    public static byte charToAscii(char c)
    {
        // Narrowing to a byte keeps the ASCII codes of digits and letters, e.g. '3' gives 51.
        return (byte) c;
    }

    private static String randomChar(int type, int num)
    {
        // An unknown type returns an empty string.
        String value = "";
        StringBuilder random_Value = new StringBuilder();
        if (type == RANDOM_NUM)
        {
            value = getRandomChar(random_Value, ORIGINAL_NUM, num);
        }
        else if (type == RANDOM_CHAR)
        {
            value = getRandomChar(random_Value, ORIGINAL_CHAR, num);
        }
        else if (type == RANDOM_NUM_AND_CHAR)
        {
            value = getRandomChar(random_Value, ORIGINAL_NUM_AND_CHAR, num);
        }
        return value;
    }

    /**
     * Appends to the given builder and returns its whole content, so a builder that already holds
     * text gives that text plus randomNum new characters.
     */
    public static String getRandomChar(StringBuilder random_Value, String original, int randomNum)
    {
        for (int i = 0; i < randomNum; i++)
        {
            random_Value.append(original.charAt(random.nextInt(original.length())));
        }
        return random_Value.toString();
    }

    public static String getChar16(String osskey)
    {
        // A null or shorter key gives an empty string; the 30-character SHK built in ossGet gives
        // its first 16 characters.
        if (osskey != null && osskey.length() >= 16)
        {
            return osskey.substring(0, 16);
        }
        return "";
    }

    private String MIMEString(@NetworkRequest.UploadFormat int fileType)
    {
        // FILE_OTHERS and any unknown value share the audio type used for FILE_AUDIO.
        switch (fileType)
        {
            case NetworkRequest.FILE_ZIP:
                return "application/zip";
            case NetworkRequest.FILE_IMAGE:
                return "image/jpeg";
            case NetworkRequest.FILE_AUDIO:
                return "audio/x-wav";
            case NetworkRequest.FILE_VIDEO:
                return "video/mp4";
            case NetworkRequest.FILE_OTHERS:
            default:
                return "audio/x-wav";
        }
    }

    private String defaultSuffix(@NetworkRequest.UploadFormat int fileType)
    {
        // Matches MIMEString: FILE_OTHERS and unknown values fall back to wav.
        switch (fileType)
        {
            case NetworkRequest.FILE_ZIP:
                return "zip";
            case NetworkRequest.FILE_IMAGE:
                return "jpg";
            case NetworkRequest.FILE_AUDIO:
                return "wav";
            case NetworkRequest.FILE_VIDEO:
                return "mp4";
            case NetworkRequest.FILE_OTHERS:
            default:
                return "wav";
        }
    }
}
