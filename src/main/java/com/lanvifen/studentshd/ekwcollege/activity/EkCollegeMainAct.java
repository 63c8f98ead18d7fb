/*
 * Shows the college home screen: the last saved index JSON is parsed and drawn at once, and a
 * fresh index is fetched on every onResume. Each network reply comes back to onReqSuccess by
 * request code. 20034 caches and redraws the index. 20036 books a task reward and then fetches the
 * index again. 20037 carries a page URL that opens EkWordCheckPointWebAct. Every native screen
 * launch and every web-page launch first checks the shared static FlagConfig.launchInProgress and
 * then sets it. Only onResume and onReqFailure clear it, so at most one launch can start until
 * this screen returns to the front.
 */
package com.lanvifen.studentshd.ekwcollege.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.entity.EkMainEntity;
import com.lanvifen.studentshd.ekwcollege.entity.EkTaskEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.global.cache2.LevelPrefsStore;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.constants.GlobalConfig;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.FontTextview;
import com.lanvifen.studentshd.global.customview.RewardAnimationDialog;
import com.lanvifen.studentshd.global.customview.RoundRectView;
import com.lanvifen.studentshd.global.customview.TaskDialog;
import com.lanvifen.studentshd.global.customview.TutorScrollView;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 学院主界面
 */
public class EkCollegeMainAct extends NetWorkAct implements TutorScrollView.OnScrollChangedListener, NetWorkAct.ReqResultListener{
    //ui
    private RelativeLayout titleBar;
    /**
     * Shown only while the scroll offset is exactly 0; see onScrollChanged.
     */
    private ImageView topBackImage;
    /**
     * Reports scroll offsets to onScrollChanged, which fades the title bar.
     */
    private TutorScrollView scrollView;
    private TextView taskDesTv;
    private FontTextview taskEdTv;
    private FontTextview taskExpTv;
    private ImageView taskStatusIv;
    private ImageView taskFinishIv;
    private ImageView taskBtnIv;
    /**
     * Lists the word checkpoints from the index with WordCheckPointAdapter. Tapping a row asks the
     * server for a page URL.
     */
    private RecyclerView checkPointRv;
    /**
     * Hidden for primary-period users in initViews. For them, only the word checkpoints and the
     * task area remain.
     */
    private View selfStudyView;
    private RoundRectView partWordsIv;
    private RoundRectView partReadIv;
    private RoundRectView partSentenceIv;
    private TextView specialNumTv;

    //data
    private EkTaskEntity currentTask;//主页当前任务的实体类
    private List<EkMainEntity.EkWordCheckPointEntity> checkPoints;//主页单词关卡实体
    private EkMainEntity mainEntity;//学院首页
    /**
     * Stores and reads the raw index JSON under the key EK_COLLEGE_INDEX.
     */
    private LevelPrefsStore cacheManager;
    private String cachedIndexJson;
    private WordCheckPointAdapter adapter;
    /**
     * Becomes true after the first setAdapter call. From then on, refreshUi only calls
     * notifyDataSetChanged instead of attaching the adapter again.
     */
    private boolean adapterAttached = false;
    /**
     * True for 2000 ms after the first back press. A second back press inside that window closes
     * the app's activities.
     */
    private boolean exitPending;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs before the layout is chosen, so period is read only after it has
        // run.
        super.onCreate(savedInstanceState);
        // Primary-school users get a separate layout. Both layouts must contain every view id
        // looked up in initViews.
        if("school_primary".equals(period)){
            setContentView(R.layout.act_ek_main_layout_primary);
        }else{
            setContentView(R.layout.act_ek_main_layout);
        }
        // Views must be found before initData, because that method calls refreshUi,
        // which writes to them. The adapter is also created there before refreshUi uses it.
        initViews();
        initData();
        afterInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // launchInProgress is a shared guard that blocks opening a second screen while one launch is in
        // progress. It is cleared here so entries work again once this screen is back in front.
        FlagConfig.launchInProgress = false;
        // Request code 20034 routes the reply to the index branch of onReqSuccess. The last flag
        // is true only while no index has been parsed yet, whether from the cache or an earlier
        // reply.
        requestData("https://mapi.studyapp.example/stuhd/college/getcollegeindex",new String[0],new String[0],20034,mainEntity == null);
    }


    private void initViews(){
        //title
        titleBar = findViewById(R.id.title_bg);
        topBackImage = findViewById(R.id.top_back_color);
        //内容区
        scrollView = findViewById(R.id.nestedScrollview);
        //任务区
        taskDesTv = findViewById(R.id.ek_main_task_des_tv);
        taskEdTv = findViewById(R.id.ek_main_task_ed_tv);
        taskExpTv = findViewById(R.id.ek_main_task_exp_tv);
        taskStatusIv = findViewById(R.id.ek_main_task_status_iv);
        taskFinishIv = findViewById(R.id.ek_main_task_finish_iv);
        taskBtnIv = findViewById(R.id.ek_main_task_btn_iv);
        // Gives the task button the press-scale touch effect. The self-study cards do not get it.
        ScaleTouchUtils.applyScaleTouch(taskBtnIv);
        //单词同步关卡
        checkPointRv = findViewById(R.id.ek_word_checkpoint_rv);
        // A vertical linear layout. The adapter is attached later, in refreshUi, and only once a
        // non-empty list arrives.
        checkPointRv.setLayoutManager(new LinearLayoutManager(this));
        //自主学习
        selfStudyView = findViewById(R.id.ek_self_study_view);
        partWordsIv = findViewById(R.id.ek_part_words_iv);
        partReadIv = findViewById(R.id.ek_part_read_iv);
        partSentenceIv = findViewById(R.id.ek_part_sentence_connection_iv);
        specialNumTv = findViewById(R.id.ek_specia_selfstudy_num_tv);
        //设置圆角
        partWordsIv.setType(1);
        partReadIv.setType(1);
        partSentenceIv.setType(1);
        // Must run after the three cards are found, because it rewrites their layout params.
        resizeCards();

        // With no user info the self-study block stays visible, whatever period the layout was
        // picked for.
        UserInfoEntity entity = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (entity != null){
            //判断年段
            if(entity.getSchool_period().equals("school_primary")){
                selfStudyView.setVisibility(View.GONE);
            }
        }
        //设置点击事件
        MainClickListener listener = new MainClickListener();
        taskStatusIv.setOnClickListener(listener);
        taskBtnIv.setOnClickListener(listener);
        partWordsIv.setOnClickListener(listener);
        partReadIv.setOnClickListener(listener);
        partSentenceIv.setOnClickListener(listener);
        scrollView.setScrollViewListener(this);
    }

    private void initData(){
        adapter = new WordCheckPointAdapter();
        cacheManager = new LevelPrefsStore(activity);
        // Loads whatever the last successful index reply saved. If parsing yields null, refreshUi
        // returns at once, and the screen stays unfilled until the onResume request succeeds.
        cachedIndexJson = cacheManager.readJson("EK_COLLEGE_INDEX");
        mainEntity = JsonResponseParser.parseEkMain(cachedIndexJson);
        refreshUi();
    }

    /**
     * Gives all three self-study cards the same size, worked out from screen width. For example, a
     * 1200 px screen below screenWidth1536 gets 1200*0.8025/3 = 321 px wide and 321*1.454 = 466 px
     * high. At or above screenWidth1536, the narrower ratio applies: 2048 px gives 329 by 448.
     */
    private void resizeCards(){
        int width=(int) (DeviceUtils.screenWidth*0.8025/3.0);
        int height=(int) (width*1.454);
        if(DeviceUtils.screenWidth >= GlobalConfig.screenWidth1536){
            width=(int) (DeviceUtils.screenWidth*0.4825/3.0);
            height=(int) (width*1.364);
        }
        ViewGroup.LayoutParams wordsLay=partWordsIv.getLayoutParams();
        wordsLay.width=width;
        wordsLay.height=height;
        partWordsIv.setLayoutParams(wordsLay);
        ViewGroup.LayoutParams readLay=partReadIv.getLayoutParams();
        readLay.width=width;
        readLay.height=height;
        partReadIv.setLayoutParams(readLay);
        ViewGroup.LayoutParams sentenceLay=partSentenceIv.getLayoutParams();
        sentenceLay.width=width;
        sentenceLay.height=height;
        partSentenceIv.setLayoutParams(sentenceLay);
    }


    /**
     * Redraws the task area and the checkpoint list from mainEntity, and does nothing while that
     * is null. It is called after the cache is read and after each index reply, so it must handle
     * both the first draw and every later redraw.
     */
    private void refreshUi(){
        if (mainEntity == null){
            return;
        }
        // Fills the self-study count into the string resource's format placeholder.
        specialNumTv.setText(String.format(getResources().getString(R.string.ek_specia_selfstudy_num),mainEntity.getSpecia_selfstudy()));
        //刷新任务区
        List<EkTaskEntity> task = mainEntity.getTask();
        if (task != null && task.size() > 0){
            taskDesTv.setVisibility(View.VISIBLE);
            taskEdTv.setVisibility(View.VISIBLE);
            taskExpTv.setVisibility(View.VISIBLE);
            taskStatusIv.setVisibility(View.VISIBLE);
            taskFinishIv.setVisibility(View.GONE);
            // Only the first task in the list is shown. openCheckPoint and the click listener act
            // on it.
            currentTask = task.get(0);
            //任务描述设置
            if (!currentTask.getTask_progress().equals("")){
                String taskstr = currentTask.getTask_des()+"("+currentTask.getTask_progress()+")";
                taskDesTv.setText(taskstr);
            }else{
                taskDesTv.setText(currentTask.getTask_des());
            }
            taskEdTv.setText("+"+currentTask.getTask_ed());
            taskExpTv.setText("+"+currentTask.getTask_exp());
            //进行中  领取奖励 已领取
            if ("1".equals(currentTask.getTask_status())){
                taskStatusIv.setImageResource(R.drawable.ek_main_getreward_selector);
            }else if (!"2".equals(currentTask.getTask_status())){
                //去闯关的逻辑
                if (!"".equals(currentTask.getCheckPoint_type())){
                    taskStatusIv.setImageResource(R.drawable.ek_main_gotask_selector);
                }else{
                    if("".equals(currentTask.getCheckPoint_type())){
                        taskStatusIv.setImageResource(R.drawable.ek_main_tasking_iv);
                    }
                }
            }
        }else{
            taskDesTv.setVisibility(View.GONE);
            taskEdTv.setVisibility(View.GONE);
            taskExpTv.setVisibility(View.GONE);
            taskStatusIv.setVisibility(View.GONE);
            taskFinishIv.setVisibility(View.VISIBLE);
        }
        //刷新关卡关联的Adapter
        List<EkMainEntity.EkWordCheckPointEntity> newCheckPoints = mainEntity.getWord_checkPoint();
        // An empty or missing list keeps the previous checkpoints on screen instead of clearing
        // them.
        if (newCheckPoints != null && newCheckPoints.size() > 0){
            checkPoints = newCheckPoints;
            // The list and listener are set before the adapter is attached or notified, so
            // getItemCount never runs on a null list.
            adapter.setCheckPoints(checkPoints);
            adapter.setItemClickListener(new WordCheckPointClickListener());
            if(adapterAttached){
                adapter.notifyDataSetChanged();
            }else{
                checkPointRv.setAdapter(adapter);
                adapterAttached = true;
            }
        }
    }

    @Override
    public void onReqSuccess(String result, int requestCode){
        LogUtils.e(tag,"onReqSuccess: result--------------------------------->"+result);
        switch (requestCode){
            case 20034:
                // The raw reply is saved before parsing, so the next onCreate can draw this index
                // right away.
                cacheManager.saveJson("EK_COLLEGE_INDEX", result);
                mainEntity = JsonResponseParser.parseEkMain(result);
                refreshUi();
                break;
            case 20036:
                try {
                    JSONObject object = new JSONObject(result);
                    // Missing keys, or values that DataUtils.toInt cannot convert, leave the
                    // reward at 0.
                    int ed = 0;
                    int exp = 0;
                    if (object.has("reward_ed")){
                        String reward_ed = object.getString("reward_ed");
                        ed = DataUtils.toInt(reward_ed,0);
                    }
                    if (object.has("reward_exp")){
                        String reward_exp = object.getString("reward_exp");
                        exp = DataUtils.toInt(reward_exp,0);
                    }
                    //保存奖励
                    DataUtils.addUserRewards(""+exp,""+ed,0);
                    RewardAnimationDialog.showReward(this,"任务完成，获得奖励",exp,ed);
                    //刷新主页
                    requestData("https://mapi.studyapp.example/stuhd/college/getcollegeindex",new String[0],new String[0],20034,mainEntity == null);
                } catch (Exception e) {
                    //解析失败时忽略
                }
                break;

            case 20037:
                // The web page gets this string unchanged as the "url" extra.
                String url = JsonResponseParser.extractJsonField(result, "url");
                // The url is read first, but the page opens only if no other launch holds launchInProgress. A
                // second toh5 response arriving during a launch is dropped.
                if (FlagConfig.launchInProgress){
                    return;
                }
                FlagConfig.launchInProgress = true;
                //打开关卡网页
                Intent intent = new Intent(this,EkWordCheckPointWebAct.class);
                intent.putExtra("url",url);
                Bundle bundle = new Bundle();
                // Tells the web screen to use its newJsType mode.
                bundle.putBoolean("newJsType",true);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }
    }
    @Override
    public void onReqFailure(int statusCode, String responseStr, int requestCode){
        // Any failed request clears launchInProgress. Otherwise a failed toh5 call would leave every entry
        // blocked until the next onResume.
        FlagConfig.launchInProgress = false;
        // The error display is left to NetWorkUtil, using the status code and response text.
        NetWorkUtil.showRequestError(statusCode, activity, responseStr);
    }

    /**
     * Sends a POST with paired parameter names ps and values vs, and routes the reply back by
     * reqID. When offline, it shows a toast and sends nothing, so neither onReqSuccess nor
     * onReqFailure runs and launchInProgress is left untouched.
     */
    private void requestData(String urls,String[] ps,String[] vs,int reqID,boolean isSho){
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            reqPostParams(urls, ps,vs, reqID, this,isSho);
        }else{
            ToastManager.getInstance().showResourceMessage(getApplicationContext(),R.string.no_net_hint);
        }
    }

    @Override
    public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
        // The bar is always made visible. Hiding it at the top is left to alpha 0.
        titleBar.setVisibility(View.VISIBLE);
        if (t == 0) {
            topBackImage.setVisibility(View.VISIBLE);
        } else {
            topBackImage.setVisibility(View.GONE);
        }
        if (t > 60) {
            if(t < 300){
                float alpha = 1 - ((float) (300 - t) / 300);
                titleBar.setAlpha(alpha);
            }else{
                titleBar.setAlpha(1);
            }

        }else{
            titleBar.setAlpha(0);
        }
    }
    /**
     * 学院主页任务区入口，跳转至对应关卡
     * 1001，1002，1003 类型的关卡通过接口获取网页地址
     */
    private void openCheckPoint(){
        MobclickAgent.onEvent(activity, UmengEventReporter.eventCode044);
        if(currentTask.getCheckPoint_type().equals("1001") || currentTask.getCheckPoint_type().equals("1002") || currentTask.getCheckPoint_type().equals("1003")) {
            requestData("https://mapi.studyapp.example/stuhd/college/toh5", new String[]{"type"}, new String[]{currentTask.getCheckPoint_type()}, 20037, true);
        }else {
            if (currentTask.getCheckPoint_type().equals("1")) {
                //分部单词
                if (FlagConfig.launchInProgress) {
                    return;
                }
                FlagConfig.launchInProgress = true;
                Intent intent = new Intent();
                intent.setClass(this, PartWordsMapAct.class);
                startActivity(intent);

            } else if (currentTask.getCheckPoint_type().equals("3")) {
                //自主阅读
                if (FlagConfig.launchInProgress) {
                    return;
                }
                FlagConfig.launchInProgress = true;
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode048);
                Intent intent = new Intent();
                intent.setClass(this, EkSelectTopicAndReadingAct.class);
                startActivity(intent);

            } else if (currentTask.getCheckPoint_type().equals("7")) {
                //自主句型
                if (FlagConfig.launchInProgress) {
                    return;
                }
                FlagConfig.launchInProgress = true;
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode049);
                Intent intent = new Intent();
                intent.setClass(this, EkSelectConnectionBookActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * One listener serves the task status image, the task button and the three self-study cards,
     * told apart by view id.
     */
    class MainClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ek_main_task_status_iv:
                    // Status 1 sends the reward claim, whose reply is handled under 20036. Status
                    // 2 does nothing. Any other status opens the task's checkpoint, but only when
                    // it names a type.
                    if ("1".equals(currentTask.getTask_status())) {
                        //领取奖励
                        MobclickAgent.onEvent(activity,UmengEventReporter.eventCode046);
                        requestData("https://mapi.studyapp.example/stuhd/college/getreward",new String[]{"task_id"},new String[]{currentTask.getTask_id()},20036,true);
                    } else if ("2".equals(currentTask.getTask_status())) {
                        //已领取奖励

                    } else {
                        if (!"".equals(currentTask.getCheckPoint_type())){
                            //打开关卡
                            openCheckPoint();
                        }
                    }
                    break;
                case R.id.ek_main_task_btn_iv:
                    // isAlive is checked again just before show, as well as before building the
                    // dialog.
                    if(isAlive){
                        final TaskDialog taskDialog = new TaskDialog(activity);
                        // The dismiss listener is set before show, so every way of closing the
                        // dialog reaches it.
                        taskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The index is reloaded only when collegeRefreshPending is set. collegeRefreshPending is cleared
                                // here, so one setting causes exactly one reload.
                                if (FlagConfig.collegeRefreshPending){
                                    FlagConfig.collegeRefreshPending = false;
                                    requestData("https://mapi.studyapp.example/stuhd/college/getcollegeindex",new String[0],new String[0],20034,mainEntity == null);
                                }
                            }
                        });
                        if (isAlive){
                            MobclickAgent.onEvent(activity,UmengEventReporter.eventCode043);
                            taskDialog.show();
                        }
                    }
                    break;

                case R.id.ek_part_words_iv://分部词汇
                    // Same launch guard as in openCheckPoint: only the first tap opens a screen
                    // until launchInProgress is cleared.
                    if (FlagConfig.launchInProgress) {
                        return;
                    }
                    FlagConfig.launchInProgress = true;
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode047);
                    Intent intent = new Intent();
                    intent.setClass(EkCollegeMainAct.this, PartWordsMapAct.class);
                    startActivity(intent);
                    break;

                case R.id.ek_part_read_iv://自主阅读
                    if (FlagConfig.launchInProgress) {
                        return;
                    }
                    FlagConfig.launchInProgress = true;
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode048);
                    Intent readIntent = new Intent();
                    readIntent.setClass(EkCollegeMainAct.this, EkSelectTopicAndReadingAct.class);
                    startActivity(readIntent);
                    break;

                case R.id.ek_part_sentence_connection_iv://自主句型
                    if (FlagConfig.launchInProgress) {
                        return;
                    }
                    FlagConfig.launchInProgress = true;
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode049);
                    Intent sentenceIntent = new Intent();
                    sentenceIntent.setClass(EkCollegeMainAct.this, EkSelectConnectionBookActivity.class);
                    startActivity(sentenceIntent);

                    break;
            }
        }


    }
    /**
     * 单词同步对应Adapter
     */
    public class WordCheckPointAdapter extends RecyclerView.Adapter{

        /**
         * A shared reference to the activity's list. refreshUi replaces it before notifying.
         */
        private List<EkMainEntity.EkWordCheckPointEntity> checkPoints;//主页单词关卡实体
        private OnItemClickListener itemClickListener;

        public void setCheckPoints(List<EkMainEntity.EkWordCheckPointEntity> checkPoints){
            this.checkPoints = checkPoints;
        }

        public void setItemClickListener(OnItemClickListener clickListener){
            this.itemClickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((WordCheckPointViewHolder) holder,position);
        }

        /**
         * Each new holder takes the current itemClickListener. refreshUi sets that listener before
         * the adapter is attached, so every holder gets it.
         */
        public WordCheckPointViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(EkCollegeMainAct.this).inflate(R.layout.item_ek_mian_wordcheckpoint_layout,parent,false);
            WordCheckPointViewHolder holder = new WordCheckPointViewHolder(view,itemClickListener);
            return holder;
        }

        public void bindHolder(final WordCheckPointViewHolder holder, final int position) {
            // The name and progress are rebound every time. Only the image load is skipped when
            // the URL is unchanged.
            EkMainEntity.EkWordCheckPointEntity checkPoint = checkPoints.get(position);
            holder.nameTv.setText(checkPoint.getWord_checkPoint_name());
            holder.progressTv.setText(checkPoint.getWord_checkPoint_progress()+"/"+checkPoint.getWord_checkPoint_total());
            // The tag stores the last URL loaded into this view. A matching URL means the image is
            // already there, so rebinding after notifyDataSetChanged does not reload or flash the
            // placeholder.
            if (checkPoint.getWord_checkPoint_img().equals(holder.bgIv.getTag())){
                return;
            }
            ImageLoader.getInstance().displayImage(checkPoint.getWord_checkPoint_img(), holder.bgIv,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // While loading, and on failure, the view shows the built-in icon picked by
                    // getCheckPointIcon for this position.
                    holder.bgIv.setImageBitmap(BitmapFactory.decodeResource(getResources(),getCheckPointIcon(position)));
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.bgIv.setImageBitmap(BitmapFactory.decodeResource(getResources(),getCheckPointIcon(position)));
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.bgIv.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            // The tag is set right after the load is started, not when it completes. A failed load
            // still counts as done for this URL.
            holder.bgIv.setTag(checkPoint.getWord_checkPoint_img());
        }

        @Override
        public int getItemCount() {
            return checkPoints.size();
        }

        /**
         * 获取默认图片
         */
        private int getCheckPointIcon(int position){
            int id = R.drawable.word_checkpoint_one_iv;
            String checkPointType = checkPoints.get(position).getWord_checkPoint_type();
            if (checkPointType.equals("1001")){
                id = R.drawable.word_checkpoint_one_iv;
            }else if (checkPointType.equals("1002")){
                id = R.drawable.word_checkpoint_two_iv;
            }else if (checkPointType.equals("1003")){
                id = R.drawable.word_checkpoint_three_iv;
            }else{
                switch (position%3){
                    case 0:
                        id = R.drawable.word_checkpoint_one_iv;
                        break;
                    case 1:
                        id = R.drawable.word_checkpoint_two_iv;
                        break;
                    case 2:
                        id = R.drawable.word_checkpoint_three_iv;
                        break;
                }
            }
            return id;
        }

        /**
         * Sizes the rounded background and sends row clicks, with their adapter position, to the
         * listener.
         */
        class WordCheckPointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView nameTv;
            private TextView progressTv;
            private RoundRectView bgIv;

            OnItemClickListener clickListener;

            public WordCheckPointViewHolder(View view,OnItemClickListener listener) {
                super(view);
                nameTv = view.findViewById(R.id.word_checkpoint_name_tv);
                progressTv = view.findViewById(R.id.word_checkpoint_pro_tv);
                bgIv = view.findViewById(R.id.word_checkpoint_bg_iv);
                bgIv.setType(1);
                // The width is computed only to derive the height, and is then replaced by
                // MATCH_PARENT. For a 1000 px screen that falls in the last branch, 1000*0.9195 =
                // 919, so the height is 919*0.2903 = 266 px.
                ViewGroup.LayoutParams layoutParams=bgIv.getLayoutParams();
                if(DeviceUtils.screenWidth >= GlobalConfig.screenWidth1536){
                    layoutParams.width =(int)(DeviceUtils.screenWidth * 0.9595);
                    layoutParams.height=(int)(layoutParams.width*0.1903);
                    layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                }else if (DeviceUtils.screenWidth >= GlobalConfig.screenWidth1440){
                    layoutParams.width =(int)(DeviceUtils.screenWidth * 0.9295);
                    layoutParams.height=(int)(layoutParams.width*0.2903);
                    layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                }else if (DeviceUtils.screenWidth >= GlobalConfig.screenWidth1200){
                    layoutParams.width =(int)(DeviceUtils.screenWidth * 0.9295);
                    layoutParams.height=(int)(layoutParams.width*0.1903);
                    layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                }else {
                    layoutParams.width =(int)(DeviceUtils.screenWidth * 0.9195);
                    layoutParams.height=(int)(layoutParams.width*0.2903);
                    layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                }
                bgIv.setLayoutParams(layoutParams);
                clickListener = listener;
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (clickListener !=null){
                    // getLayoutPosition gives the row's position in the current layout, which
                    // WordCheckPointClickListener uses as an index into the activity's
                    // checkPoints.
                    clickListener.onItemClick(v,getLayoutPosition());
                }
            }
        }
    }

    /**
     * 单词同步item点击事件接口
     */
    public interface OnItemClickListener{
        /**
         * The row position passed in indexes the list set by refreshUi.
         */
        void onItemClick(View view,int position);
    }

    /**
     * 单词同步item点击事件监听
     */
    class WordCheckPointClickListener implements OnItemClickListener{
        @Override
        public void onItemClick(View view, int position) {
            LogUtils.e(tag,"onItemClickListener: position ------------------>"+position);
            String checkPointType = checkPoints.get(position).getWord_checkPoint_type();
            if (checkPointType.equals("1001")){
                MobclickAgent.onEvent(activity,UmengEventReporter.eventCode067);
            }else if (checkPointType.equals("1002")){
                MobclickAgent.onEvent(activity,UmengEventReporter.eventCode069);
            }else if (checkPointType.equals("1003")){
                MobclickAgent.onEvent(activity,UmengEventReporter.eventCode071);
            }
            if (null != checkPoints && checkPoints.size() > 0){
                requestData("https://mapi.studyapp.example/stuhd/college/toh5",new String[]{"type"},new String[]{checkPointType},20037,true);
            }
        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode != KeyEvent.KEYCODE_BACK){
            return super.onKeyDown(keyCode, event);
        }else {
            if(exitPending){
                exitPending=false;
                EkwStudentApp.getInstance().finishAll();
                return true;
            }else {
                ToastManager.getInstance().showResourceMessage(activity, R.string.press_again_exit);
                exitPending=true;
                final Timer timer = new Timer();
                // The TimerTask runs on the Timer's own thread. It disarms exitPending and cancels
                // the Timer, so each press creates one timer that ends itself.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitPending=false;
                        timer.cancel();
                    }
                }, 2000);
                return true;
            }
        }
    }
}
