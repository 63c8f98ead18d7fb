/*
 * Full-screen looping video viewer. onCreate plays the file named by the localpath extra when it
 * already holds bytes. Otherwise it hands the videourl extra to XNLoadVideo, whose callback starts
 * playback of the location it returns. The isLoaded flag, set by either route, lets onResume
 * restart playback. Any tap on the layout or the video stops playback and closes the activity.
 */
package cn.xiaoneng.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.xiaoneng.xnchatui.R;

import java.io.File;

public class XNVideoPlayer extends Activity implements View.OnClickListener {

	private VideoView videoView;
	private RelativeLayout videoLayout;
	private String path;
	private String localPath;
	/**
	 * True once a video source has been handed to the view; onResume restarts playback only when
	 * it is set.
	 */
	private boolean isLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xn_videoplayer);
		Bundle extras = getIntent().getExtras();
		path = extras.getString("videourl", "");
		localPath = extras.getString("localpath", "");
		initView();
		// A missing or zero-length local file counts as not downloaded, so the remote url is
		// fetched instead; with both extras empty nothing plays.
		if (!TextUtils.isEmpty(localPath)) {
			File readFile = new File(localPath);
			if (readFile.length() != 0) {
				isLoaded = true;
				play();
			} else {
				if (!TextUtils.isEmpty(path)) {
					loadData();
				}
			}
		} else {
			if (!TextUtils.isEmpty(path)) {
				loadData();
			}
		}
	}
	
	private void loadData() {
		
		// The local path is given as the download target and the url as the task argument; an
		// empty result in the callback leaves isLoaded false.
		new XNLoadVideo(localPath, new XNLoadVideo.LoadFinish() {

			@Override
			public void onFininshed(String url) {
				if (!TextUtils.isEmpty(url)) {
					videoView.setVideoPath(url);
					videoView.start();
					videoView.requestFocus();
					isLoaded = true;
				} else {
					isLoaded = false;
				}
			}

		}).execute(path);
	}
	
	private void initView() {
		videoLayout = (RelativeLayout) findViewById(R.id.videoplay_layout);
		videoView = (VideoView)findViewById(R.id.videoplayer); 
		videoLayout.setOnClickListener(this);
		videoView.setOnClickListener(this);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer player) {
				// Looping is set on each prepare, so the clip repeats until the user taps.
				player.setLooping(true);	
			}
		});
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics(); 
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
		// Height is four thirds of the screen width whatever the orientation, e.g. a width of 1080
		// px gives 1440 px.
		params.height = dm.widthPixels*4/3; 
		this.videoView.setLayoutParams(params);
	}
	
	/**
	 * Treats path (the videourl extra) as a local file. When it has bytes, grabs a frame, releases
	 * the retriever even if extraction throws, then deletes the file. Returns null for an empty or
	 * missing file.
	 */
	public Bitmap getFirstImg() {
		File readFile = new File(path);
		Bitmap result = null;
		if (readFile.length() != 0) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(path);
				result =  retriever.getFrameAtTime();
			} finally {
				try {
					retriever.release();
				} catch (Exception e) {
					Log.w("xiaoneng", e);
				}
			}
			
			readFile.delete();
		}
		return result;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resume playback once the video is available
		if (null != videoView && (!videoView.isPlaying() && isLoaded)) {
			play();
		} 
	}

	/**
	 * Plays localPath and logs its size in whole KiB, e.g. 2560000 bytes logs 2500.
	 */
	public void play() {
		File readFile = new File(localPath);
		Log.i("xiaoneng", (readFile.length()/1024)+"");
		videoView.setVideoPath(localPath);
		videoView.start();  
		videoView.requestFocus();  
	}

	@Override
	public void onClick(View view) {
		// Playback is stopped before finishing so the media player goes away with the activity.
		videoView.stopPlayback();
		this.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
