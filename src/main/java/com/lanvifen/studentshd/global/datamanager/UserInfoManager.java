/*
 * Keeps the pupil's profile in memory, backed by a file through BinaryFileStore, and refreshes it
 * from the server. The constructor loads the stored profile and passes its VIP fields to the app's
 * VipDataManager. Saves run on a single-thread executor under a write lock, and each one may drop
 * the in-memory copy so that getUserInfo reloads it from the file. requestUserInfo queues a fetch
 * on the same executor, behind any pending saves. A good reply replaces the profile, saves it and
 * reports to the callback kept in the weak reference.
 */
package com.lanvifen.studentshd.global.datamanager;

import android.content.Context;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.db.BinaryFileStore;
import com.lanvifen.studentshd.global.callback.SpeechCallback;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User专用数据管理类
 */
public class UserInfoManager {

    // 上下文
    private Context context;
    // User Data
    private UserInfoEntity userInfo = null;
    // 线程安全操作
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    // 线程池
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    // 监听器
    private volatile WeakReference<UserDataCallback> listenerRef = null;
    // 上次请求时间
    private long lastRequestTime = 0;

    /**
     * VIP state is set here only when a stored profile exists. With no file, VipDataManager keeps
     * whatever entity it already holds.
     */
    public UserInfoManager(Context context) {
        this.context = context;
        userInfo = loadUserInfo();
        if (userInfo != null) {
            EkwStudentApp.getInstance().getVipDataManager().updateVipState(
                    userInfo.getVipPower(), userInfo.getModule(), userInfo.getSystem_time());
        }
    }

    // 将用户数据写入到磁盘
    public void saveUserInfo() {
        // The single-thread executor runs saves one at a time, in the order they were queued.
        // After writing, the task drops the in-memory copy unless it was replaced meanwhile, so
        // the next getUserInfo reloads it from the file.
        final UserInfoEntity toSave = userInfo;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                BinaryFileStore.save(context, toSave);
                if (userInfo == toSave) {
                    userInfo = null;
                }
                lock.writeLock().unlock();
            }
        });
    }

    // 清除用户数据
    public void clearUserInfo() {
        // Resetting lastRequestTime lets the next non-forced request reach the server at once
        // instead of waiting out the 60-second window.
        userInfo = null;
        lastRequestTime = 0;
        BinaryFileStore.delete(context, UserInfoEntity.class);
    }

    public void updateUserInfo(String[] keys, String[] values) {
        // Null or mismatched arrays change nothing and queue no save.
        if (keys == null || values == null || keys.length != values.length) {
            return;
        }
        lock.writeLock().lock();
        // getUserInfo reloads from the file when a save has dropped the in-memory copy. If no
        // profile can be loaded, the edits are skipped but a save is still queued.
        if (userInfo == null) {
            userInfo = getUserInfo();
        }
        if (userInfo != null) {
            // Keys outside the six handled names are ignored. With duplicate keys, the last value
            // wins.
            for (int i = 0, len = keys.length; i < len; i++) {
                String key = keys[i], value = values[i];
                if ("birthday".equals(key)) {
                    userInfo.setBirthday(value);
                } else if ("userPhone".equals(key)) {
                    userInfo.setUserPhone(value);
                } else if ("parentPhone".equals(key)) {
                    userInfo.setParentPhone(value);
                } else if ("sex".equals(key)) {
                    userInfo.setSex(value);
                } else if ("userEmail".equals(key)) {
                    userInfo.setUserEmail(value);
                } else if ("avatar".equals(key)) {
                    userInfo.setAvatar(value);
                }
            }
        }
        // saveUserInfo only queues the write, so holding the lock here does not wait on disk. The
        // queued task takes the lock itself once this method releases it.
        saveUserInfo();
        lock.writeLock().unlock();
    }

    // 设置用户数据
    public void setUserInfo(UserInfoEntity userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            saveUserInfo();
        }
    }

    // 获取用户数据
    public UserInfoEntity getUserInfo() {
        // The field is read once into a local, so a save that clears it concurrently cannot turn
        // the result null after the check. A null from the file is returned as is, and the next
        // call tries the file again.
        UserInfoEntity info = userInfo;
        if (info == null) {
            info = loadUserInfo();
            userInfo = info;
        }
        return info;
    }

    // 读取用户数据
    private UserInfoEntity loadUserInfo() {
        return BinaryFileStore.load(context, UserInfoEntity.class);
    }

    /**
     * 从网络请求学生数据
     *
     * @param isReq   是否强制更新
     * @param listner 回调
     */
    public void requestUserInfo(final boolean isReq, final UserDataCallback listner) {
        // Only the first pending callback is kept. A later one is still called directly on network
        // failure, but success is reported only through listenerRef. A request dropped by the
        // 60-second rule calls nothing and leaves listenerRef set.
        if (listenerRef == null) {
            listenerRef = new WeakReference<>(listner);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestUserInfoFromServer(isReq, listner);
            }
        });

    }

    private void requestUserInfoFromServer(final boolean isReq, final UserDataCallback listener) {
        // Non-forced requests within 60000 ms of the last non-forced reply are dropped. Only
        // non-forced replies update lastRequestTime, whether or not they succeed.
        if (!isReq && (System.currentTimeMillis() - lastRequestTime) < 60000) {
            return;
        }

        new NetworkRequestWrapper(context).postWithCommonParams("https://api.learning-app.example/stuhd/user/getuserinfoall",
                this, null, 0, new SpeechCallback() {
                    @Override
                    public void onSubmitResult(String url, String data, int refId, long duration) {
                        if (!isReq) {
                            lastRequestTime = System.currentTimeMillis();
                        }
                        handleUserInfoJson(data);
                    }

                    @Override
                    public void onRecordSaved(String url, int errorCode, String error, int result, long duration) {
                        // The failure goes to the callback passed to this call, which this
                        // anonymous class holds strongly. The weak reference is then cleared so
                        // the next requestUserInfo can register a new one.
                        if (listener != null) {
                            listener.userDataChangeFailure();
                        }
                        listenerRef = null;
                    }

                    @Override
                    public void onCode(int code) {
                    }
                });
    }

    /**
     * 解析用户信息Json并刷新数据
     *
     * @param data Json格式数据
     */
    private void handleUserInfoJson(String data) {
        boolean success = false;
        lock.writeLock().lock();
        try {
            JSONObject json = new JSONObject(data);
            // Only status 0 with a data field counts as success. Any other reply, or invalid JSON,
            // reports failure to the registered callback.
            if (json.has("status") && json.getInt("status") == 0) {
                if (json.has("data")) {
                    String student = json.getString("data");
                    // The new entity is stored and then saved. Because saveUserInfo captures this
                    // object, the queued write may later drop it from memory, and getUserInfo then
                    // reloads it from the file.
                    UserInfoEntity entity = userInfo = new UserInfoEntity(student);
                    SharedPrefsUtils.setUserClass(context, entity.getClasses());
                    success = true;
                    saveUserInfo();
                }
            }
        } catch (JSONException e) {
            LogUtils.error(UserInfoManager.class.getSimpleName(), "dbg——>handleJson——>e=" + e.toString());
        } finally {
            // The callback runs after the lock is released, so it can call back into this manager
            // without holding the lock.
            lock.writeLock().unlock();
            if (listenerRef != null) {
                UserDataCallback listener = listenerRef.get();
                listenerRef = null;
                // A collected callback means nothing is reported, on either success or failure.
                if (listener == null) return;
                if (success) {
                    listener.userDataChangeSuccess(UserInfoManager.this);
                } else {
                    listener.userDataChangeFailure();
                }
            }
        }
    }

    /**
     * 回调接口: 用户数据相关
     */
    public interface UserDataCallback {

        /**
         * 回调成功
         *
         * @param userInfoManager UserInfoManager实例
         */
        void userDataChangeSuccess(UserInfoManager userInfoManager);

        /**
         * 回调失败
         */
        void userDataChangeFailure();
    }

    // ---- the pupil's data under the names its callers use ----

    public UserInfoEntity getUserInfoEntity() {
        return getUserInfo();
    }

    /** Keeps the given data as the pupil's and writes it to the disk. */
    public void saveUserInfo(UserInfoEntity userInfo) {
        // A null argument is ignored, as in setUserInfo.
        setUserInfo(userInfo);
    }

    public void clear() {
        clearUserInfo();
    }

    public void updateFields(String[] keys, String[] values) {
        updateUserInfo(keys, values);
    }
}
