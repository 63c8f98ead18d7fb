package com.lanvifen.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.canhub.cropper.BitmapUtils;
import com.canhub.cropper.CropImageView;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.okgoclient.OkGoWrapper;
import com.lanvifen.ocr.ui.CameraActivity;
import com.lanvifen.ocr.ui.CropActivity;
import com.lanvifen.standin.StandIn;
import com.lanvifen.standin.StandInServer;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Scan a page for text: the guide, the camera and crop screens on a picture file, then recognition. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeTest {
    private StandInServer server;
    private Application app;
    private Activity host;
    /**
     * Filled only by onSuccess; an error leaves it null, so the wait then runs its full 60 s
     * before the assertions.
     */
    private final RecognizeResult[] result = new RecognizeResult[1];

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        app = RuntimeEnvironment.getApplication();
        // as the Application's initHttpClient does
        HttpProxy.getInstance().initClient(new OkGoWrapper(app, new com.lanvifen.http.common.Config.Builder()
                .connectTimeout(30, TimeUnit.SECONDS).setFolder(app.getCacheDir().getAbsolutePath()).build()));
        // A plain Activity hosts the request, so the intents it starts can be read from its
        // shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the GPU is a device: the crop view would ask EGL for its largest texture, which Robolectric can't answer
        Field maxTexture = BitmapUtils.class.getDeclaredField("mMaxTextureSize");
        maxTexture.setAccessible(true);
        // The field is static, so the value set here holds for every crop view created later in
        // this JVM.
        maxTexture.setInt(null, 4096);
    }

    /** As OcrScanLifeJsEvent.recognizeImage asks; returns the picture file the camera screen saves to. */
    private String startScan() {
        RecognizeManager.obtainRequest(host).setUrl("https://api.studyapp.example/stuhd//hwr/hwr").setVersion("1.6.1")
                .setCallback(new RecognizeRequest.RecognizeCallback() {
                    @Override
                    public void onSuccess(RecognizeResult r) {
                        result[0] = r;
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }).start();
        // start() must have launched CameraActivity from the host; its "path" extra names the file
        // the test fills in.
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera screen is only created and resumed, never driven; the picture is supplied as
        // a file instead.
        Robolectric.buildActivity(CameraActivity.class, camera).setup();
        return camera.getStringExtra("path");
    }

    /** The crop screen on the picture (as the camera screen opens it), read without cropping. */
    private CropActivity cropAndRead(String path) throws Exception {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent(app, CropActivity.class).putExtra("path", path)).setup().get();
        CropImageView view = crop.findViewById(R.id.view_crop);
        // The crop view loads the picture asynchronously, so the test waits for its whole-image
        // rectangle before pressing any button.
        StandIn.idleUntil(() -> view.getWholeImageRect() != null);
        crop.findViewById(R.id.iv_crop).performClick();
        // The crop button opens a dialog; its confirm button reads the picture without cropping,
        // which starts recognition.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_uncrop_confirm).performClick();
        return crop;
    }

    @Test
    public void scanPageForText() throws Exception {
        Intent intent = new Intent(host, GuideORCActivity.class);
        host.startActivityForResult(intent, 1015);
        GuideORCActivity guide = Robolectric.buildActivity(GuideORCActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_show)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.iv_take_photo).performClick();
        // Clicking take-photo must close the guide.
        assertTrue(guide.isFinishing());

        String path = startScan();
        // the camera is a device: the picture comes in as the file it saves
        Bitmap page = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        new Canvas(page).drawColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(path)) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CropActivity crop = cropAndRead(path);
        StandIn.idleUntil(() -> result[0] != null);

        assertEquals(server.store.getAsJsonObject("ocr").get("text").getAsString(), result[0].getText());
        assertTrue(result[0].getOssUrl(), result[0].getOssUrl().startsWith(server.url() + "/oss/"));
        String record = server.store.getAsJsonObject("ocr").getAsJsonObject("records").get(result[0].getOssUrl().substring(server.url().length())).getAsString();
        assertEquals(record, result[0].getId());
        // The crop screen must close once it has delivered the result.
        assertTrue(crop.isFinishing());
    }
}
