/*
 * Loads the picture whose path arrives in the arguments, rotates it upright from its EXIF
 * orientation and shows it in a clip layout. Cancel navigates up. Confirm saves the clipped area
 * as a 130×130 JPEG at the avatar path and returns to the home page with that path in
 * "imgClipPath", where the upload starts.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.ClipImageLayout;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @title 图片裁剪界面
 * @describe 在此界面裁剪照片，实现类似市面上app的头像剪裁效果
 */
public class UserInfoImgClipFragment extends BaseFragment {

    /**
     * Path of the source picture from the album or camera; "" when the argument is missing.
     */
    private String imgPath;
    private TextView confirmText, cancelText;
    private ClipImageLayout clipLayout;


    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getArguments();
        imgPath = bundle.getString("imgPath", "");
    }

    @Override
    protected void initData() {
        super.initData();
        clipLayout = (ClipImageLayout) findView(R.id.user_clippimglayout);
        cancelText = (TextView) findView(R.id.clip_cancel_tv);
        cancelText.setOnClickListener(this);
        confirmText = (TextView) findView(R.id.clip_confirm_tv);
        confirmText.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        //设置水平偏移量，即左右边距
        clipLayout.setHorizontalPadding(20);
        // The orientation is read before decoding so the shown image is upright. For example,
        // ORIENTATION_ROTATE_90 gives 90, and a rotated copy is shown instead of the decoded
        // bitmap.
        int degree = readBitmapDegree(imgPath);
        Bitmap bitmap = decodeBitmap(imgPath);
        // When decoding fails, nothing is set and the clip layout stays empty.
        if (bitmap != null) {
            if (degree == 0) {
                clipLayout.setImageBitmap(bitmap);
            } else {
                // 设置图片旋转角度
                Bitmap bit = rotateBitmap(degree, bitmap);
                // 设置图片源
                clipLayout.setImageBitmap(bit);
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.clip_cancel_tv:
                //返回上一页
                Navigation.findNavController(v).navigateUp();
                break;
            case R.id.clip_confirm_tv:
                saveAndReturn(v);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_imgclip;
    }

    /**
     * Overwrites the same avatar.jpg used for camera shots. Navigating replaces the existing
     * home entry with a new one, with the path in "imgClipPath" for its initView to read and clear.
     */
    public void saveAndReturn(View v) {
        // The clipped bitmap is scaled to 130×130 in saveBitmap before it is written.
        Bitmap bm = clipLayout.getClipBitmap();
        //创建头像文件
        String avatarPath = StoragePaths.imagesDir + "avatar.jpg";
        //保存图片
        saveBitmap(bm, avatarPath);

        Bundle arg = new Bundle();
        arg.putString("imgClipPath", avatarPath);
        // popUpTo with inclusive true removes the old home entry and every entry above it,
        // including this crop page, so Back from the new home skips the cropper.
        NavOptions navOptions = new NavOptions.Builder().setPopUpTo(R.id.userinfo_home_fragment, true)
                .build();
        //跳转到个人信息页面显示头像
        Navigation.findNavController(v).navigate(R.id.userinfo_home_fragment, arg, navOptions);

    }

    private void saveBitmap(Bitmap b2, String path) {
        // Any old file is deleted before the new one is created, so the output is always a fresh
        // file.
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fos = null;
        try {
            f.createNewFile();
            fos = new FileOutputStream(f);
            // Any clip is scaled to exactly 130×130, so a non-square clip is stretched.
            Bitmap mBitmap = Bitmap.createScaledBitmap(b2, 130, 130, true);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e1) {
            LogUtils.error(tag, "saveBitmap——>e1=" + e1.toString());
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                LogUtils.error(tag, "saveBitmap——>e=" + e.toString());
            }
        }
    }

    /**
     * 加载和压缩图片
     *
     * @param pathName 要加载压缩的图片路径
     * @return 解码得到的图片，失败时为null
     */
    private Bitmap decodeBitmap(String pathName) {
        if (pathName == null) {
            return null;
        }
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        // inSampleSize 2 halves each side; for example, 4000×3000 decodes to 2000×1500, a quarter
        // of the pixels.
        mOptions.inSampleSize = 2;//缩小为原来的1/2
        mOptions.inJustDecodeBounds = false;//一要将其设为false才能获取到bitmap
        mOptions.inPurgeable = true;//让系统自动分配和释放内存（同时回收内部和外部）  
        mOptions.inInputShareable = true;
        mOptions.inDither = false;
        mOptions.inPurgeable = true;
        Bitmap bitMap = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(pathName);
            // Decodes through the file descriptor. An IOException is logged and leaves the result
            // null.
            bitMap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, mOptions);
            mOptions.inJustDecodeBounds = true;
        } catch (IOException e) {
            LogUtils.error(tag, "createBitmap——>e=" + e.toString());
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e1) {
                    LogUtils.error(tag, "createBitmap——>e1=" + e1.toString());
                }
            }
        }

        return bitMap;
    }

    /**
     * 读图片旋转角度
     *
     * @param path 图片路径
     * @return 旋转角度
     */
    private int readBitmapDegree(String path) {
        // Stays 0 for a null or blank path, a missing tag, any other orientation value such as a
        // flip, or an IO error.
        int degree = 0;
        try {
            if (path != null) {
                if (!"".equals(path.trim())) {
                    ExifInterface exifInterface = new ExifInterface(path);
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.error(tag, "readBitmapDegree——>e=" + e.toString());
        }
        return degree;
    }

    /**
     * 旋转图片
     *
     * @param angle  旋转角度
     * @param bitmap 原图片
     * @return 新生成的图片
     */
    private Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // A positive angle rotates clockwise. For 90 degrees, a 2000×1500 bitmap becomes a new
        // 1500×2000 one, drawn without filtering.
        matrix.postRotate(angle);
        //获取新的位图
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        return bitmap;
    }

}
