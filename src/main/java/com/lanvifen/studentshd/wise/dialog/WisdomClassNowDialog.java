/*
 * Bottom sheet that lists the lessons passed in and opens WisdomHomeWorkActivity for the one
 * tapped. On a tap, the lesson's cnt_json is scanned for its first "ppt" entry to fill picUrls and
 * picNames. If that entry has pictures, they are batch-downloaded first, and the activity starts
 * only when every file succeeds, after the number-to-name map is stored with AppPrefs. A lesson
 * without pictures opens at once. In both cases the host activity is finished right after the
 * start.
 */
package com.lanvifen.studentshd.wise.dialog;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.http.FileUtils;
import com.lanvifen.http.NetworkRequest;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.WisdomClassAdapter;
import com.lanvifen.studentshd.entity.WisdomHistoryBean;
import com.lanvifen.studentshd.global.customview.dialog.LoadingDialog;
import com.lanvifen.studentshd.global.utils.ApiClient;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.wise.WisdomHomeWorkActivity;
import com.lanvifen.studentshd.wise.listener.ItemClickListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WisdomClassNowDialog extends BottomSheetDialog {

    private TextView titleText;
    private List<WisdomHistoryBean> classList;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private ApiClient downloader;
    private LoadingDialog loadingDialog;
    /**
     * parsePptPics rebuilds both fields on every tap, so they describe the most recently tapped
     * lesson, which the download then reads.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private SparseArray<String> picNames = new SparseArray<>();


    public WisdomClassNowDialog(@NonNull final Activity activity, List<WisdomHistoryBean> classList) {
        super(activity, 0);
        this.classList = classList;
        this.loadingDialog = new LoadingDialog(activity);
        setContentView(R.layout.dialog_wisdom_class_now);
        initViews();
        initList(activity);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WisdomClassNowDialog.this.dismiss();
            }
        });
    }

    private void initList(final Activity activity) {
        // The title counts all lessons; for example, three lessons give 发现3节课程.
        String text = "发现" + String.valueOf(classList.size()) + "节课程";
        titleText.setText(text);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        WisdomClassAdapter adapter = new WisdomClassAdapter(activity, classList);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The extras pass the tapped lesson's fields to the homework screen, and
                // beginClass is always true from this dialog.
                Intent intent = new Intent(activity, WisdomHomeWorkActivity.class);
                intent.putExtra("classId", classList.get(position).get_class());
                intent.putExtra("id", classList.get(position).getId());
                intent.putExtra("tid", classList.get(position).getTeaId());
                intent.putExtra("className", classList.get(position).getName());
                intent.putExtra("classBagId", classList.get(position).getBagId());
                intent.putExtra("beginClass", true);

                //解析课堂ppt
                try {
                    parsePptPics(classList.get(position).getCnt_json());
                    // After parsePptPics, picUrls is never null. An empty list means the lesson
                    // has no ppt pictures, so nothing needs downloading.
                    if (picUrls != null && picUrls.size() > 0) {
                        downloadPptAndOpen(intent, activity);
                    } else {
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } catch (JSONException e) {
                    ToastManager.getInstance().showMessage(getContext(), "课程包格式错误，无法进入课堂");
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Created after the adapter is set but before any tap can happen, so downloadPptAndOpen
        // always finds it.
        downloader = new ApiClient(activity);
    }

    private void downloadPptAndOpen(final Intent intent, final Activity activity) {
        loadingDialog.setMessage("资源下载中");
        loadingDialog.show();
        downloader.downloadBatch(picUrls, 23, new NetworkRequest.NetworkBatchFileCallBack() {
            @Override
            public void onStart() {
                LogUtils.debug("wisdom-ppt", "downloadStart========>");
            }

            @Override
            public void onFileSuccess(ResponseInfo<File> info, String url, String path, long total) {

            }

            @Override
            public void onLoading(float rate) {

            }

            @Override
            public void onFileFailed(HttpException error, String msg, String path, long total) {
                // A failed file hides the dialog and shows a toast; whether to open the lesson is
                // still decided in onFinished.
                loadingDialog.dismiss();
                ToastManager.getInstance().showMessage(activity, "资源下载失败");
            }

            @Override
            public void onFinished(int totalSuccess, int realTotal, long totalTime) {
                loadingDialog.dismiss();
                // Every file must succeed. For example, with 5 urls and 4 successes the lesson
                // does not open and the user stays in the dialog.
                if (totalSuccess == picUrls.size()) {//所有文件下载成功
                    ToastManager.getInstance().showMessage(activity, "资源下载完成");
                    AppPrefs.setPptMap(activity, picNames);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    ToastManager.getInstance().showMessage(activity, "资源下载失败");
                }
            }
        });
    }

    /**
     * The fields are replaced rather than cleared, so data from an earlier tap never mixes in.
     * Entries without a type default to "failed" and are skipped, and only the first ppt entry is
     * read. A picture without a url adds an empty string, and one without a number uses key 0.
     * Equal numbers keep the last name, but both urls are still downloaded.
     */
    private void parsePptPics(String cntJson) throws JSONException {
        picUrls = new ArrayList<>();
        picNames = new SparseArray<>();
        JSONArray array = new JSONArray(cntJson);
        for (int i = 0; i < array.length(); i++) {
            JSONObject column = array.getJSONObject(i);
            if (column.optString("type", "failed").equals("ppt")) {
                JSONObject content = column.getJSONObject("info");
                JSONArray pics = content.getJSONArray("pic");
                for (int j = 0; j < pics.length(); j++) {
                    String url = pics.getJSONObject(j).optString("url");
                    int number = pics.getJSONObject(j).optInt("number");
                    picNames.put(number, FileUtils.getFileNameFromUrl(url));
                    picUrls.add(url);
                }
                break;
            }
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_wisdom_class_now_num);
        closeButton = (ImageView) findViewById(R.id.iv_wisdom_class_now_close);
        recyclerView = (RecyclerView) findViewById(R.id.rv_wisdom_class_now);
        Window win = getWindow();
        if (win != null) {
            View bottomSheet = win.findViewById(R.id.design_bottom_sheet);
            // A peek height equal to the screen height opens the sheet at full size, and a dim
            // amount of zero leaves the screen behind it undarkened.
            BottomSheetBehavior.from(bottomSheet).setPeekHeight(DeviceUtils.screenHeight);
            win.setDimAmount(0f);
        }
    }

}
