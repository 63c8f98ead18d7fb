/*
 * Reads the picture's local path and source URL from the intent and hands both to the shared
 * ImageShow loader, with a placeholder and a failure drawable. The image view then finishes the
 * activity on a tap.
 */
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.xiaoneng.image.ImageShow;

import com.xiaoneng.xnchatui.R;

/**
 * Shows a chat picture full screen (extras "picturelocal" and "picturesource", "unknown" when
 * missing); a tap closes it.
 */
public class ShowPictureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_showpicture);
        ImageView picture = findViewById(R.id.xn_showpicture);
        String local = getIntent().getStringExtra("picturelocal");
        String source = getIntent().getStringExtra("picturesource");
        // A value equal to "unknown" becomes null. Calling equals on the literal keeps a missing
        // extra, which is already null, from throwing.
        ImageShow.getInstance(this).DisplayImage(2, "unknown".equals(local) ? null : local,
                "unknown".equals(source) ? null : source, picture, null, R.drawable.pic_icon, R.drawable.failed, null);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
