/*
 * Runs a QR-code login screen. Once camera access is granted it drives a ScanController over the
 * barcode view, and when online it slices two values out of a scanned text containing "ncetqrcode"
 * and hands them to AgainLoginActivity. A title-bar action lets the user pick a gallery image
 * instead: onActivityResult downsamples it, decodes it with ZXing's QRCodeReader and slices it the
 * same way. Permission outcomes go through requestPermission, whose granted branch re-enters
 * either the camera setup or the image picker. The scanController field stays null until camera
 * access is granted, so each lifecycle hook checks it first.
 */
package com.lanvifen.studentshd.login.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.ekwplugins.utils.NetworkUtils;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.scan.CustomDecoratedBarcodeView;
import com.lanvifen.studentshd.global.customview.scan.ScanController;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.PermissionRationaleHandler;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.StatusBarUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses handler, className, activity and the title-bar setters, none of which are declared here, so
 * they come from NetWorkAct.
 */
public class ScanActivity extends NetWorkAct {

    /**
     * Null until camera access is granted and showPermissionSettingDialog runs; each such call
     * replaces it with a new controller.
     */
    private ScanController scanController;
    /**
     * Panel holding the settings link; shown only when the camera permission alone was denied.
     */
    private LinearLayout ll_open;
    /**
     * Bound to the no-network view: shown while offline, hidden again once online or after the
     * 2-second retry delay.
     */
    private TextView tv_scanView;
    private TextView tv_open;
    private TextView tv_tips;
    private CustomDecoratedBarcodeView barcode_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // Must run before isFastClick, because the permission callback may build the
        // ScanController from barcode_view and toggle ll_open, tv_tips and tv_scanView.
        findView();
        isFastClick();
        setTitles();
    }
    @Override
    protected void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_ffffff));

    }

    private void isFastClick() {
        // onGranted builds the scanner at once; onDenied falls through to the runtime request in
        // requestPermission, whose granted branch builds it too.
        PermissionUtils.checkPermission(this, true, Manifest.permission.CAMERA, getString(R.string.common_intro_camera), new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                showPermissionSettingDialog();
            }

            @Override
            public void onDenied() {
                requestPermission((Manifest.permission.CAMERA));
            }
        });
    }

    private void showPermissionSettingDialog() {
        // The listener is attached before resetScanner starts the camera, so the first decoded
        // result already has a handler.
        scanController = new ScanController(ScanActivity.this, barcode_view);
        scanController.setResultListener(new ScanController.ScanResultListener() {//扫描结果回调
            @Override
            public void onScanResult(int requestCode, int resultCode, Intent data) {
                // While offline the result is dropped: the no-network view shows for 2000 ms, then
                // the camera is resumed and restarted for another try.
                if (!NetworkUtils.isConnected(ScanActivity.this)) {
                    tv_scanView.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_scanView.setVisibility(View.GONE);
                            scanController.resumeCamera();
                            scanController.startCamera();
                        }
                    }, 2000);
                } else {
                        //处理扫描结果
                    LogUtils.error(className, "22222  requestCode=" + requestCode + "——resultCode=" + resultCode);
                    com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    LogUtils.error(className, "扫描结果-->" + result.getContents());
                    String qrCode = result.getContents();
                    // Accepts a text only if it contains "ncetqrcode" and its first "?" sits at
                    // least 8 characters before "&sysCode=", so the slice below has a non-negative
                    // length. Example "a?bcdefg=T1&sysCode=S9": "?" is at 1 and "&sysCode=" at 11,
                    // and 1+8=9 ≤ 11 passes.
                    if (qrCode.contains("ncetqrcode") && qrCode.indexOf("?") >= 0
                            && qrCode.indexOf("?") + 8 <= qrCode.indexOf("&sysCode=")) {
                        // Slices from 8 characters past the "?" up to "&sysCode"; in the example
                        // that is indices 9 to 11, giving "T1".
                        String ticket = qrCode.substring(qrCode.indexOf("?") + 8, qrCode.indexOf("&sysCode"));
                        // Takes everything from 9 characters past the first "&", which is just
                        // after "&sysCode=" when that is the first "&"; the example gives index 20
                        // onward, "S9".
                        String sysCode = qrCode.substring(qrCode.indexOf("&") + 9);
                        LogUtils.error(className,"截取之后的字符串-->"+ticket+"<=====>"+sysCode);
                        Intent intent = new Intent(ScanActivity.this, AgainLoginActivity.class);
                        intent.putExtra("ticket",ticket);
                        intent.putExtra("sysCode",sysCode);
                        startActivity(intent);
                        // Finishing drops the scanner from the back stack, and onDestroy then
                        // releases the camera.
                        finish();
                    } else {
                        ToastUtil.getInstance().showCenteredToast(activity, "请扫描授权登录二维码");
                        // Any other text keeps the user scanning: after the prompt the camera is
                        // resumed and restarted.
                        scanController.resumeCamera();
                        scanController.startCamera();
                    }
                }

            }
        });
        resetScanner();
    }

    /**
     * Hides the settings panel, shows the tips, and through refreshNetworkState may call
     * startCamera a second time when online.
     */
    private void resetScanner() {
        scanController.resumeCamera();
        scanController.startCamera();
        ll_open.setVisibility(View.GONE);
        tv_tips.setVisibility(View.VISIBLE);
        refreshNetworkState();
    }

    private void refreshNetworkState() {
        // Mostly toggles the no-network hint; resetScanner has already started the camera.
        if (NetworkUtils.isConnected(this)) {
            tv_scanView.setVisibility(View.GONE);
            LogUtils.error(className, "scanView: ------");
            scanController.startCamera();
        } else {
            tv_scanView.setVisibility(View.VISIBLE);
        }
    }

    private void setTitles() {
        setTitleBarBackground(Color.WHITE);
        setTitleTextColor(true, getString(R.string.scan), 0xff828d93);
        setLeftIcon(true, R.drawable.arrow_back_selector);
        setRightTextColor(true, getString(R.string.album), 0xff828d93);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_tv_rigth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Granted opens the picker with request code 100, matched in onActivityResult;
                // denied goes through requestPermission, whose non-camera granted branch opens the
                // same picker.
                PermissionUtils.checkPermission(ScanActivity.this, false, Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.common_intro_sd), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 100);
                    }

                    @Override
                    public void onDenied() {
                        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                });

            }
        });
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's page in the system settings, so the user can grant the camera
                // by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    private void findView() {
        ll_open = (LinearLayout) findViewById(R.id.ll_open);
        tv_scanView = (TextView) findViewById(R.id.tv_no_net);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        barcode_view = (CustomDecoratedBarcodeView) findViewById(R.id.barcode_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri media = null;
        // Only the gallery pick with code 100 is handled here; other codes reach only the
        // superclass.
        if (requestCode == 100) {
            if (data != null) {
                media = data.getData();
            }
            LogUtils.error(className, "onActivityResult: uri是不是空的" + media);
            if (media != null) {
                // The query passes a null projection (all columns) and then looks up the DATA
                // column by name; getColumnIndex returns -1 if the provider lacks it, leaving
                // img_path null.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualImageCursor = getContentResolver().query(media, null, null, null, null);
                String img_path = null;
                if (actualImageCursor != null) {
                    try {
                        int columnIndex = actualImageCursor.getColumnIndex(proj[0]);
                        if (columnIndex >= 0 && actualImageCursor.moveToFirst()) {
                            img_path = actualImageCursor.getString(columnIndex);
                        }
                    } finally {
                        // Closing in finally frees the cursor even if moveToFirst or getString
                        // throws.
                        actualImageCursor.close();
                    }
                }
                LogUtils.error(className, "onActivityResult: ph是不是空的" + img_path);
                if (img_path == null) {
                    ToastUtil.getInstance().showToast(this, "未识别到有效的二维码信息");
                    return;
                }

                Bitmap bitmap = null;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and
                // allocates no pixels.
                options.inJustDecodeBounds = true; // 先获取原大小
                BitmapFactory.decodeFile(img_path, options);
                // RGB_565 halves per-pixel memory compared with ARGB_8888; getPixels still returns
                // ARGB ints for the luminance source.
                options.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
                options.inJustDecodeBounds = false;

                // The sample factor is the width divided by 400, truncated. A 1000-pixel-wide
                // image gives 2.5, truncated to 2, so it decodes at half width and half height.
                // Anything under 400 wide gives 0, which BitmapFactory treats like 1, meaning full
                // size.
                int be = (int) (options.outWidth / (float) 400);
                if (be < 0) {
                    be = 1;
                }
                options.inSampleSize = be;
                bitmap = BitmapFactory.decodeFile(img_path, options);
                // the picked file could not be decoded into an image
                if (bitmap == null) {
                    ToastUtil.getInstance().showToast(this, "未识别到有效的二维码信息");
                    return;
                }
                // TRY_HARDER gives up speed for a more thorough search, which suits a single still
                // image.
                Map<DecodeHintType, Object> hints = new LinkedHashMap<DecodeHintType, Object>();
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // One int per pixel of the downsampled bitmap; 500×400 gives 200000 entries.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                // HybridBinarizer turns luminance into black and white using local thresholds
                // before the QR reader sees it.
                BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                try {
                    // decode throws when no QR code is found. Every exception in this block,
                    // including one from the substring calls, lands in the catch below and shows
                    // the same toast.
                    Result result = reader.decode(binaryBitmap, hints);
                    String qrCode = result.getText();

                    // This path checks only for "ncetqrcode"; the slicing then follows the same
                    // offsets as the camera path, so the example text again yields "T1" and "S9".
                    if (qrCode.contains("ncetqrcode")) {
                        String ticket = qrCode.substring(qrCode.indexOf("?") + 8, qrCode.indexOf("&sysCode"));
                        String sysCode = qrCode.substring(qrCode.indexOf("&") + 9);
                        LogUtils.error(className, "截取之后的字符串-->" + ticket + "<=====>" + sysCode);
                        startAgainLogin(ticket,sysCode);
                    } else {
                        ToastUtil.getInstance().showToast(this, "未识别到有效的二维码信息");
                    }
                    LogUtils.error(className, "onActivityResult: " + result.getText());
                } catch (Exception e) {
                    ToastUtil.getInstance().showToast(this, "未识别到有效的二维码信息");
                    LogUtils.error(className, "onActivityResult——>e=" + e.toString());

                }
            } else {
                LogUtils.error(className, "onActivityResult: uri是空的");
                ToastUtil.getInstance().showToast(this, "未识别到有效的二维码信息");
            }
        }

    }

    private void startAgainLogin(String ticket,String sysCode) {
        Intent intent = new Intent(this, AgainLoginActivity.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("sysCode",sysCode);
        startActivity(intent);
        // Unlike the camera path, this hand-off plays a slide-in-from-bottom transition while this
        // screen fades out.
        overridePendingTransition(R.anim.activity_slide_in_bottom, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller exists only after camera access was granted, so each hook skips it until
        // then.
        if (scanController != null) scanController.resumeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanController != null) scanController.pauseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanController != null) scanController.releaseCamera();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the controller add its own state to the bundle the activity saves.
        if (scanController != null) scanController.saveState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view handles keys first; if it consumes one, the activity's default key
        // handling is skipped.
        return barcode_view.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Overrides the superclass request with an AndPermission runtime request, with
     * PermissionRationaleHandler handling the rationale step.
     */
    @Override
    public void requestPermission(String... permissions) {
        LogUtils.error(className,"requestPermission: permissions"+JsonParser.toJson(permissions));
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new PermissionRationaleHandler())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        LogUtils.error(className,"onAction: permissions"+JsonParser.toJson(permissions));
                        // Branches on the first granted name: camera rebuilds the scanner, and
                        // anything else opens the image picker with code 100. The storage request
                        // is the only other caller in this class.
                        if (permissions.get(0).equals(Manifest.permission.CAMERA)) {
                            showPermissionSettingDialog();
                        }else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, 100);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The settings panel appears only when exactly the camera was denied; any
                        // other denial, storage included, shows the toast_camera_no_permission
                        // string.
                        if (permissions.size()==1&&permissions.get(0).equals(Manifest.permission.CAMERA)) {
                            ll_open.setVisibility(View.VISIBLE);
                            tv_tips.setVisibility(View.GONE);
                        }else {
                            ToastUtil.getInstance().showToastRes(getApplicationContext(), R.string.toast_camera_no_permission);
                        }
                    }
                })
                .start();
    }
}
