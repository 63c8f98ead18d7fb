/*
 * Activity that shows a web page whose title and title-bar colour are chosen by the "type" intent
 * extra, and that answers events raised by the page. setupData reads the extras and sets the
 * title. customizedLocalEvent then dispatches each page event: some show a dialog or open another
 * page, and others send POST requests tagged 30136, 131 or 132. onReqSuccess matches those tags
 * and, for 131 and 132, passes the raw response back to the page function named in the original
 * event. The tel, code and callback fields carry state from an event to its response, and they
 * keep their last values across events.
 */
package com.lanvifen.studentshd.main.webpage;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebAct extends BaseLanvifenWebViewAct implements
        NetWorkAct.RequestCallback {
    /**
     * Set to "" by the constructor but replaced in setupData by the "type" extra, which is null
     * when the extra is missing.
     */
    private String type;
    private String title;
    /**
     * tel, code and the two callbacks keep whatever the last "get_code" or "confirm" event
     * supplied; a key missing from a later event leaves the earlier value in place, which starts
     * as "".
     */
    private String tel="";
    private String code="";
    private String smsCallback="";
    private String followCallback="";
    /**
     * Shown only after a successful submission (request 132); its confirm button finishes this
     * activity.
     */
    private CommonDialog dialog;

    public CustomWebAct() {
        type = "";
    }

    @Override
    protected void setupData() {
        super.setupData();
        // Must run before setupTitle and the "user_what_flag" check, because both read type.
        showRecordPermissionTip();
        setupTitle();
        if ("user_what_flag".equals(type)) { // 如何拿到小红旗
            setJsInterface("flag");
        }
    }

    /**
     * 读取传入的类型和标题
     */
    private void showRecordPermissionTip() {
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
    }

    /**
     * 设置不同的标题
     */
    private void setupTitle() {
        // With no type, the title from the intent is left unused and neither the title text nor
        // the back arrow is set here.
        if (type == null || "".equals(type)) {
            return;
        }
        // For example, "hw_rank_help" maps to R.string.hw_rank_help, while "user_semester_report",
        // "user_banner_details" and any unknown type get the default title on a light grey (0xf5)
        // bar.
        switch (type) {
            case "user_vip_service":
                title = getResources().getString(R.string.user_vip_service_terms);
                break;
            case "user_vip_privilege":
                title = getResources().getString(R.string.user_vip_privilege);
                break;
            case "user_center_rules":
                title = getResources().getString(R.string.user_user_rules);
                break;
            case "user_code":
                title = getResources().getString(R.string.user_qrcord);
                break;
            case "user_center_level":
                title = getResources().getString(R.string.user_level);
                break;
            case "user_center_ebean":
                title = getResources().getString(R.string.user_bean);
                break;
            case "lanvifen_official_notice":
                title = getResources().getString(R.string.active_detail);
                break;
            case "user_center_help":
                title = getResources().getString(R.string.user_user_help);
                break;
            case "user_online_service":
                title = getResources().getString(R.string.user_service);
                break;
            case "user_service_help_detail":
                title = getResources().getString(R.string.user_service_detail);
                break;
            case "user_pay_help":
                title = getResources().getString(R.string.user_pay_help);
                break;
            case "user_what_flag":
                title = getResources().getString(R.string.user_what_flag); // 如何拿到小红旗
                break;
            case "user_what_parent":
                title = getResources().getString(R.string.user_parent_load); // 家长端下载页面
                // Only this type also recolours the title bar, to rgb(0x79, 0xdb, 0xf6).
                setTitleBgColor(Color.rgb(0x79, 0xdb, 0xf6));
                break;
            case "hw_getrank":
                title = getResources().getString(R.string.hw_rank_list); // 排行榜
                break;
            case "hw_rank_help":
                title = getResources().getString(R.string.hw_rank_help); // 排行榜帮助页
                break;
            case "user_semester_report":
            case "user_banner_details":
            default:
                // 设置默认的titile
                title = getResources().getString(R.string.default_title);
                setTitleBgColor(Color.rgb(0xf5, 0xf5, 0xf5));
                break;
        }
        setTitleText(title);
        setLeftIC(R.drawable.arrow_back_selector);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onPageLoadStopped(String loadingUrl) {
        super.onPageLoadStopped(loadingUrl);
    }

    @Override
    public boolean customizedLocalEvent(String eventName, String json) {
        LogUtils.error(tag,"jt——>type="+eventName+"——>json="+json);
        try {
            // A null eventName makes the String switch throw NullPointerException, which the catch
            // below absorbs; super is still called afterwards.
            switch (eventName) {
                case "preCollectDelete":
                    playLocalVideo(json);
                    break;
                case "rank_help":           //排行榜说明页
                    // Tagged 30136; onReqSuccess opens the page path returned by this request.
                    reqPostParams("https://api.example/stuhd/url/get",
                            new String[]{"type"}, new String[]{"rankmanual"}, 30136, this, true);
                    break;
                case "download_parent_app_page":            //家长端下载页
                    DataUtils.openWebPage(this,"user_what_parent","https://api.example/stuhd/url/get",false);
                    break;
                case "get_code":           //发送短信验证码
                    // Malformed JSON throws JSONException here, so no request is sent and the
                    // stored fields keep their earlier values.
                    JSONObject smsJsonObject=new JSONObject(json);
                    if (smsJsonObject.has("tel")){
                        tel=smsJsonObject.getString("tel");
                    }
                    if (smsJsonObject.has("callback")){
                        smsCallback=smsJsonObject.getString("callback");
                    }
                    // Tagged 131; sends the stored tel, which may come from an earlier event if
                    // this one had no "tel".
                    reqPostParamsUnTreatedResult("https://api.example/stuhd/crm/sendcode",new String[]{"tel"},new String[]{tel}, 131, this, true);
                    break;
                case "confirm":             //提交返回码
                    JSONObject followjSon=new JSONObject(json);
                    if (followjSon.has("tel")){
                        tel=followjSon.getString("tel");
                    }
                    if (followjSon.has("code")){
                        code=followjSon.getString("code");
                    }
                    if (followjSon.has("callback")){
                        followCallback=followjSon.getString("callback");
                    }
                    // Tagged 132; both stored values are sent, even if only one was present in
                    // this event.
                    reqPostParamsUnTreatedResult("https://api.example/stuhd/crm/addpayfollow",new String[]{"tel","code"},new String[]{tel,code}, 132, this, true);
                    break;
                // "vipPop" and any event not listed get no local handling, only the super call.
                case "vipPop":

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for every event, handled or not, and its result is what the page receives.
        return super.customizedLocalEvent(eventName, json);
    }

    /**
     * Builds arguments for the result dialog. The defaults are intent 50001, type 1001 and a fixed
     * message; JSON keys override them, and "type":"xl" gives 1002. If parsing fails partway, the
     * values read before the failure stay, and the dialog is still shown.
     */
    private void playLocalVideo(String json) {
        String errorMsg = "此次考试已被老师删除或者收取了，请回到首页刷新确认~";
        int intent = 50001;
        int type = 1001;
        try {
            JSONObject object = new JSONObject(json);
            if(object.has("intent")){
                intent = object.getInt("intent");
            }
            if(object.has("error_msg")){
                errorMsg = object.getString("error_msg");
            }
            if(object.has("type") &&"xl".equals(object.getString("type"))){
                type =1002;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogUtil.showHwResultDialog(this, intent, errorMsg, true,type);
    }

    @Override
    public void onReqSuccess(String jsonData, int requestCode) {
        switch (requestCode) {
            case 30136:
                // parseH5Path pulls the page path out of the response; isZippedAudio opens it, or
                // does nothing if the path is empty.
                isZippedAudio(JsonParseUtil.parseH5Path(jsonData));
                break;
            case 131:
                try {
                    // parse throws StatusOneException, which carries its own intent and reason, or
                    // throws JSONException; the toast and the page callback run only when parse
                    // returns normally.
                    EkwCommonJsonParser.parse(jsonData);
                    ToastUtil.getInstance().showToast(this, "获取验证码成功");
                    // The unparsed response goes to the page function named by the last "get_code"
                    // event.
                    mWebView.send(smsCallback,jsonData);
                }catch (EkwCommonJsonParser.StatusOneException e) {
                    NetWorkUtil.handleRequestError(e.intent,getApplicationContext(), e.reason);
                } catch (JSONException e1) {
                    // A response that cannot be parsed is reported with code 10 and a fixed
                    // message.
                    NetWorkUtil.handleRequestError(10,
                            getApplicationContext(), "获取验证码失败");
                }
                break;
            case 132:
                try {
                    EkwCommonJsonParser.parse(jsonData);
                    // The page callback is sent before the dialog opens, so the page sees the
                    // result even if the user leaves through the dialog.
                    mWebView.send(followCallback,jsonData);
                    dialog = new CommonDialog(this, "请保持手机畅通，我们会尽快与您取得联系~", "我知道了", "提交成功",
                            new FinishDialogListener());
                    dialog.show();
                }catch (EkwCommonJsonParser.StatusOneException e) {
                    NetWorkUtil.handleRequestError(e.intent,getApplicationContext(), e.reason);
                } catch (JSONException e1) {
                    NetWorkUtil.handleRequestError(10,
                            getApplicationContext(), "获取验证码失败");
                }
                break;
            default:
                break;
        }
    }



    private void isZippedAudio(String filePath) {
        if (filePath != null && !"".equals(filePath)) {
            // Opens a fresh copy of this activity; type "hw_rank_help" makes setupTitle show the
            // rank-help title.
            Intent intent = new Intent(this, CustomWebAct.class);
            intent.putExtra("url", filePath);
            intent.putExtra("type", "hw_rank_help");
            startActivity(intent);
        }
    }

    @Override
    public void onReqFailure(int intent, String reason, int requestCode) {
        // Transport failures for all three request tags go to the shared handler with no
        // per-request handling.
        NetWorkUtil.handleRequestError(intent, getApplicationContext(), reason);
    }

    /**
     * As an inner class it can finish the enclosing activity once the dialog is dismissed.
     */
    private class FinishDialogListener extends CommonDialog.OnDialogButtonListener {
        @Override
        public void onConfirmClick(View view, CommonDialog customDialog) {
            super.onConfirmClick(view, customDialog);
            customDialog.dismiss();
            CustomWebAct.this.finish();
        }
    }
}
