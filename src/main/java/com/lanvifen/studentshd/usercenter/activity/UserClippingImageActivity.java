/*
 * Shows a photo chosen elsewhere so the user can crop it into an avatar. onCreate finds the views,
 * then loadImage reads the "path" extra, decodes the file at half size, turns it upright from its
 * EXIF orientation and puts it in ClipImageLayout. Confirm takes the clipped bitmap, writes it as
 * a 130×130 JPEG named avatar.jpg in StoragePaths.imagesDir, and returns that path as
 * "result_path" with RESULT_OK. Back and cancel log event 159 and finish without setting a result.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.ClipImageLayout;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserClippingImageActivity extends BaseActivity {

    private ClipImageLayout clipLayout;
    private ImageView backButton;
    private TextView cancelButton;
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_clippingimg_layout);
        initViews();
        loadImage();
        onInitFinished();
    }

    protected void initViews() {
        clipLayout = (ClipImageLayout) findViewById(R.id.user_clippimglayout);
        backButton = (ImageView) findViewById(R.id.title_iv_left);
        cancelButton = (TextView) findViewById(R.id.clip_cancel_tv);
        confirmButton = (TextView) findViewById(R.id.clip_confirm_tv);
    }

    /**
     * Needs initViews to have run first, since it binds listeners on the found views; it finishes
     * the screen at once when decoding gives no bitmap.
     */
    protected void loadImage() {
        setTitleBar();
        bindListeners();

        String path = getIntent().getStringExtra("path");
        clipLayout.setHorizontalPadding(20);
        LogUtils.e("avalar","path-----------1------------->"+path);
        // Rotation is read from the file before decoding and applied to the half-size bitmap: a
        // 4000×3000 photo tagged 90 becomes a 2000×1500 bitmap rotated to 1500×2000.
        int degree = readRotation(path);
        Bitmap bitmap = decodeBitmap(path);
        LogUtils.e("avalar","bitmap----------1-------------->"+ bitmap);
        if (bitmap != null) {
            // With no rotation the decoded bitmap is shown as is, skipping a copy.
            if (degree == 0) {
                clipLayout.setImageBitmap(bitmap);
            } else {
                clipLayout.setImageBitmap(rotateBitmap(degree, bitmap));
            }
        } else {
            finish();
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode159);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode159);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    public void onBack() {
        finish();
    }

    public void onCancel() {
        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode159);
        finish();
    }

    public void onConfirm() {
        Bitmap croppedBitmap = clipLayout.getClippedBitmap();

        // The same file name is used every time, so each confirm overwrites the previous avatar.
        String avatarPath = StoragePaths.imagesDir + "avatar.jpg";
        saveAvatar(croppedBitmap, avatarPath);
        // If saving failed, the file was deleted, so the screen closes without setResult and the
        // caller sees the default RESULT_CANCELED.
        if (!new File(avatarPath).exists()) {
            finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("result_path", avatarPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void saveAvatar(Bitmap bitmap, String avatarPath) {
        FileOutputStream fileOutputStream = null;
        File file = new File(avatarPath);
        // Any old avatar is removed first so a fresh file is created for this crop.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            // The crop is scaled to exactly 130×130 whatever its size or aspect, then written at
            // JPEG quality 100.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 130, 130, true);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is removed so the existence check in onConfirm fails.
            file.delete();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        // A null path returns null, which loadImage treats as a failed load.
        if (path == null) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 keeps every second pixel in each direction, e.g. 4000×3000 becomes
        // 2000×1500, a quarter of the memory.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        //内存不足时释放bitmap
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPurgeable = true;
        FileInputStream is = null;
        try {
            LogUtils.e("avalar", "createBitmap path-----------1------------->" + path);
            is = new FileInputStream(path);
            // Decodes from the open stream's file descriptor; an IOException, such as for a
            // missing file, is logged and null is returned.
            bitmap = BitmapFactory.decodeFileDescriptor(
                    is.getFD(), null, options);
            options.inJustDecodeBounds = true;
            LogUtils.e("avalar", "createBitmap bitmap-----------1------------->" + bitmap);
        } catch (IOException e) {
            LogUtils.e("avalar", "createBitmap -----exception-------->" + e.toString());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return bitmap;
    }


    private int readRotation(String path) {
        ExifInterface exifInterface;
        int rotation = 0;
        try {
            exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to degrees; normal, flipped or transposed
            // orientations, and a file that cannot be read, all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    //根据旋转角度旋转图片
    private Bitmap rotateBitmap(int rotate, Bitmap bitmap) {
        // createBitmap fits the rotated result into a new bitmap, so width and height swap for 90
        // and 270.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
    }

    private void setTitleBar() {
        // Only the white back icon is set here; the title bar keeps its layout defaults.
        setLeftIcon(true, R.drawable.white_back_selector);
    }
}
