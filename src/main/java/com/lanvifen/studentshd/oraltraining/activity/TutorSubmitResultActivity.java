/*
 * Shows the outcome of a spoken-tutoring submission: either a PK screen that compares the
 * student's score with an opponent's, or a pass/fail screen against a goal score that shows the
 * score, sentence counts and ability bars gated by VIP permissions. onCreate only binds views.
 * Every onResume re-reads the intent extras, chooses the branch, and starts sounds and animations,
 * while ResultHandler messages drive the counting numbers. Buttons retry, go to the next chapter
 * (count request, optional audio download, then the read screen), share, or post the PK result.
 * Network replies return through onReqSuccess and onReqFailure, keyed by request code, and the
 * shared static LaunchFlags.clickGuard blocks double navigation.
 */
package com.lanvifen.studentshd.oraltraining.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.FontTextview;
import com.lanvifen.studentshd.global.customview.RiseNumberTextView;
import com.lanvifen.studentshd.global.customview.StrokeTextview;
import com.lanvifen.studentshd.global.customview.WaterWave;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.VipPowerDialog;
import com.lanvifen.studentshd.global.utils.AnimatorUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.HwContentUtil;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;
import com.lanvifen.studentshd.global.utils.LocalFileUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetFileRequestCallback;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.OralTrainingDownloadDialog;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.TextButtonStyler;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.global.utils.multimedia.ShareDataEntity;
import com.lanvifen.studentshd.global.utils.multimedia.ShareHelper;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.oraltraining.entity.ChapterEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingPassParametersEntity;
import com.lanvifen.studentshd.oraltraining.entity.FunnyDubbingTextEntity;
import com.lanvifen.studentshd.oraltraining.entity.TutorEntity;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;
import com.lanvifen.studentshd.usercenter.entity.CommonVIPPowerEntity;
import com.plattysoft.leonids.ParticleSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口语家教提交发音/视频结果Activity
 */
public class TutorSubmitResultActivity extends NetWorkAct implements View.OnClickListener, OralTrainingDownloadDialog.CancelCallback, NetWorkAct.RequestCallback {
	/**
	 * Reset to true whenever the VIP dialog is dismissed. Within this class it is otherwise only
	 * logged.
	 */
	protected boolean isPause = true;
	// 报告完整度
	private ProgressBar integrityBar;
	// 流程度Bar
	private ProgressBar fluencyBar;
	// 发音准确度Bar
	private ProgressBar pronunciationBar;
	// 声调
	private ProgressBar toneBar;
	// 重音
	private ProgressBar stressBar;
	// 声调
	private LinearLayout toneLayout;
	// 重音
	private LinearLayout stressLayout;
	/**
	 * Shown instead of the numeric score when the user lacks the oral_check_grades permission.
	 * Tapping it routes to checkGrade.
	 */
	private LinearLayout checkGradeLayout;
	private TextView goodText;
	private TextView badText;
	private TextView wordsConfirmText;
	private TextView failureText;
	private TextView successText;
	private TextView wordsText;
	// 隐星星
	private LinearLayout confirmHideStarLayout;
	/**
	 * Tapping this opens the VIP dialog directly, with no permission check.
	 */
	private LinearLayout ratingHideStarHintLayout;

	/**
	 * Container of the ability bars. It is made visible only when oral_result_three_du is granted.
	 */
	private View degreeView;
	private ImageView titleLeftImage;
	/**
	 * Comes from the "submit" extra and supplies every score, exp value, sentence count and PK id
	 * used here. It is dereferenced without a null check, so the extra is required.
	 */
	private HwSubmitResultBean resultBean;

	private TextView doAgainText;
	private TextView nextText;
	private FontTextview gradeScoreText;
	private LinearLayout scoreLayout;

	/**
	 * Chooses between the PK win/lose screens and the goal pass/fail screen.
	 */
	private boolean isPk = false;
	/**
	 * Pass threshold for the non-PK branch. failed is goalScore > score, so an equal score passes;
	 * for example, goal 60 with score 60 shows success.
	 */
	private int goalScore;
	private ChapterEntity chapter;
	private String bookId;
	private String targetId;
	private String msgId;

	private RelativeLayout bgLayout;
	private ImageView bottomBgImage;
	private View resultView;
	private ImageView topImage;
	private ImageView successImage1;
	private ImageView successImage2;
	/**
	 * Holds whichever result sound is playing. It is released before each replay in
	 * showPermissionSettingDialog and again in onStop.
	 */
	private MediaPlayer player;
	/**
	 * Kept so the delayed sound can be removed from handler before it fires, both on resume and in
	 * onStop.
	 */
	private Runnable soundTask;

	/**
	 * Target value for the exp counter driven by message 722.
	 */
	private int expValue;

	/**
	 * PK
	 */
	private ResultHandler resultHandler = new ResultHandler();
	/**
	 * Ring sizes are set from the screen height in initWinViews.
	 */
	private WaterWave waterWave1, waterWave2, waterWave3;
	private TextView pkScoreText,pkMyScoreText,winScoreText, winMyScoreText;
	private ImageView pkVsImage,winPkVsImage, loseSmallImage, winSmallImage,loseBigImage,winBigImage;
	private ImageView plusExpImage;
	private ImageView loseWindImage;
	private TextView loseAgainText, loseBackText, winAgainText, winBackText;
	// 灯光光圈
	private ImageView pkLightImage;
	/**
	 * pkName and pkScore are passed back unchanged by restartPractice. json is the reading content
	 * handed to the read screen on retry.
	 */
	private String pkName, json, pkScore;
	/**
	 * scoreStr is this student's score and stuScoreStr is the score from getStuInfo(), which is
	 * shown as the opponent's.
	 */
	private String scoreStr, stuScoreStr;
	private RelativeLayout pkPlusExpLayout;
	private ImageView youWinImage,youLoseImage;
	private StrokeTextview expStrokeText;

	/**
	 * From the "isShowNext" extra. It lets the next button appear on success and is forwarded to
	 * every screen launched from here.
	 */
	private boolean showNext=false;
	/**
	 * Read type chosen in requestChapterCount (112 or 115) and passed to loadReadJson when the
	 * count reply arrives.
	 */
	private int bizCode;
	private LinearLayout shareQqLayout;
	private LinearLayout shareQzoneLayout;
	private LinearLayout shareWechatLayout;
	private LinearLayout shareWechatFriendLayout;
	private LinearLayout shareWeiboLayout;

	/**
	 * Share payload cached after the first 718 reply, so later taps share without another request.
	 */
	private ShareDataEntity shareData;
	/**
	 * Channel picked on the share bar. It is read again when the 718 reply arrives.
	 */
	private int shareChannel;
	/**
	 * Replaced on every resume. It downloads reading audio that is missing locally.
	 */
	private HwContentUtil downloader;
	/**
	 * Download dialog, created once and reused across resumes. It is released in onDestroy.
	 */
	private OralTrainingDownloadDialog resourceLoader;
	/**
	 * Callback of the current download. It is kept so onDestroy can clear it.
	 */
	private NetFileRequestCallback retryTask;

	// 配音参数
	private String pageType = "";
	/**
	 * videoEntity and textEntity are only forwarded when pageType is "pk_dubbing".
	 */
	private FunnyDubbingPassParametersEntity videoEntity = null;
	private FunnyDubbingTextEntity textEntity = null;

	// VIP权限
	private CommonVIPPowerEntity vipPower;
	/**
	 * Rebuilt on every resume with the current tutorType. Both VIP entry points show it.
	 */
	protected VipPowerDialog ordinaryDialog;
	/**
	 * Read from the "type" extra with default 0. It is forwarded on retry and passed to
	 * VipPowerDialog.
	 */
	protected int tutorType = -1;

	/**
	 * Set by goNextChapter just before the count request. startReadActivity reads it together with
	 * nextBookId.
	 */
	private ChapterEntity nextChapter;
	private String nextBookId;

	/**
	 * PK
	 */
	private View pkWinView, pkLoseView;

	/**
	 * Only binds views here. All data is read in onResume, so the views already exist when
	 * showPermissionSettingDialog touches them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tutor_submit_layout);
		initTitleBar();
		isFastClick();
	}

	/**
	 * Looks up and wires every view used later, including both PK layouts, the exp views and the
	 * share bar.
	 */
	private void isFastClick() {
		titleLeftImage = (ImageView) findViewById(R.id.title_iv_left);
		titleLeftImage.setOnClickListener(this);
		bgLayout = (RelativeLayout) findViewById(R.id.tutor_submit_bg);
		bottomBgImage = (ImageView) findViewById(R.id.tutor_submit_bottom_bg);
		resultView = findViewById(R.id.view_tutor_submit_result);

		topImage = (ImageView) findViewById(R.id.tutor_submit_top_iv);
		successImage1 = (ImageView) findViewById(R.id.tutor_submit_suc_1_iv);
		successImage2 = (ImageView) findViewById(R.id.tutor_submit_suc_2_iv);

		doAgainText = (TextView) findViewById(R.id.tutor_submit_do_again_tv);
		nextText = (TextView) findViewById(R.id.tutor_submit_next_tv);
		gradeScoreText = (FontTextview) findViewById(R.id.tutor_submit_score_tv);
		scoreLayout = (LinearLayout) findViewById(R.id.tutor_submit_score_ll);
		doAgainText.setOnClickListener(this);
		nextText.setOnClickListener(this);
		TouchScaleUtils.addTouchScale(nextText);
		TouchScaleUtils.addTouchScale(doAgainText);

		checkGradeLayout = (LinearLayout) findViewById(R.id.tutor_submit_check_grade_ll);
		confirmHideStarLayout = (LinearLayout) findViewById(R.id.confirm_hide_star_ll);
		ratingHideStarHintLayout = (LinearLayout) findViewById(R.id.rating_hide_star_hint_ll);
		ratingHideStarHintLayout.setOnClickListener(this);

		checkGradeLayout.setOnClickListener(this);
		TouchScaleUtils.addTouchScale(checkGradeLayout);
		degreeView = findViewById(R.id.tutor_submit_degree_view);
		fluencyBar = (ProgressBar) findViewById(R.id.fluency_degree_bar);
		integrityBar = (ProgressBar) findViewById(R.id.integrity_degree_bar);
		pronunciationBar = (ProgressBar) findViewById(R.id.pronunciation_degree_bar);
		toneBar = (ProgressBar) findViewById(R.id.tone_degree_bar);
		stressBar = (ProgressBar) findViewById(R.id.stree_degree_bar);
		toneLayout = (LinearLayout) findViewById(R.id.layout_tone);
		stressLayout = (LinearLayout) findViewById(R.id.layout_stress);
		goodText = (TextView) findViewById(R.id.commit_good_tv);
		badText = (TextView) findViewById(R.id.commit_bad_tv);
		wordsConfirmText = (TextView) findViewById(R.id.words_confirm_nums);
		failureText = (TextView) findViewById(R.id.confrim_tv_failure_num);
		// 确认较好
		successText = (TextView) findViewById(R.id.confrim_tv_success_num);
		// 确认单词总数
		wordsText = (TextView) findViewById(R.id.confirm_tv_words_num);
		// 经验值
		expLayout = findView(R.id.ek_exp_ll);
		expNumText = findView(R.id.ek_exp_num_tv);
		pkLoseView=findView(R.id.view_pk_lose);
		pkWinView=findView(R.id.view_pk_success);
		initPkViews();
		initWinViews();

		shareQqLayout = (LinearLayout) findViewById(R.id.layout_share_qq);
		shareQzoneLayout = (LinearLayout) findViewById(R.id.layout_share_qzone);
		shareWechatLayout = (LinearLayout) findViewById(R.id.layout_share_wechat);
		shareWechatFriendLayout = (LinearLayout) findViewById(R.id.layout_share_wechat_friend);
		shareWeiboLayout = (LinearLayout) findViewById(R.id.layout_share_weibo);
		// A chosen channel is stored first, because shareResult may finish asynchronously and read
		// it from the 718 reply.
		ShareHelper.getInstance().bindShareButtons(activity, shareQqLayout, shareQzoneLayout, shareWechatLayout, shareWechatFriendLayout, shareWeiboLayout, new ShareHelper.ShareSelectListener() {
			@Override
			public void onShareSelected(int channel) {
				shareChannel = channel;
				shareResult();
			}
		});
	}

	/**
	 * Runs on every resume. It stops leftover sound, rebuilds the handler, downloader and VIP
	 * dialog, reads all intent extras, and then starts either the PK or the goal result
	 * presentation. Returning to the screen therefore replays the result.
	 */
	private void showPermissionSettingDialog() {
		LaunchFlags.launcherType = 1;
		// Cancels the delayed sound and frees the player so a replay does not overlap the earlier
		// one.
		if (handler != null && soundTask != null) {
			handler.removeCallbacks(soundTask);
		}
		if (player != null) {
			player.release();
			player = null;
		}
		// The new handler is the one later postDelayed calls in showResult and playScaleAnimations
		// use.
		handler = new Handler();
		downloader = new HwContentUtil();
		if (resourceLoader == null) {
			resourceLoader = new OralTrainingDownloadDialog(activity);
		}
		vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
		// Dismisses the earlier dialog before replacing it, so only one instance is attached.
		if (ordinaryDialog != null) {
			ordinaryDialog.dismiss();
		}
		ordinaryDialog = new VipPowerDialog(activity,tutorType,false);
		ordinaryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				LogUtils.error("isPause", "=================>" + isPause);
				isPause = true;
			}
		});
		resultBean = (HwSubmitResultBean) getIntent().getSerializableExtra("submit");
		isPk = getIntent().getBooleanExtra("pk", false);
		showNext = getIntent().getBooleanExtra("isShowNext", false);
		LogUtils.error(className, "jt—4—>PK="+isPk);
		goalScore = getIntent().getIntExtra("goal_score", 0);
		tutorType=getIntent().getIntExtra("type",0);
		chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
		bookId = getIntent().getStringExtra("book_id");
		targetId=getIntent().getStringExtra("target_id");
		msgId=getIntent().getStringExtra("msg_id");
		pkName=getIntent().getStringExtra("pkname");
		json=getIntent().getStringExtra("json");
		pkScore=getIntent().getStringExtra("pkscore");
		// getStuInfo() must also be non-null here and in the PK comparison below.
		scoreStr = resultBean.getScore();
		stuScoreStr = "" + resultBean.getStuInfo().getScore();
		pageType=getIntent().getStringExtra(LaunchFlags.dubbingFromKey);
		videoEntity= (FunnyDubbingPassParametersEntity) getIntent().getSerializableExtra("videoEntity");
		String textEntityStr=getIntent().getStringExtra("textEntityStr");
		// textEntity stays null unless the caller passed its JSON form.
		if(textEntityStr!=null){
			textEntity= JsonParser.parseObject(textEntityStr,FunnyDubbingTextEntity.class);
		}
		// A tie falls into the lose branch. For example, 80 against 80 shows the lose view and
		// plays pk_lose.
		if(isPk){
			if(getScoreValue()>resultBean.getStuInfo().getScore()){
				pkWinView.setVisibility(View.VISIBLE);
				player = MediaPlayer.create(getApplicationContext(), R.raw.pk_suc);
				playWinAnimations();
			}else if(getScoreValue()<resultBean.getStuInfo().getScore()){
				pkLoseView.setVisibility(View.VISIBLE);
				player = MediaPlayer.create(getApplicationContext(), R.raw.pk_lose);
				playLoseAnimations();
			}else {
				pkLoseView.setVisibility(View.VISIBLE);
				player = MediaPlayer.create(getApplicationContext(), R.raw.pk_lose);
				playLoseAnimations();
			}
			player.start();
		}else {
			// Non-PK outcome. For example, goal 70 with score 65 gives failed = true.
			boolean failed = goalScore > getScoreValue();
			showResult(failed);
		}
	}

	/**
	 * showPermissionSettingDialog must run first, because it sets resultBean and vipPower, which
	 * showGradeState reads. Clearing clickGuard here re-enables the navigation buttons after
	 * coming back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(className, "jtd——onResume: ");
		showPermissionSettingDialog();
		LaunchFlags.clickGuard = false;
		vipPower = EkwStudentApp.getInstance().getVipDataManager().getVipPower();
		if(!isPk){
			showGradeState(resultBean);
		}
	}

	/**
	 * Unchecked cast: a mismatched field type only fails with ClassCastException at the
	 * assignment.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
	/**
	 * Binds the lose-screen views. The retry button gets a breathing animation and the back button
	 * gets touch scaling.
	 */
	private void initPkViews(){
		pkScoreText=findView(R.id.score);
		pkMyScoreText=findView(R.id.my_score);
		pkScoreText.setText(stuScoreStr);
		pkMyScoreText.setText(scoreStr);
		pkLightImage=findView(R.id.light);
		loseBigImage=findView(R.id.lose_big);
		loseSmallImage=findView(R.id.lose_small);
		loseAgainText = findView(R.id.lose_again);
		loseBackText = findView(R.id.lose_back);
		pkVsImage =findView(R.id.pk_vs);
		loseWindImage = findView(R.id.lose_wind);
		youLoseImage=findView(R.id.you_lose);
		loseAgainText.setOnClickListener(this);
		loseBackText.setOnClickListener(this);
		TouchScaleUtils.addBreathingAnim(loseAgainText);
		TouchScaleUtils.addTouchScale(loseBackText);
	}
	/**
	 * Ring sizes are fractions of the screen height. For a height of 1800 they are 200, 360 and
	 * 600.
	 */
	private void initWinViews(){
		winScoreText=findView(R.id.win_score);
		winMyScoreText=findView(R.id.win_my_score);
		winScoreText.setText(stuScoreStr);
		winMyScoreText.setText(scoreStr);
		waterWave1 = findView(R.id.water1);
		waterWave2 = findView(R.id.water2);
		waterWave3 = findView(R.id.water3);
		int[] colorId = {getResources().getColor(R.color.pk_circle1),getResources().getColor(R.color.pk_circle2),getResources().getColor(R.color.pk_circle3)};
		int w;
		w = DeviceInfoUtil.screenHeight;
		waterWave1.setWaveParams(colorId[0], w/9);
		waterWave2.setWaveParams(colorId[1], w/5);
		waterWave3.setWaveParams(colorId[2], w/3);
		winBigImage=findView(R.id.win_big);
		winSmallImage=findView(R.id.win_small);
		winAgainText = findView(R.id.b_again);
		winBackText = findView(R.id.b_back);
		winPkVsImage =findView(R.id.win_pk_vs);
		youWinImage=findView(R.id.you_win);
		winBackText.setOnClickListener(this);
		winAgainText.setOnClickListener(this);
		TouchScaleUtils.addTouchScale(winBackText);
		TouchScaleUtils.addBreathingAnim(winAgainText);
		expStrokeText=findView(R.id.tv_exp);
		pkPlusExpLayout=findView(R.id.pk_plus_exp);
		plusExpImage=findView(R.id.plus_exp);
		TouchScaleUtils.addTouchScale(winBackText);
		TouchScaleUtils.addBreathingAnim(winAgainText);
	}
	/**
	 * Hides the lose-screen pieces so the staggered animations in playLoseAnimations reveal them.
	 */
	private void hidePkViews(){
		pkScoreText.setVisibility(View.INVISIBLE);
		pkMyScoreText.setVisibility(View.INVISIBLE);
		loseAgainText.setVisibility(View.INVISIBLE);
		loseBackText.setVisibility(View.INVISIBLE);
		pkVsImage.setVisibility(View.INVISIBLE);
		loseBigImage.setVisibility(View.INVISIBLE);
		loseSmallImage.setVisibility(View.INVISIBLE);
		loseWindImage.setVisibility(View.INVISIBLE);
	}
	private void hideWinViews(){
		winMyScoreText.setVisibility(View.INVISIBLE);
		winScoreText.setVisibility(View.INVISIBLE);
		winSmallImage.setVisibility(View.INVISIBLE);
		winPkVsImage.setVisibility(View.INVISIBLE);
		winAgainText.setVisibility(View.INVISIBLE);
		winBackText.setVisibility(View.INVISIBLE);
		waterWave1.setVisibility(View.INVISIBLE);
		waterWave2.setVisibility(View.INVISIBLE);
		waterWave3.setVisibility(View.INVISIBLE);
		winBigImage.setVisibility(View.INVISIBLE);
		pkPlusExpLayout.setVisibility(View.INVISIBLE);
		plusExpImage.setVisibility(View.INVISIBLE);
		expStrokeText.setVisibility(View.INVISIBLE);
	}
	/**
	 * Builds the win screen: hides its pieces, then schedules the exp counter, the score counter
	 * and the staggered entrance animations.
	 */
	private void playWinAnimations(){
		hideWinViews();

		int exp=resultBean.getExp();
		expValue=exp;
		// With exp above zero the reward is recorded at once, and the exp count-up starts at 1700
		// ms, after the exp badge starts flying in.
		if(exp>0){
			expStrokeText.setText(String.valueOf(exp));
			DataUtils.updateUserReward(expValue+"", 0);//更新最新数据
			Message msg=resultHandler.obtainMessage();
			msg.what=722;
			msg.obj=0;
			resultHandler.sendMessageDelayed(msg,1700);//数字动画延迟
			AnimatorUtils.slideInDiagonalFromBottomLeft(pkPlusExpLayout,500,1000);//起飞动画
			AnimatorUtils.fadeIn(pkPlusExpLayout,2000);
		}else {
			pkPlusExpLayout.setVisibility(View.INVISIBLE);
		}

		winScoreText.setText(stuScoreStr);
		// The own-score counter starts from 0 after 1000 ms and climbs to getScoreValue() through
		// message 721.
		Message msg=resultHandler.obtainMessage();
		msg.what=721;
		msg.obj=0;
		resultHandler.sendMessageDelayed(msg,1000);//数字
		AnimatorUtils.scaleInBig(waterWave1,2000,500);//波纹扩大
		AnimatorUtils.scaleInBig(waterWave2,2000,200);//波纹扩大
		AnimatorUtils.scaleInBig(waterWave3,2000,0);//波纹扩大
		AnimatorUtils.fadeInFromTop(winScoreText,500,500);//分数出现
		AnimatorUtils.fadeInFromTop(winMyScoreText,500,500);
		AnimatorUtils.fadeInFromTop(winPkVsImage,500,500);
		AnimatorUtils.slideInFromBottom(winAgainText,500,500);//按钮出现
		AnimatorUtils.slideInFromBottom(winBackText,500,500);
		AnimatorUtils.fadeIn(youWinImage,2000);
		AnimatorUtils.scaleBounceTo(winMyScoreText,500,1000,2);//我的分数从中间撑出
		AnimatorUtils.scaleInOvershoot(winBigImage,500,500);//胜利图
		AnimatorUtils.scaleInWithSlide(winSmallImage, DeviceInfoUtil.screenWidth,500,800);
	}
	/**
	 * Builds the lose screen: hides its pieces, counts the own score up from 0 after 1000 ms, and
	 * runs the entrance animations.
	 */
	private void playLoseAnimations(){
		hidePkViews();

		pkScoreText.setText(stuScoreStr);
		AnimatorUtils.fadeIn(youLoseImage,2000);

		Message msg=resultHandler.obtainMessage();
		msg.what=724;
		msg.obj=0;
		resultHandler.sendMessageDelayed(msg,1000);//数字
		AnimatorUtils.fadeInFromTop(pkLightImage,1000,0);//灯出现
		AnimatorUtils.fadeInFromTop(pkScoreText,500,500);//score出现
		AnimatorUtils.fadeInFromTop(pkMyScoreText,500,500);//my score出现
		AnimatorUtils.fadeInFromTop(pkVsImage,500,500);//my vs出现
		AnimatorUtils.scaleBounceTo(pkMyScoreText,500,1000,2);//我的分数从中间撑出
		AnimatorUtils.slideInFromBottom(loseAgainText,500,500);//按钮出现
		AnimatorUtils.slideInFromBottom(loseBackText,500,500);
		AnimatorUtils.slideInDiagonal(loseBigImage,500,1000);//图片
		AnimatorUtils.scaleBounceTo(loseBigImage,500,1500,1.2f);
		AnimatorUtils.fadeSlideInFromRight(loseWindImage,500,1500);//风
		AnimatorUtils.fadeSlideInFromRight(loseSmallImage,500,1500);//笑脸

		// After 2000 ms, message 725 restarts the laugh animation and starts the cry animation on
		// the big image.
		Message msg2=resultHandler.obtainMessage();
		msg2.what=725;
		msg2.obj=0;
		resultHandler.sendMessageDelayed(msg2,2000);
		// The laugh frame animation runs right away on the small image.
		loseSmallImage.setBackgroundResource(R.drawable.pk_laugh);
		startFrameAnimation(loseSmallImage);
	}
	/**
	 * The background must be an AnimationDrawable, otherwise the cast throws.
	 */
	private void startFrameAnimation(View iv){
		AnimationDrawable align = (AnimationDrawable) iv.getBackground();
		align.start();
	}
	/**
	 * Sets colours, images and buttons for pass or fail, schedules the sound at 500 ms and the exp
	 * flight at 1000 ms, and fills in the sentence counts.
	 */
	private void showResult(boolean failed) {
		// Retry is filled and next is outlined. A perfect score hides retry and turns next into
		// the filled style.
		TextButtonStyler.setRoundStyle(activity, doAgainText, R.color.white, R.color.white, R.color.custom_color_ffc438, R.color.custom_color_ffc438, 80.0f);
		TextButtonStyler.setStrokeStyle(activity, nextText,
				R.color.custom_color_ffc438,
				R.color.custom_color_ffc438,
				R.color.white,
				R.color.white,
				80f, 1,
				R.color.custom_color_ffc438,
				R.color.custom_color_ffc438);
		if (!failed) {
			setTitleBarBackground(Color.rgb(81, 194, 226));
			bgLayout.setBackgroundColor(activity.getResources().getColor(R.color.tutor_submit_success_bg));
			bottomBgImage.setImageResource(R.drawable.ic_bg_tutor_submit__bottom_success);
			topImage.setBackgroundResource(R.drawable.ic_bg_tutor_submit_top_success);
			if(showNext){
				nextText.setVisibility(View.VISIBLE);
			}

			// The next button is still shown only if showNext was set above.
			if (getScoreValue() == 100) {
				doAgainText.setVisibility(View.GONE);
				TextButtonStyler.setRoundStyle(activity, nextText, R.color.white, R.color.white, R.color.custom_color_ffc438, R.color.custom_color_ffc438, 80.0f);
			}

			playScaleAnimations();
		} else {
			setTitleBarBackground(Color.rgb(117, 117, 117));
			bgLayout.setBackgroundColor(activity.getResources().getColor(R.color.tutor_submit_fail_bg));
			bottomBgImage.setImageResource(R.drawable.ic_bg_tutor_submit_bottom_fail);
			topImage.setBackgroundResource(R.drawable.ic_bg_tutor_submit_top_fail);
		}
		// Stored in soundTask so onStop and the next resume can cancel it before it plays.
		handler.postDelayed(soundTask = new Runnable() {
			@Override
			public void run() {
				if (!failed) {
					player = MediaPlayer.create(getApplicationContext(), R.raw.goal_suc);
				} else {
					player = MediaPlayer.create(getApplicationContext(), R.raw.goal_lose);
					// On failure the result card only becomes visible here, when it slides in
					// together with the leaves.
					playLoseSlide();
				}
				player.start();
			}
		}, 500);
		// This Runnable is not kept, so it cannot be removed later. It always passes true to
		// getExpOffset, and the negated offset moves the badge upward.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (resultBean.getExp() > 0) {
					DataUtils.updateUserReward(resultBean.getExp() + "", 0);
					//获得经验值动画
					flyExpToScore(expLayout, expNumText, resultBean.getExp(), -getExpOffset(true));
				}
			}
		}, 1000);

		// 显示分数评定等级
		showGradeText(resultBean);
	}

	// 经验值飞行终点的纵向偏移，按屏幕高度分档
	private float getExpOffset(boolean isFailed) {
		// Integer division comes before the multiply. For a height of 1300 in the /13*4 + 50 tier:
		// 1300/13=100, times 4 is 400, plus 50 gives 450. The caller negates it, and flyExpToScore
		// then moves the badge to -350.
		float inY;
		if (DeviceInfoUtil.screenHeight == AppConfig.displaySize2560) {
			inY = DeviceInfoUtil.screenHeight/14*4 + ((isFailed) ? 90 : 180);
		} else {
			if (DeviceInfoUtil.screenHeight <= AppConfig.displaySize960) {
				inY = DeviceInfoUtil.screenHeight/13*4 + ((isFailed) ? 40 : 80);
			} else if (DeviceInfoUtil.screenHeight <= AppConfig.displaySize1184) {
				inY = (isFailed) ? (DeviceInfoUtil.screenHeight/13*4 + 80) : (DeviceInfoUtil.screenHeight/13*4 + 136);
			} else if (DeviceInfoUtil.screenHeight <= AppConfig.displaySize1280) {
				inY = (isFailed) ? (DeviceInfoUtil.screenHeight/13*4 + 50) : (DeviceInfoUtil.screenHeight/13*4 + 105);
			} else if (DeviceInfoUtil.screenHeight <= AppConfig.displaySize1776) {
				inY = (isFailed) ? (DeviceInfoUtil.screenHeight/13*5 + 106) : (DeviceInfoUtil.screenHeight/13*5 + 186);
			} else {
				inY = (isFailed) ? (DeviceInfoUtil.screenHeight/13*4 + 80) : (DeviceInfoUtil.screenHeight/13*4 + 160);
			}
		}
		return inY;
	}

	/**
	 * The card enters from one screen width to the left over 1000 ms.
	 */
	private void playLoseSlide() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(resultView, "translationX",
				-DeviceInfoUtil.screenWidth, 0);
		animator.setDuration(1000);
		resultView.setVisibility(View.VISIBLE);
		animator.start();
		emitLeaves();
	}

	/**
	 * The card pops from scale 0 up to 1.1 and settles at 1 over 1000 ms. The two stamps drop at
	 * 1000 ms and 1200 ms.
	 */
	private void playScaleAnimations() {
		ObjectAnimator upDownAnimator = ObjectAnimator.ofFloat(resultView, "scaleY",
				0, 1.1f, 1f);
		ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(resultView, "scaleX",
				0, 1.1f, 1f);
		upDownAnimator.setInterpolator(new AccelerateInterpolator());
		scaleAnimator.setInterpolator(new AccelerateInterpolator());
		AnimatorSet set = new AnimatorSet();
		set.play(upDownAnimator).with(scaleAnimator);
		set.setDuration(1000);
		resultView.setVisibility(View.VISIBLE);
		set.start();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playStampAnimation(successImage1);
			}
		}, 1000);
		// 隔0.2秒出现第二个印章
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playStampAnimation(successImage2);
			}
		}, 1200);
	}

	/**
	 * The stamp falls from one screen width above, overshoots to 100 px below its place and
	 * settles at 0, pulsing to 1.2x scale over 1500 ms.
	 */
	private void playStampAnimation(View image) {
		image.setVisibility(View.VISIBLE);
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(image, "translationY",
				-DeviceInfoUtil.screenWidth, 100f, 0f);
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(image, "scaleX",
				1f, 1.2f, 1f);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(image, "scaleY",
				1f, 1.2f, 1f);
		set.play(scaleXAnimator).with(scaleYAnimator).with(translationAnimator);
		set.setDuration(1500);
		set.start();
	}

	/**
	 * Bound in isFastClick. flyExpToScore moves it and counts on expNumText.
	 */
	private View expLayout;
	private RiseNumberTextView expNumText;
	/**
	 * 经验值动画
	 * @param expView view
	 * @param expNumText num
	 */
	private void flyExpToScore(final View expView, final RiseNumberTextView expNumText, final int exp, float inY) {
		// Flies the exp badge right and down, then counts the number up once the flight ends.
		AnimatorSet set = new AnimatorSet();
		// The X distance is int arithmetic: with getScreenRatio() at 750, 750/7=107, times 2 gives
		// 214 px.
		ObjectAnimator posXAnimator = ObjectAnimator.ofFloat(expView, "translationX", 0f, ((getScreenRatio() /7)*2));
		ObjectAnimator posYAnimator = ObjectAnimator.ofFloat(expView, "translationY", 0f, inY + 100f);
		set.play(posXAnimator).with(posYAnimator);
		//动画加速+快速终点;
		set.setDuration(PRAISE_DURATION_TIME);//500
		set.setInterpolator(new AccelerateInterpolator());
		expView.setVisibility(View.VISIBLE);
		set.start();
		// The listener is added after start(). The end callback still arrives, since it only fires
		// 500 ms later on the UI thread.
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				expNumText.setNumber(exp);
				expNumText.setDuration(1000L);
				expNumText.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}
	// 经验值飞行耗时
	private static final int PRAISE_DURATION_TIME = 500;

	/**
	 * 飘叶子
	 */
	private void emitLeaves() {
		// Three particle systems are anchored at the emiter_point view, one per leaf drawable.
		View point = findView(R.id.emiter_point);
		int[] leafIds = new int[]{R.drawable.leaf_1, R.drawable.leaf_2, R.drawable.leaf_3};
		for (int i = 0; i < 3; i++) {
			// Each system holds at most 8 leaves that live 10000 ms and fade over their last 5000
			// ms.
			new ParticleSystem(this, 8, leafIds[i], 10000).setSpeedModuleAndAngleRange(0f, 0.2f, 0, 180).setRotationSpeed(144f).setAcceleration(0.0000037f, 60).setFadeOut(5000, new AccelerateInterpolator()).emit(point, 1);
		}
	}

	private int getScoreValue() {
		// Unparseable or missing scores count as 0 through both the fallback value and the catch.
		int score;
		try {
			score = DataUtils.convertToInt(resultBean.getScore(), 0);
		} catch (NumberFormatException e) {
			score = 0;
		}
		return score;
	}

	private void showDegreeBars() {
		// Fluency, integrity and pronunciation always animate. Tone and stress only do when
		// present.
		animateProgressBar(resultBean.getFluency(), fluencyBar);
		animateProgressBar(resultBean.getIntegrity(), integrityBar);
		animateProgressBar(resultBean.getPronunciation(), pronunciationBar);

		// The -1 fallback marks a missing or unparseable tone, and the tone row is then not made
		// visible.
		int toneScore = DataUtils.convertToInt(resultBean.getTone(), -1);
		if (toneScore >= 0) {
			toneLayout.setVisibility(View.VISIBLE);
			animateProgressBar(toneScore, toneBar);
		}

		int stressScore = DataUtils.convertToInt(resultBean.getStress(), -1);
		if (stressScore >= 0) {
			stressLayout.setVisibility(View.VISIBLE);
			animateProgressBar(stressScore, stressBar);
		}
	}

	private void animateProgressBar(int data, final ProgressBar bar) {
		// Animates progress from 0 up to data over 2000 ms, updating the bar every frame.
		ValueAnimator animator = ValueAnimator.ofInt(0, data);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int progress = (Integer) animation.getAnimatedValue();
				bar.setProgress(progress);
			}
		});
		animator.setDuration(1000 * 2);
		animator.setTarget(bar);
		animator.start();
	}

	private void showGradeText(HwSubmitResultBean revBean) {
		// The labels are fixed text. The three counts come from the bean's total, better and bad
		// values.
		wordsConfirmText.setText("朗读句子");
		goodText.setText("发音纯正");
		badText.setText("发音稍差");
		wordsText.setText(revBean.getTotal() + "");
		successText.setText(revBean.getBetter() + "");
		failureText.setText(revBean.getBad() + "");
	}

	private void showGradeState(HwSubmitResultBean bean) {
		// INVISIBLE rather than GONE keeps the score's space in the layout when the score is
		// hidden.
		if (vipPower.oral_check_grades) {
			scoreLayout.setVisibility(View.VISIBLE);
			gradeScoreText.setText(bean.getScore());
			checkGradeLayout.setVisibility(View.GONE);
		} else {
			scoreLayout.setVisibility(View.INVISIBLE);
			checkGradeLayout.setVisibility(View.VISIBLE);
		}
		// Without the ability-bar permission, the hidden-star hint replaces the bars.
		if (vipPower.oral_result_three_du) {
			degreeView.setVisibility(View.VISIBLE);
			confirmHideStarLayout.setVisibility(View.GONE);
			showDegreeBars();
		} else {
			confirmHideStarLayout.setVisibility(View.VISIBLE);
			degreeView.setVisibility(View.INVISIBLE);
		}

	}

	private void initTitleBar() {
		setLeftIcon(true, R.drawable.white_back_selector);
	}

	public void checkGrade() {
		// Ignored once the activity is no longer alive, so no dialog is shown on a finishing
		// screen.
		if (!isAlive){
			return;
		}

		if (!vipPower.oral_check_grades) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("pageName", "口语家教提交页");
			ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", params);
			ordinaryDialog.show();
		}
	}

	/**
	 * 再次做这个题目
	 */
	private void restartPractice() {
		// Relaunches the same exercise with the extras this screen received, then finishes so back
		// does not return here.
		Intent intent;
		// The null check matters because getStringExtra returns null when the caller did not set
		// the key.
		if(pageType!=null&&pageType.equals("pk_dubbing")){
			intent=new Intent(this, FunnyDubbingDoAct.class);
			intent.putExtra(LaunchFlags.dubbingFromKey, 3003);
			intent.putExtra("chapter",chapter);
			intent.putExtra("textEntity",textEntity);
			intent.putExtra("videoEntity",videoEntity);
		}else{
			intent=new Intent(this, TutorReadCommonStartActivity.class);
			intent.putExtra("json",json);
		}
		// In the dubbing branch "chapter" is written again with the same value.
		intent.putExtra("isShowNext",showNext);
		intent.putExtra("type",tutorType);
		intent.putExtra("chapter",chapter);
		intent.putExtra("book_id",bookId);
		intent.putExtra("target_id",targetId);
		intent.putExtra("msg_id",msgId);
		intent.putExtra("pkname",pkName);
		intent.putExtra("pk",isPk);
		intent.putExtra("pkscore",pkScore);
		startActivity(intent);
		finish();
	}



	@Override
	public void onClick(View view) {
		// Dispatches by view id. Every navigation that starts new work checks and sets clickGuard
		// first.
		switch (view.getId()) {
			case R.id.title_iv_left:
				finish();
				break;
			// Opens the VIP dialog only while the activity is alive.
			case R.id.rating_hide_star_hint_ll:
				if (isAlive) {
					HashMap<String, Object> params = new HashMap<>();
					params.put("pageName", "口语家教提交页");
					ZhugeUtils.trackEventWithMap("student_ekSchoolVipPopup_pageView", params);
					ordinaryDialog.show();
				}
				break;
			case R.id.tutor_submit_check_grade_ll:
				checkGrade();
				break;
			case R.id.tutor_submit_do_again_tv:
				// clickGuard is a static guard shared with other screens. It is set before
				// navigating so a second tap is ignored. It is cleared on resume, on any request
				// failure, at the last chapter, or when the download dialog is cancelled.
				if(LaunchFlags.clickGuard){
					return;
				}
				LaunchFlags.clickGuard=true;
				restartPractice();
				break;
			case R.id.tutor_submit_next_tv:
				// Same guard as retry. goNextChapter may clear it again when there is no further
				// chapter.
				if(LaunchFlags.clickGuard){
					return;
				}else{
					LaunchFlags.clickGuard=true;
					goNextChapter();
				}
				break;
			case R.id.lose_again:
				if(LaunchFlags.clickGuard){
					return;
				}
				LaunchFlags.clickGuard=true;
				restartPractice();
				break;
			// Both back buttons just close the screen.
			case R.id.lose_back:
			case R.id.b_back:
				this.finish();
				break;
			// On the win screen this button posts the PK result instead of retrying.
			case R.id.b_again:
				requestRevenge();
				break;
			default:
				break;
		}
	}

	/**
	 * 分享
	 */
	private void shareResult() {
		// The first tap fetches share data with request 718. Later taps reuse the cached payload.
		if (shareData == null) {
			HashMap<String, String> params = new HashMap<>();
			params.put("id", resultBean.getPk_id());
			params.put("type", "article");
			reqPostParams("https://mapi.example/stuhd/spoken/share", params, 718, this, false);
		} else {
			ShareHelper.getInstance().share(shareChannel, shareData, shareListener);
		}
	}

	/**
	 * 下一关
	 */
	private void goNextChapter(){
		// A missing tutor record also returns with clickGuard left set.
		TutorEntity tutorInfo=SharedPrefsUtils.getTutorInfo(activity);
		if(tutorInfo!=null){
			List<ChapterEntity> chapters=tutorInfo.getChapters();
			// These early returns leave clickGuard set, so the retry and next buttons stay blocked
			// until onResume clears it.
			if(chapters==null||chapters.size()<=0){
				return;
			}
			// tutorChapterIndex is a shared static index of the current chapter. It moves forward before
			// the bounds check, so every tap advances it even when no request follows. Index 0 is
			// never loaded from here.
			LaunchFlags.tutorChapterIndex++;
			// For example, with 5 chapters and index 3 the index becomes 4 and chapter 4 is
			// requested. Another tap makes it 5, which shows the end toast and clears the guard.
			if(LaunchFlags.tutorChapterIndex>0&&LaunchFlags.tutorChapterIndex<chapters.size()){
				String biz=chapters.get(LaunchFlags.tutorChapterIndex).getBiz();
				// An empty biz returns after the index has already advanced.
				if(biz==null||biz.length()<=0){
					return;
				}
				// getBook_chosen() is assumed non-null here.
				nextBookId=tutorInfo.getBook_chosen().getBook_id();
				nextChapter=chapters.get(LaunchFlags.tutorChapterIndex);
				String chapterId=nextChapter.getChapter_id();
				requestChapterCount(biz,nextBookId,chapterId);
			}else if(LaunchFlags.tutorChapterIndex>=chapters.size()){
				ToastUtil.getInstance().showCenteredToastRes(activity, R.string.tutor_end_chapter_hint);
				LaunchFlags.clickGuard=false;
			}
		}
	}
	private void requestChapterCount(String biz,String bookId,String chapterId){//获取章节数量
		// book_id, chapter_id and biz are sent as the count request body.
		Map<String,String> params = new HashMap<>();
		params.put("book_id",bookId);
		params.put("chapter_id",chapterId);
		params.put("biz",biz);
		// Each listed biz code selects request 703 with read type 112, or 705 with type 115. Any
		// other biz sends nothing, leaves bizCode as it was, and keeps clickGuard set.
		if(biz.equals("2020300020006")
				||biz.equals("2020300120006")
				||biz.equals("2020300220006")
				||biz.equals("2020300320006")
				||biz.equals("002")){
			requestPost(params,703,true);
			bizCode = 112;
		}else if(biz.equals("2020300020005")
				||biz.equals("2020300120005")
				||biz.equals("2020300220005")
				||biz.equals("2020300320005")
				||biz.equals("2020300420005")
				||biz.equals("2020300520005")
				||biz.equals("003")){
			requestPost(params,705,true);
			bizCode = 115;
		}
	}
	/**
	 * Every count request goes to the getcnt endpoint, with this activity receiving the reply
	 * under reqCode.
	 */
	private void requestPost(Map<String, String> map, int reqCode, boolean needProgress) {
		reqPostParams("https://mapi.example/stuhd/spoken/getcnt", map, reqCode, this, needProgress);
	}
	/**
	 * 本地没有朗读资源时先下载，再进入朗读页
	 */
	private void loadReadJson(String json,int type) {
		// An empty audio path returns without navigating and leaves clickGuard set.
		String jsonPath = JsonParseUtil.parseTutorReadTextAudioPath(json);
		if(TextUtils.isEmpty(jsonPath))
			return ;
		if(!LocalFileUtil.isLocalFileExists(jsonPath)){
			// Kept in retryTask so onDestroy can clear it. Its onSuccess opens the read screen
			// after the download.
			retryTask = new NetFileRequestCallback(resourceLoader, handler, this) {
				@Override
				public void onSuccess() {
					startReadActivity(json,type);
				}
			};
			downloader.downloadAudio(jsonPath, resourceLoader, networkRequest, retryTask, this);
		}else{
			startReadActivity(json,type);
		}
	}
	/**
	 * Opens the next chapter as a fresh non-PK exercise with placeholder target, message and
	 * opponent values, then finishes this screen.
	 */
	private void startReadActivity(String json,int type){
		Intent intent = new Intent(this, TutorReadCommonStartActivity.class);
		intent.putExtra("isShowNext",showNext);
		intent.putExtra("json",json);
		intent.putExtra("type",type);
		intent.putExtra("chapter",nextChapter);
		intent.putExtra("book_id",nextBookId);
		intent.putExtra("target_id","0");
		intent.putExtra("msg_id","0");
		intent.putExtra("pkname","对手");
		intent.putExtra("pkscore","0");
		intent.putExtra("pk",false);
		startActivityForResult(intent, 104);
		finish();
	}

	/**
	 * Posts the PK id with request code 24034. Any exception while building the request is only
	 * printed.
	 */
	private void requestRevenge() {//PK结果炫耀到班级
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("pkid", resultBean.getPk_id());
			reqPostParams("https://mapi.example/stuhd/spoken/pkresult",params, 24034,this,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Share outcomes are ignored.
	 */
	ShareHelper.ShareResultListener shareListener = new ShareHelper.ShareResultListener() {
		@Override
		public void onShareSuccess() {
		}
		@Override
		public void onShareFailure() {

		}
	};
	/**
	 * Routes replies by the request code used when sending.
	 */
	@Override
	public void onReqSuccess(String result, int requestCode) {
		switch (requestCode) {
			// 703 and 705 both carry the reading JSON, which is combined with the bizCode stored
			// in requestChapterCount.
			case 703:
				loadReadJson(result,bizCode);
				break;
			case 705:
				loadReadJson(result,bizCode);
				break;
			// Opens an H5 page for the current chapter when the reply holds a path.
			case 707:
				final String path = JsonParseUtil.parseH5Path(result);
				if (!TextUtils.isEmpty(path)) {
					Intent intent = new Intent(this, TutorCommonH5Act.class);
					intent.putExtra("url", path + "?article_id=" + chapter.getChapter_id());
					intent.putExtra("type", "spokentop");
					intent.putExtra("path", chapter.getPath());
					intent.putExtra("isPortrait", false);
					startActivity(intent);
				}
				break;
			case 718:
				// An empty reply or an unparseable payload leaves shareData null, so the next tap
				// sends the request again.
				if (result == null || result.trim().equals("")) {
					return;
				}
				shareData = JsonParser.parseObject(result, ShareDataEntity.class);
				if (shareData == null) {
					return;
				}
				shareData.setPageurl(shareData.getPageurl() + "&v=1.6.1");
				ShareHelper.getInstance().share(shareChannel, shareData, shareListener);
				break;
			case 24034:
				// After a successful post the button is locked into a done state, and any running
				// animation on it is cancelled.
				ToastUtil.getInstance().showSimpleToast(activity, "√ 成功炫耀到班级时刻");
				if(winAgainText.getAnimation()!=null){
					winAgainText.getAnimation().cancel();
				}
				winAgainText.setEnabled(false);
				winAgainText.setBackgroundResource(R.drawable.pk_has_xuanyao);
				winAgainText.setTextColor(Color.WHITE);
				winAgainText.setText("已炫耀");
				winAgainText.setClickable(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onReqFailure(int code, String errorMsg, int requestCode) {
		// Any failure clears clickGuard so the user can tap again.
		LaunchFlags.clickGuard = false;
		if (24034 == requestCode) {
			ToastUtil.getInstance().showSimpleToast(activity, "× 炫耀到班级时刻失败");
		} else {
			NetWorkUtil.showServerErrorMessage(errorMsg, activity);
		}
	}

	/**
	 * Stops the sound when the screen is hidden. Other delayed animation Runnables stay queued.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (handler != null && soundTask != null) {
			handler.removeCallbacks(soundTask);
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Each object is null-checked here.
		super.onDestroy();

		if (downloader != null) {
			downloader.downloadPendingAudio(resourceLoader, networkRequest);
		}
		if (resourceLoader != null) {
			resourceLoader.release();
		}
		if (retryTask != null){
			retryTask.clear();
		}
	}

	@Override
	public void onCancelClick() {
		LaunchFlags.clickGuard = false;
	}
	/**
	 * 按屏幕宽高比换算出的高度值，用于经验值横向飞行距离
	 */
	private int getScreenRatio() {
		// Returns height squared over width, computed in int before the cast. For 1200x1920 it is
		// 1440000/1920=750.
		int inY = 0;
		WindowManager manager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;
		float heightPro = (float) (height * height / width);
		inY = (int) heightPro;
		return inY;
	}
	/**
	 * Drives the counting-up numbers. Each message shows its value and reposts itself with value +
	 * 1 every 10 ms until the target is reached, so a score of 85 takes about 850 ms after the
	 * first message. 721 and 724 stop at getScoreValue() and 722 stops at expValue. 725 runs once and
	 * starts the frame animations.
	 */
	private class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 721:
					// msg.obj holds a boxed Integer, starting at 0 from the first message. The
					// value shown last equals the target.
					int win=(int)msg.obj;
					winMyScoreText.setText(String.valueOf(win));
					if(win<getScoreValue()){
						Message msg2 = obtainMessage();
						msg2.what = 721;
						msg2.obj=(win + 1);
						sendMessageDelayed(msg2, 10);
					}
					break;
				case 722:
					int exp=(int)msg.obj;
					plusExpImage.setVisibility(View.VISIBLE);
					expStrokeText.setVisibility(View.VISIBLE);
					expStrokeText.setText(String.valueOf(exp));
					if(exp<expValue){
						Message msg2 = obtainMessage();
						msg2.what = 722;
						msg2.obj=(exp + 1);
						sendMessageDelayed(msg2, 10);
					}
					break;
				case 724://lose
					int lose=(int)msg.obj;
					pkMyScoreText.setText(String.valueOf(lose));
					if(lose<getScoreValue()){
						Message msg2 = obtainMessage();
						msg2.what = 724;
						msg2.obj=(lose + 1);
						sendMessageDelayed(msg2, 10);
					}
					break;
				case 725:
					// Restarts the laugh animation already begun in playLoseAnimations and starts
					// the cry animation on the big image.
					loseSmallImage.setBackgroundResource(R.drawable.pk_laugh);
					startFrameAnimation(loseSmallImage);
					loseBigImage.setBackgroundResource(R.drawable.pk_cry);
					startFrameAnimation(loseBigImage);
					break;
				default:
					break;
			}
		}
	}
}
