/*
 * Runs the client side of joining a live room: logging in, loading room, group, user and scene
 * data over HTTP, and keeping that state current from pushed signal messages. Call init first so
 * the signal handlers are registered. Then login stores the caller's parameters in the shared
 * global info and starts the login request. Its success fans out into parallel group, room (then
 * config), user-list and scene requests. Each of these sets one readiness flag, and onInitialized
 * is reported once all four are set. Room, user and stream state is shared with other modules
 * through GslGlobalConfigurator's global info. destroy unregisters the handlers and resets the
 * per-room state.
 */
package com.callerex.gsl.manager.room;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.callerex.gsl.api.API;
import com.callerex.gsl.common.GslCallback;
import com.callerex.gsl.common.GslCommon;
import com.callerex.gsl.common.GslException;
import com.callerex.gsl.common.GslRole;
import com.callerex.gsl.common.config.GslGlobalConfigurator;
import com.callerex.gsl.common.config.GslGlobalInfo;
import com.callerex.gsl.common.express.GslBuriedPointExpress;
import com.callerex.gsl.common.express.alilog.AliLogReport;
import com.callerex.gsl.common.util.GslSDKLog;
import com.callerex.gsl.common.utils.GslCommonUtils;
import com.callerex.gsl.common.utils.GsonKt;
import com.callerex.gsl.manager.live.ApplyResultBean;
import com.callerex.gsl.manager.live.GSLHelper;
import com.callerex.gsl.manager.live.GslLiveAPI;
import com.callerex.gsl.manager.live.IGslServerTimeCallback;
import com.callerex.gsl.manager.live.entity.GslStreamState;
import com.callerex.gsl.manager.room.beans.CwStu;
import com.callerex.gsl.manager.room.beans.GslAssSceneBean;
import com.callerex.gsl.manager.room.beans.GslGroupInfoBean;
import com.callerex.gsl.manager.room.beans.GslLoginBean;
import com.callerex.gsl.manager.room.beans.GslLogoutBean;
import com.callerex.gsl.manager.room.beans.GslRoomConfigBean;
import com.callerex.gsl.manager.room.beans.GslRoomInfoBean;
import com.callerex.gsl.manager.room.beans.GslSceneBaseBean;
import com.callerex.gsl.manager.room.beans.GslUserInfoBean;
import com.callerex.gsl.manager.room.constant.GslRoomModeType;
import com.callerex.gsl.manager.room.constant.GslRoomState;
import com.callerex.gsl.manager.room.constant.GslRoomStreamType;
import com.callerex.gsl.manager.room.constant.GslUserState;
import com.callerex.gsl.manager.room.entity.GslRoomInfo;
import com.callerex.gsl.manager.room.entity.GslRoomLoginParam;
import com.callerex.gsl.manager.room.entity.GslUser;
import com.callerex.gsl.manager.room.event.SubGroupChangeEvent;
import com.callerex.gsl.manager.signal.GslSignalMessage;
import com.callerex.gsl.manager.signal.IGslSignalManager;
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler;
import com.callerex.gsl.utils.PermissionTest;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through getInstance; all callbacks go to the single handler set by
 * registerRoomEventHandler, and every callback checks it for null, so events are dropped while no
 * handler is registered.
 */
public class GslRoomManager implements IGslRoomManager {

    public static final String MOD = "roomMgr";
    /**
     * The four readiness flags are set by the login fan-out and read together by initCallback.
     * This one is set only after the room config, the last request of the room-info chain,
     * succeeds. destroy clears all four.
     */
    public boolean isRoomInfoNetReady;
    private boolean isGroupNetReady;
    private boolean isUserinfoNetReady;
    private boolean isSceneNetReady;
    /**
     * Updated from the room-info response and from room-state signals whose roomId matches the
     * global roomId.
     */
    private GslRoomState currentRoomState = GslRoomState.ROOM_STATE_UNKONW;
    /**
     * Updated from the parent part of the room-info response and from room-state signals whose
     * roomId matches the global parentRoomId.
     */
    private GslRoomState currentParentRoomState = GslRoomState.ROOM_STATE_UNKONW;
    /**
     * Set once per login from the scene request's lastScene. The scene-version handler passes it
     * along but never changes it.
     */
    private String currentScene;
    /**
     * Starts at -1 so the first scene-version signal with any version of 0 or more is accepted.
     */
    private int sceneVersion = -1;
    private IGslGroupInfo groupInfo;
    private IGslGroupInfo subGroupInfo;
    /**
     * Server clock minus local clock, as measured at login; stays 0 until a non-zero server time
     * arrives.
     */
    private long localRemoteTimeOffset = 0;

    private IGslRoomEventHandler mGslRoomEventHandler;
    /**
     * Assistant scenes keyed by the sending user's id, each kept only while its version rises and
     * it is younger than 20 seconds. Written by the signal callbacks and pruned on the check
     * thread.
     */
    private Map<String, GslAssSceneBean> sceneMap = new ConcurrentHashMap<>();
    /**
     * Maps each signal code to the handler registered for it, so destroy can unregister exactly
     * those handlers. A second registration under the same code replaces the map entry.
     */
    private Map<Integer, IGslSignalMessageHandler> signalHandlerList = new HashMap<>();

    /**
     * @param handler 注册房间状态回调接口实现
     */
    public void registerRoomEventHandler(IGslRoomEventHandler handler) {
        // Replaces any earlier handler; only one receiver of room events is kept.
        this.mGslRoomEventHandler = handler;
    }

    /**
     * 初始化
     */
    public void init() {
        GslSDKLog.d("房间开始初始化");
        // A fresh map drops references to handlers kept by an earlier init. destroy can then
        // unregister only the ones registered from this call on.
        signalHandlerList = new HashMap<>();
        registerEvent();
        // Posts an analytics event tagged with MOD. The other buried-point calls follow the same
        // pattern with extra key/value pairs.
        GslBuriedPointExpress.INSTANCE.post(MOD,"init");
    }

    /**
     * Created lazily by the assistant-scene handler when the first scene is stored. Released and
     * nulled when the map empties or on destroy.
     */
    private AssSceneCheckThread handlerThread;
    /**
     * Drops assistant scenes older than 20 seconds and notifies when the set changes.
     */
    private Runnable sceneLoopCheck = new Runnable() {
        @Override
        public void run() {
            // Remembers the size before pruning, so a change in size tells whether any entry
            // expired during this pass.
            int mapSize = sceneMap.size();

            Iterator<Map.Entry<String, GslAssSceneBean>> iterator = sceneMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, GslAssSceneBean> next = iterator.next();
                GslAssSceneBean value = next.getValue();
                // The age is measured against the bean's own timestamp. For a timestamp t, a pass
                // at t+19999 keeps the entry and a pass at t+20000 removes it.
                if (System.currentTimeMillis() - value.getTimestamp() >= 20000) {
                    // Removing through the iterator is what lets the map be pruned while it is
                    // being iterated.
                    iterator.remove();
                }
            }

            // Nothing expired, so listeners are not notified and the next check is scheduled 20
            // seconds later.
            if (mapSize == sceneMap.size()) {
                if (handlerThread != null)
                    handlerThread.postDelayed(this, 20000);
                return;
            }

            if (mGslRoomEventHandler != null) {
                // The last scene expired, so the thread is shut down and listeners get an empty
                // bean. A new thread is started the next time a scene arrives.
                if (sceneMap.isEmpty()) {
                    if (handlerThread != null) {
                        handlerThread.release();
                        handlerThread = null;
                    }
                    mGslRoomEventHandler.onRoomZhujiaoSceneChanged(new GslAssSceneBean());
                } else {
                    // Some entries remain, for example two scenes aged 25 s and 5 s shrink to one.
                    // Listeners get the remaining scene that lists this user, or an empty bean if
                    // none does, and the check repeats in 20 seconds.
                    mGslRoomEventHandler.onRoomZhujiaoSceneChanged(findSelfByCw());
                    if (handlerThread != null)
                        handlerThread.postDelayed(this, 20000);
                }
            }
        }
    };

    /**
     * Finds a stored scene whose cw list contains the logged-in user's id. The break only leaves
     * the inner loop, so when several scenes match, the last one visited wins, and
     * ConcurrentHashMap gives no fixed visiting order. The result is never null: with no match a
     * new empty bean is returned.
     */
    private GslAssSceneBean findSelfByCw() {
        GslAssSceneBean gslAssSceneBean = null;
        for (String key : sceneMap.keySet()) {
            // A get by key can return null if the check thread removed the entry after keySet was
            // read, hence the null test.
            GslAssSceneBean gslAssSceneBeanValue = sceneMap.get(key);
            if (gslAssSceneBeanValue != null && gslAssSceneBeanValue.getCw() != null) {
                ArrayList<CwStu> cw = gslAssSceneBeanValue.getCw();
                for (int i = 0; i < cw.size(); i++) {
                    if (cw.get(i).getId().equals(GslGlobalConfigurator.getInstance().getGlobalInfo().userId)) {
                        gslAssSceneBean = gslAssSceneBeanValue;
                        break;
                    }
                }
            }
        }
        if (gslAssSceneBean == null) {
            return new GslAssSceneBean();
        }
        return gslAssSceneBean;
    }

    /**
     * 订阅事件
     */
    private void registerEvent() {
        // Each common handler reads the message body as a JSON string and returns silently on a
        // null or empty body. Malformed JSON is only printed.
        GslSignalCommonMessageHandler userLoginHandler = new GslSignalCommonMessageHandler() {

            @Override
            public void onMessage(GslSignalMessage message) {
                super.onMessage(message);

                if (message.getBody() == null)
                    return;

                String msgStr = (String) message.getBody();
                if (TextUtils.isEmpty(msgStr))
                    return;

                try {
                    JSONObject jsonObject = new JSONObject(msgStr);
                    GslUser user = new GslUser();
                    // optString and optInt never throw for missing keys: a missing string reads as
                    // an empty string and a missing number as 0. So an absent mute flag means
                    // unmuted, and an absent userId stores the user under an empty-string key.
                    user.groupId = jsonObject.optString("groupId");
                    user.subGroupId = jsonObject.optString("subGroupId");
                    user.mute = jsonObject.optInt("mute") == 1;
                    user.role = GslRole.Companion.parse(jsonObject.optInt("role"));
                    user.state = GslUserState.Companion.parse(jsonObject.optInt("status"));
                    user.userName = jsonObject.optString("userName");
                    user.userId = jsonObject.optString("userId");
                    // Inserting by userId replaces any earlier entry for the same user, so the
                    // shared user list always holds the latest state from signals.
                    GslGlobalConfigurator.getInstance().getGlobalInfo().userList.put(user.userId, user);

                    if (mGslRoomEventHandler != null)
                        mGslRoomEventHandler.onUserLogin(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The map entry is recorded together with each registration so destroy can undo it.
        IGslSignalManager.Companion.registerMessageHandler(2010101, userLoginHandler);
        signalHandlerList.put(2010101, userLoginHandler);

        // The sub-group handler is registered only if the global info already holds a non-null
        // groupId when init runs. It cannot be added later without calling init again.
        if (GslGlobalConfigurator.getInstance().getGlobalInfo().groupId != null) {
            registerSignalMessageSubGroupChange();
        }

        GslSignalCommonMessageHandler userLogoutHandler = new GslSignalCommonMessageHandler() {

            @Override
            public void onMessage(GslSignalMessage message) {
                super.onMessage(message);

                if (message.getBody() == null)
                    return;

                String msgStr = (String) message.getBody();
                if (TextUtils.isEmpty(msgStr))
                    return;

                try {
                    JSONObject jsonObject = new JSONObject(msgStr);
                    GslUser user = new GslUser();
                    user.groupId = jsonObject.optString("groupId");
                    user.subGroupId = jsonObject.optString("subGroupId");
                    user.mute = jsonObject.optInt("mute") == 1;
                    user.role = GslRole.Companion.parse(jsonObject.optInt("role"));
                    user.state = GslUserState.Companion.parse(jsonObject.optInt("status"));
                    user.userName = jsonObject.optString("userName");
                    user.userId = jsonObject.optString("userId");
                    // A logout keeps the user in the shared list rather than removing them. The
                    // entry is overwritten with the status carried in the message.
                    GslGlobalConfigurator.getInstance().getGlobalInfo().userList.put(user.userId, user);

                    if (mGslRoomEventHandler != null)
                        mGslRoomEventHandler.onUserLogout(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        IGslSignalManager.Companion.registerMessageHandler(2010102, userLogoutHandler);
        signalHandlerList.put(2010102, userLogoutHandler);

        GslSignalCommonMessageHandler roomStateHandler = new GslSignalCommonMessageHandler() {

            @Override
            public void onMessage(GslSignalMessage message) {
                super.onMessage(message);

                if (message.getBody() == null)
                    return;

                String msgStr = (String) message.getBody();
                if (TextUtils.isEmpty(msgStr))
                    return;

                try {
                    JSONObject jsonObject = new JSONObject(msgStr);
                    // A missing status or roomId reads as 0 here, and GslRoomState.parse decides
                    // what 0 becomes.
                    int status = jsonObject.optInt("status");
                    int roomId = jsonObject.optInt("roomId");
                    // The roomId decides which state is updated: a match with the own room changes
                    // currentRoomState, a match with the parent room changes
                    // currentParentRoomState, and any other id is ignored. The parent id is only
                    // known after getNetRoomInfo has stored it.
                    if (GslGlobalConfigurator.getInstance().getGlobalInfo().roomId == roomId) {
                        // The state is stored even when no event handler is registered, so
                        // getRoomState stays current without listeners.
                        currentRoomState = GslRoomState.Companion.parse(status);
                        if (mGslRoomEventHandler != null) {
                            GslBuriedPointExpress.INSTANCE.post(MOD,"onRoomStateChanged", new Pair<>("curState", status));
                            mGslRoomEventHandler.onRoomStateChanged(GslRoomState.Companion.parse(status));

                        }
                    } else if (GslGlobalConfigurator.getInstance().getGlobalInfo().parentRoomId == roomId) {
                        currentParentRoomState = GslRoomState.Companion.parse(status);
                        if (mGslRoomEventHandler != null) {
                            GslBuriedPointExpress.INSTANCE.post(MOD,"onParentRoomStateChanged", new Pair<>("curState", status));
                            mGslRoomEventHandler.onParentRoomStateChanged(GslRoomState.Companion.parse(status));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        IGslSignalManager.Companion.registerMessageHandler(2010201, roomStateHandler);
        signalHandlerList.put(2010201, roomStateHandler);

        GslSignalCommonMessageHandler sceneVersionHandler = new GslSignalCommonMessageHandler() {

            @Override
            public void onMessage(GslSignalMessage message) {
                super.onMessage(message);

                if (message.getBody() == null)
                    return;

                String msgStr = (String) message.getBody();
                if (TextUtils.isEmpty(msgStr))
                    return;

                try {
                    JSONObject jsonObject = new JSONObject(msgStr);
                    int version = jsonObject.optInt("v");
                    // Only strictly newer versions pass. With sceneVersion 3, v=3 is ignored, v=5
                    // is accepted, and a later v=4 is then ignored as out of order. A body without
                    // v reads as 0.
                    if (version != sceneVersion && version > sceneVersion) {
                        sceneVersion = version;
                        if (mGslRoomEventHandler != null) {
                            // Listeners get the scene name loaded at login together with the raw
                            // JSON body, which they parse themselves.
                            mGslRoomEventHandler.onRoomSceneChanged(currentScene, msgStr);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        IGslSignalManager.Companion.registerMessageHandler(2010202, sceneVersionHandler);
        signalHandlerList.put(2010202, sceneVersionHandler);

        GslSignalCommonMessageHandler roomZhujiaoSceneHandler = new GslSignalCommonMessageHandler() {

            @Override
            public void onMessage(GslSignalMessage message) {
                super.onMessage(message);

                if (message.getBody() == null)
                    return;

                String msgBody = (String) message.getBody();
                if (TextUtils.isEmpty(msgBody))
                    return;

                try {
                    // Parsed with Gson instead of JSONObject, and the catch below takes any
                    // exception, so a body that fails to parse or yields no bean is dropped with a
                    // printed trace.
                    GslAssSceneBean bean = GsonUtils.fromJson(msgBody, GslAssSceneBean.class);
                    int v = bean.getV();
                    GslAssSceneBean gslAssSceneBean = sceneMap.get(message.getSendUserId());
                    // A sender with no stored scene compares against -1, so their first message
                    // with v of 0 or more is accepted.
                    int newV = gslAssSceneBean != null ? gslAssSceneBean.getV() : -1;

                    // Only a higher version replaces the stored bean, and with it the timestamp
                    // the 20-second check reads. Repeating the same version therefore does not
                    // keep a scene alive.
                    if (v > newV) {
                        // teaId is filled from the signal's sender, not from the body, so it
                        // always matches the map key.
                        bean.setTeaId(message.getSendUserId());
                        sceneMap.put(message.getSendUserId(), bean);

                        if (mGslRoomEventHandler != null) {
                            mGslRoomEventHandler.onRoomZhujiaoSceneChanged(findSelfByCw());
                        }

                        // The check loop starts only when no thread exists. While one is running,
                        // its own rescheduling covers newly added scenes.
                        if (handlerThread == null) {
                            handlerThread = new AssSceneCheckThread("AssSceneCheckThread");
                            handlerThread.postDelayed(sceneLoopCheck, 20000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        IGslSignalManager.Companion.registerMessageHandler(2010204, roomZhujiaoSceneHandler);
        signalHandlerList.put(2010204, roomZhujiaoSceneHandler);

        GslSignalCommonMessageHandler longAskHandler = new GslSignalCommonMessageHandler() {

            @Override
            public void onMessage(GslSignalMessage message) {
                super.onMessage(message);

                GslSDKLog.e("收到 LONG_ASK 信令");

                // Echoes the incoming body back unchanged under code 2010402, without waiting for
                // a send result. Unlike the other handlers there is no empty-body check here.
                GslSignalMessage<String> backMessage = new GslSignalMessage<>(2010402);
                backMessage.setBody((String) message.getBody());
                IGslSignalManager.Companion.sendMessage(backMessage, null);
            }
        };

        IGslSignalManager.Companion.registerMessageHandler(2010401, longAskHandler);
        signalHandlerList.put(2010401, longAskHandler);
    }

    private void registerSignalMessageSubGroupChange() {
        // Uses the typed handler form: parseMessage turns the raw string into a
        // SubGroupChangeEvent with Gson before onMessage receives it.
        IGslSignalMessageHandler subGroupChangeHandler = new IGslSignalMessageHandler<SubGroupChangeEvent>() {
            @Override
            public SubGroupChangeEvent parseMessage(String msg) {
                return GsonKt.getGson().fromJson(msg, SubGroupChangeEvent.class);
            }

            @Override
            public void onMessage(SubGroupChangeEvent message) {
                SubGroupChangeEvent.Body body = message.getBody();
                // Events for other users are ignored; only a change addressed to the logged-in
                // user moves this client to a new sub-group.
                if (body != null && GslGlobalConfigurator.getInstance().getGlobalInfo().userId.equals(body.getUserId())) {
                    // The old id is kept only for the analytics event below. String.valueOf turns
                    // a null previous id into the text "null".
                    String backSubGroupId = GslGlobalConfigurator.getInstance().getGlobalInfo().subGroupId;
                    // The global sub-group id is changed before listeners are told, so a handler
                    // reading the global info inside onSubGroupChanged already sees the new id.
                    GslGlobalConfigurator.getInstance().getGlobalInfo().subGroupId = body.getSubGroupId();
                    if (mGslRoomEventHandler != null) {
                        mGslRoomEventHandler.onSubGroupChanged(GslGlobalConfigurator.getInstance().getGlobalInfo().subGroupId);
                    }
                    GslBuriedPointExpress.INSTANCE.post(MOD, "onSubGroupChanged" , new Pair<String, String>("preSubGroupId", String.valueOf(backSubGroupId)), new Pair<String, String>("curSubGroupId", body.getSubGroupId()));
                    // subGroupInfo is a GslGroupInfoImpl created by getNetGroupInfo, and stays
                    // null if that response contained no sub-group.
                    GslGroupInfoImpl subGroupInfo = ((GslGroupInfoImpl) GslRoomManager.this.subGroupInfo);
                    if (subGroupInfo != null) {
                        subGroupInfo.setGroupId(body.getSubGroupId());
                    }
                    // The enable fields are nullable, so a missing value leaves the current video
                    // or audio flag unchanged. Only the value 1 enables it.
                    if (body.getEnableVideo() != null) {
                        GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableVideo = body.getEnableVideo() == 1;
                    }
                    if (body.getEnableAudio() != null) {
                        GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableAudio = body.getEnableAudio() == 1;
                    }
                    String userId = GslGlobalConfigurator.getInstance().getGlobalInfo().userId;
                    GslUser gslUser = GslGlobalConfigurator.getInstance().getGlobalInfo().userList.get(userId);
                    // The own entry in the shared user list is updated in place and put back under
                    // the same key, so getRoomUsers reflects the new sub-group.
                    if (userId != null && GslGlobalConfigurator.getInstance().getGlobalInfo().userList != null && gslUser != null) {
                        gslUser.subGroupId = body.getSubGroupId();
                        GslGlobalConfigurator.getInstance().getGlobalInfo().userList.put(userId, gslUser);
                    }
                }
            }
        };
        IGslSignalManager.Companion.registerMessageHandler(2010501, subGroupChangeHandler);
        signalHandlerList.put(2010501, subGroupChangeHandler);
    }

    /**
     * Called after each of the four login requests succeeds. Because they complete in no fixed
     * order, only the call that finds all four flags set reports onInitialized. With no event
     * handler registered, nothing is reported or logged.
     */
    private void initCallback() {
        if (isRoomInfoNetReady && isGroupNetReady && isUserinfoNetReady && isSceneNetReady) {
            if (mGslRoomEventHandler != null) {
                GslSDKLog.d("房间初始化成功");
                GslBuriedPointExpress.INSTANCE.post(MOD,"onInitialized", new Pair<>("message", "房间初始化成功 回调onInitialized"));
                // The duration covers the time from the login call to the last of the four
                // responses, as set in startLoginTime.
                long loginSuccessCostTime = System.currentTimeMillis() - startLoginTime;
                GslBuriedPointExpress.INSTANCE.post(MOD,"loginSuccess", new Pair<>("netWorkType", NetworkUtils.getNetworkType()), new Pair<>("duration", loginSuccessCostTime));
                mGslRoomEventHandler.onInitialized();
            }
        }
    }

    private void getServerTime(){
        GSLHelper.getServerTime(new IGslServerTimeCallback() {
            @Override
            public void onSuccess(long time){
                // A server time of 0 is skipped, which leaves the previous offset in place (0
                // after startup).
                if (time != 0) {
                    // Example: server 1,000,500 and local 1,000,000 give an offset of 500, so
                    // server time is about local time plus getRemoteTimeOffset().
                    localRemoteTimeOffset = time - System.currentTimeMillis();
                    GslSDKLog.d("与服务器时间误差：" + localRemoteTimeOffset);
                    GslSDKLog.d("本地时间：" + System.currentTimeMillis());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                GslSDKLog.e("获取服务器时间出错：" + message);
            }

        });
    }

    /**
     * Reports whether camera and microphone access is granted for the current room. The optional
     * callback receives the request outcome.
     */
    public void addDeviceInfo(Context context, GslCallback callback) {

        int checkPermissionResult = PermissionTest.isDevicePermission(context);

        // Only a result of exactly 1 counts as granted. Any other value sends 0 with the three
        // fixed reason strings.
        boolean isDeviceOpen = checkPermissionResult == 1;

        API.INSTANCE.create(GslLiveAPI.class)
                .addUserDeviceInfo(
                        GslGlobalConfigurator.getInstance().getGlobalInfo().roomId,
                        isDeviceOpen ? 1 : 0,
                        isDeviceOpen ? "" : "用户未打开摄像头权限",
                        isDeviceOpen ? "" : "用户未打开麦克风权限",
                        isDeviceOpen ? "" : "用户未打开摄像头或麦克风权限",
                        GslCommonUtils.INSTANCE.isPad() ? 4 : 3
                )
                .subscribe(new SingleObserver<ApplyResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ApplyResultBean applyResultBean) {
                        if(callback != null){
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            // The error is cast straight to GslException, so the callback receives
                            // it in that type.
                            callback.onFailure((GslException) e);
                        }
                        GslBuriedPointExpress.INSTANCE.post(MOD,"error", new Pair<>("errMsg", !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "上传设备信息失败"), new Pair<>("errStack", Log.getStackTraceString(e)));
                    }
                });
    }

    /**
     * Set at the start of login and read by initCallback to measure how long full room
     * initialization took.
     */
    long startLoginTime = 0;
    /**
     * 登录房间
     */
    @Override
    public void login(GslRoomLoginParam param) {
        // A null parameter is ignored without reporting any error to the event handler.
        if (param == null)
            return;

        GslBuriedPointExpress.INSTANCE.post(MOD,"loginParam", new Pair<>("param", GsonKt.json(param)));

        startLoginTime = System.currentTimeMillis();

        // The server-time request runs on its own and does not count toward initialization; the
        // offset may arrive before or after onInitialized.
        getServerTime();

        // The global info must be written before roomLogin, because every follow-up request reads
        // roomId, groupId and subGroupId from it.
        initGlobal(param);

        roomLogin(param);

        // Posted right after the request is started, not after it succeeds.
        GslBuriedPointExpress.INSTANCE.post(MOD,"login", new Pair<>("netWorkType", NetworkUtils.getNetworkType()), new Pair<>("requestId", param.requestId));
    }

    /**
     * 退出房间
     */
    @Override
    public void logout() {
        // Only the server-side logout is done here. Signal handlers and cached room state stay in
        // place until destroy is called.
        logoutNet();
    }

    /**
     * 退出房间的网络请求
     */
    private void logoutNet() {
        GslSDKLog.d("开始 退出房间");
        // Captured into the observer so the success branch can report how long the logout request
        // took.
        long startLogoutTime = System.currentTimeMillis();
        API.INSTANCE.create(GslRoomAPI.class)
                .roomLogout(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId,
                        GslGlobalConfigurator.getInstance().getGlobalInfo().userName,
                        GslGlobalConfigurator.getInstance().getGlobalInfo().userId)
                .subscribe(new SingleObserver<GslLogoutBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(GslLogoutBean gslLogoutBean) {
                        GslSDKLog.d("退出房间 成功");
                        long logoutCostTime = System.currentTimeMillis() - startLogoutTime;
                        GslBuriedPointExpress.INSTANCE.post(MOD,"logout", new Pair<>("duration", logoutCostTime));
                        // Listeners are told before the global info is released, so onLogout can
                        // still read room and user fields.
                        if (mGslRoomEventHandler != null)
                            mGslRoomEventHandler.onLogout();
                        GslCommon.INSTANCE.setEnterRoom(false);
                        AliLogReport.INSTANCE.setAliyunLogUrl("");
                        // Local room state is torn down only after a successful server logout. On
                        // failure the error is reported and the global info is kept.
                        GslGlobalConfigurator.getInstance().release();
                    }

                    @Override
                    public void onError(Throwable e) {
                        GslSDKLog.e("退出房间 失败");
                        if (mGslRoomEventHandler != null)
                            mGslRoomEventHandler.onError(new GslException(-1010102, "退出房间 失败"));
                        GslBuriedPointExpress.INSTANCE.post(MOD,"logoutFail");
                        GslBuriedPointExpress.INSTANCE.post(MOD,"error", new Pair<>("errCode", -1010102), new Pair<>("errMsg", "退出房间失败"));
                    }
                });
    }

    /**
     * @param param 登录传参
     */
    private void roomLogin(GslRoomLoginParam param) {
        GslSDKLog.d("房间开始登录");

        // All login fields come from the caller's parameter; the device value is 4 on a tablet and
        // 3 otherwise.
        API.INSTANCE.create(GslRoomAPI.class)
                .roomLogin(param.appId, param.requestId, param.roomId, param.random, param.type.getCode(),
                        param.tokenExpire, param.userId, param.userGroup, param.userName, param.sign, param.expire, GslCommonUtils.INSTANCE.isPad() ? 4 : 3, param.groupId, param.subGroupId)
                .subscribe(new SingleObserver<GslLoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(GslLoginBean loginBean) {
                        try {
                            // A failure to persist the token is only logged, and login continues
                            // with the in-memory token.
                            SPUtils.getInstance().put("keyToken", loginBean.getToken());
                        } catch (Exception e) {
                            GslSDKLog.e("RoomManage#Login e:start");
                            e.printStackTrace();
                            GslSDKLog.e("RoomManage#Login e:end");
                        }

                        // The token must be in the global info before the follow-up requests below
                        // are started.
                        GslGlobalConfigurator.getInstance().getGlobalInfo().token = loginBean.getToken();
                        // Without a groupId there is no group to fetch, so its flag is set
                        // directly. initCallback runs later when one of the other requests
                        // completes.
                        if (TextUtils.isEmpty(GslGlobalConfigurator.getInstance().getGlobalInfo().groupId)) {
                            isGroupNetReady = true;
                        } else {
                            getNetGroupInfo();
                        }
                        // These three requests run concurrently. Room info goes on to fetch the
                        // room config before marking itself ready.
                        getNetRoomInfo();
                        getNetUsersInfo();
                        getNetSceneInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        GslSDKLog.e("房间登录失败");
                        String errorMsg = "房间登录失败";
                        // The exception's message is preferred over the default text when it is
                        // non-empty.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            errorMsg = e.getMessage();
                        }
                        if (mGslRoomEventHandler != null)
                            mGslRoomEventHandler.onError(new GslException(-1010101, errorMsg));

                        GslBuriedPointExpress.INSTANCE.post(MOD,"loginFail", new Pair<>("reason", 1));
                        GslBuriedPointExpress.INSTANCE.post(MOD,"error", new Pair<>("errCode", -1010101), new Pair<>("errMsg", errorMsg), new Pair<>("errMsgDetail", e.fillInStackTrace()), new Pair<>("errMsgDetail2", e.getCause()),
                                new Pair<>("errMsgDetail3", e.getMessage()), new Pair<>("errMsgDetail4", e.getStackTrace()), new Pair<>("errMsgDetail5", e.getLocalizedMessage()));
                    }
                });
    }

    /**
     * 获取分组信息
     */
    private void getNetGroupInfo() {
        GslSDKLog.d("开始获取 组信息");
        API.INSTANCE.create(GslRoomAPI.class)
                .getGroupInfo(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId, GslGlobalConfigurator.getInstance().getGlobalInfo().groupId, GslGlobalConfigurator.getInstance().getGlobalInfo().subGroupId)
                .subscribe(new SingleObserver<GslGroupInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GslGroupInfoBean gslGroupInfoBean) {
                        // The shared stream state is created on demand, because the group, room
                        // and user responses can arrive in any order and each writes into it.
                        if (GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState == null) {
                            GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState = new GslStreamState();
                        }
                        // A response without a group turns group video and audio off. groupInfo is
                        // not replaced, so it keeps any earlier value, or null after destroy.
                        if (gslGroupInfoBean.getGroup() == null) {
                            GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableGroupVideo = false;
                            GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableGroupAudio = false;
                        } else {
                            // The group's own enable flags count as on only when they equal 1.
                            groupInfo = new GslGroupInfoImpl(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId, gslGroupInfoBean.getGroup().getGroupId(), gslGroupInfoBean.getGroup().getEnableVideo() == 1, gslGroupInfoBean.getGroup().getEnableAudio() == 1);
                            GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableGroupVideo = gslGroupInfoBean.getGroup().getEnableVideo() == 1;
                            GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableGroupAudio = gslGroupInfoBean.getGroup().getEnableAudio() == 1;
                        }
                        // A response without a sub-group turns sub-group video and audio off and
                        // leaves subGroupInfo unchanged, which the sub-group change handler relies
                        // on.
                        if (gslGroupInfoBean.getSubGroup() == null) {
                            GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableSubGroupVideo = false;
                            GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableSubGroupAudio = false;
                        } else {
                            subGroupInfo = new GslGroupInfoImpl(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId, gslGroupInfoBean.getSubGroup().getGroupId(), gslGroupInfoBean.getSubGroup().getEnableVideo() == 1, gslGroupInfoBean.getSubGroup().getEnableAudio() == 1);
                            GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableSubGroupVideo = gslGroupInfoBean.getSubGroup().getEnableVideo() == 1;
                            GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableSubGroupAudio = gslGroupInfoBean.getSubGroup().getEnableAudio() == 1;
                        }
                        isGroupNetReady = true;
                        initCallback();
                    }

                    @Override
                    public void onError(Throwable e) {
                        GslSDKLog.e("获取组信息失败");
                        if (mGslRoomEventHandler != null)
                            mGslRoomEventHandler.onError(new GslException(-1010501, "获取组信息失败"));

                        GslBuriedPointExpress.INSTANCE.post(MOD,"loginFail", new Pair<>("reason", 4));
                        GslBuriedPointExpress.INSTANCE.post(MOD,"error", new Pair<>("errCode", -1010501), new Pair<>("errMsg", "获取组信息失败"), new Pair<>("errMsgDetail", e.fillInStackTrace()), new Pair<>("errMsgDetail2", e.getCause()),
                                new Pair<>("errMsgDetail3", e.getMessage()), new Pair<>("errMsgDetail4", e.getStackTrace()), new Pair<>("errMsgDetail5", e.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public IGslGroupInfo getGroupInfo() {
        return groupInfo;
    }

    @Override
    public IGslGroupInfo getSubGroupInfo() {
        return subGroupInfo;
    }

    /**
     * 获取房间信息
     */
    private void getNetRoomInfo() {
        GslSDKLog.d("开始获取 房间信息");
        API.INSTANCE.create(GslRoomAPI.class)
                .getRoomInfo(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId)
                .subscribe(new SingleObserver<GslRoomInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(GslRoomInfoBean roomInfoBean) {
                        // A non-zero parentRoomId marks a child room, whose response must also
                        // carry the parent room.
                        if (roomInfoBean.getRoom() != null && roomInfoBean.getRoom().getParentRoomId() != 0) {
                            // A missing parent aborts the whole response. The own room info is not
                            // updated and the config is not fetched, so isRoomInfoNetReady stays
                            // false and onInitialized is not reported.
                            if (roomInfoBean.getParentRoom() == null) {
                                if (mGslRoomEventHandler != null) {
                                    mGslRoomEventHandler.onError(new GslException(-1010202, "获取父房间信息失败"));
                                    GslBuriedPointExpress.INSTANCE.post(MOD,"error", new Pair<>("errCode", -1010202), new Pair<>("errMsg", "获取父房间信息失败"));
                                }
                                return;
                            } else {
                                if (mGslParentRoomInfo == null)
                                    mGslParentRoomInfo = new GslRoomInfo();
                                mGslParentRoomInfo.estimatedEndTime = roomInfoBean.getParentRoom().getEstimatedEndTime();
                                mGslParentRoomInfo.estimatedStartTime = roomInfoBean.getParentRoom().getEstimatedStartTime();
                                mGslParentRoomInfo.name = roomInfoBean.getParentRoom().getName();
                                mGslParentRoomInfo.state = GslRoomState.Companion.parse(roomInfoBean.getParentRoom().getStatus());
                                // The parent state from the response is the starting point that
                                // later room-state signals for the parent id overwrite.
                                currentParentRoomState = mGslParentRoomInfo.state;
                                mGslParentRoomInfo.type = GslRoomModeType.Companion.parse(roomInfoBean.getParentRoom().getMode());
                                mGslParentRoomInfo.parentRoomId = roomInfoBean.getParentRoom().getId();
                                mGslParentRoomInfo.hasParentRoom = mGslRoomInfo.parentRoomId != 0;
                                mGslParentRoomInfo.enableVideo = roomInfoBean.getParentRoom().enableVideo == 1;
                                mGslParentRoomInfo.enableAudio = roomInfoBean.getParentRoom().enableAudio == 1;
                                if (GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState == null) {
                                    GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState = new GslStreamState();
                                }
                                GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableParentRoomVideo = mGslParentRoomInfo.enableVideo;
                                GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableParentRoomAudio = mGslParentRoomInfo.enableAudio;

                                GslGlobalConfigurator.getInstance().getGlobalInfo().parentRoomMute = roomInfoBean.getParentRoom().getMute() == 1 ? true : false;

                                GslSDKLog.d("父房间RoomInfo获取成功");
                            }
                        }

                        if (roomInfoBean.getRoom() != null) {
                            if (mGslRoomInfo == null)
                                mGslRoomInfo = new GslRoomInfo();
                            mGslRoomInfo.estimatedEndTime = roomInfoBean.getRoom().getEstimatedEndTime();
                            mGslRoomInfo.estimatedStartTime = roomInfoBean.getRoom().getEstimatedStartTime();
                            mGslRoomInfo.name = roomInfoBean.getRoom().getName();
                            mGslRoomInfo.state = GslRoomState.Companion.parse(roomInfoBean.getRoom().getStatus());
                            currentRoomState = mGslRoomInfo.state;
                            mGslRoomInfo.type = GslRoomModeType.Companion.parse(roomInfoBean.getRoom().getMode());
                            mGslRoomInfo.parentRoomId = roomInfoBean.getRoom().getParentRoomId();
                            // Storing the parent id globally is what lets the room-state signal
                            // handler route parent-room updates.
                            GslGlobalConfigurator.getInstance().getGlobalInfo().parentRoomId = mGslRoomInfo.parentRoomId;
                            mGslRoomInfo.hasParentRoom = mGslRoomInfo.parentRoomId != 0;
                            mGslRoomInfo.version = roomInfoBean.getRoom().getVersion();
                            mGslRoomInfo.enableVideo = roomInfoBean.getRoom().enableVideo == 1;
                            mGslRoomInfo.enableAudio = roomInfoBean.getRoom().enableAudio == 1;
                            mGslRoomInfo.porn = roomInfoBean.getRoom().porn;
                            mGslRoomInfo.isWebInteract = roomInfoBean.getRoom().webInteract == 1;
                            mGslRoomInfo.startTime = roomInfoBean.getRoom().startTime;
                            mGslRoomInfo.defaultStreamType = GslRoomStreamType.Companion.parse(roomInfoBean.getStreamType());
                            if (GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState == null) {
                                GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState = new GslStreamState();
                            }
                            GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableRoomVideo = mGslRoomInfo.enableVideo;
                            GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableRoomAudio = mGslRoomInfo.enableAudio;
                            GslGlobalConfigurator.getInstance().getGlobalInfo().roomMute = roomInfoBean.getRoom().getMute() == 1 ? true : false;

                            GslSDKLog.d("子房间RoomInfo获取成功");

                            // The config request completes the room-info chain; only its success
                            // marks room info as ready.
                            getRoomConfig();
                        } else {
                            if (mGslRoomEventHandler != null) {
                                mGslRoomEventHandler.onError(new GslException(-1010201, "获取房间信息失败"));

                                GslBuriedPointExpress.INSTANCE.post(MOD,"error", new Pair<>("errCode", -1010201), new Pair<>("errMsg", "获取房间信息失败"));
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        GslSDKLog.e("获取房间信息失败");
                        if (mGslRoomEventHandler != null)
                            mGslRoomEventHandler.onError(new GslException(-1010201, "获取房间信息失败"));

                        GslBuriedPointExpress.INSTANCE.post(MOD,"loginFail", new Pair<>("reason", 2));
                        GslBuriedPointExpress.INSTANCE.post(MOD,"error", new Pair<>("errCode", -1010201), new Pair<>("errMsg", "获取房间信息失败"), new Pair<>("errMsgDetail", e.fillInStackTrace()), new Pair<>("errMsgDetail2", e.getCause()),
                                new Pair<>("errMsgDetail3", e.getMessage()), new Pair<>("errMsgDetail4", e.getStackTrace()), new Pair<>("errMsgDetail5", e.getLocalizedMessage()));
                    }
                });
    }

    /**
     * The user list is loaded in one request, passing 1 and this value together with the room id.
     */
    private final static int MAX_USER = 1200;

    /**
     * 获取房间用户信息，包括自己
     */
    private void getNetUsersInfo() {
        GslSDKLog.d("开始获取 用户列表信息");
        API.INSTANCE.create(GslRoomAPI.class)
                .getUserInfo(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId, 1, MAX_USER)
                .subscribe(new SingleObserver<GslUserInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GslUserInfoBean gslUserInfoBean) {
                        GslSDKLog.d("用户列表获取成功");
                        List<GslUserInfoBean.GslUserInfoInnerBean> users = gslUserInfoBean.users;
                        // A response with no users still counts as success, so initialization
                        // continues with an empty list.
                        if (users != null) {
                            GslUser user;
                            for (int i = 0; i < users.size(); i++) {
                                user = new GslUser();
                                user.groupId = users.get(i).groupId;
                                user.subGroupId = users.get(i).subGroupId;
                                user.mute = users.get(i).mute == 1;
                                user.role = GslRole.Companion.parse(users.get(i).role);
                                user.state = GslUserState.Companion.parse(users.get(i).status);
                                user.userName = users.get(i).userName;
                                user.userId = users.get(i).userId;
                                user.enableAudio = users.get(i).enableAudio == 1;
                                user.enableVideo = users.get(i).enableVideo == 1;
                                // Each user is stored under their userId, replacing any earlier
                                // entry from signals or an earlier load.
                                GslGlobalConfigurator.getInstance().getGlobalInfo().userList.put(user.userId, user);

                                // The logged-in user's entry also sets the global mute flag and
                                // the own video and audio enables. These are read from the shared
                                // stream state, which is expected to exist by then.
                                if (!TextUtils.isEmpty(users.get(i).userId) && users.get(i).userId.equals(GslGlobalConfigurator.getInstance().getGlobalInfo().userId)) {
                                    GslGlobalConfigurator.getInstance().getGlobalInfo().userMute = users.get(i).mute == 1;
                                    GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableVideo = users.get(i).enableVideo == 1;
                                    GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState.enableAudio = users.get(i).enableAudio == 1;
                                }
                            }
                        }
                        // The flag is set after the whole list has been stored, so onInitialized
                        // sees a complete user list.
                        isUserinfoNetReady = true;
                        initCallback();
                    }

                    @Override
                    public void onError(Throwable e) {
                        GslSDKLog.e("获取 用户列表 失败");
                        if (mGslRoomEventHandler != null)
                            mGslRoomEventHandler.onError(new GslException(-1010401, "获取 用户列表 失败"));

                        GslBuriedPointExpress.INSTANCE.post(MOD,"error", new Pair<>("errCode", -1010401), new Pair<>("errMsg", "获取 用户列表 失败"), new Pair<>("errMsgDetail", e.fillInStackTrace()), new Pair<>("errMsgDetail2", e.getCause()),
                                new Pair<>("errMsgDetail3", e.getMessage()), new Pair<>("errMsgDetail4", e.getStackTrace()), new Pair<>("errMsgDetail5", e.getLocalizedMessage()));
                    }
                });
    }

    /**
     * 获取指定用户信息
     */
    private void getNetUserInfo(String userId, final IGslRoomUserGet callback) {
        GslSDKLog.d("开始获取 指定用户信息");
        API.INSTANCE.create(GslRoomAPI.class)
                .getSingleUserInfo(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId, userId)
                .subscribe(new SingleObserver<GslUserInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GslUserInfoBean gslUserInfoBean) {
                        GslSDKLog.d("指定用户信息 获取成功");
                        List<GslUserInfoBean.GslUserInfoInnerBean> users = gslUserInfoBean.users;
                        // An empty or missing list means the callback is never invoked, so callers
                        // get no answer for unknown users.
                        if (users != null && users.size() > 0) {
                            GslUser user = new GslUser();
                            user.groupId = users.get(0).groupId;
                            user.subGroupId = users.get(0).subGroupId;
                            user.mute = users.get(0).mute == 1;
                            user.role = GslRole.Companion.parse(users.get(0).role);
                            user.state = GslUserState.Companion.parse(users.get(0).status);
                            user.userName = users.get(0).userName;
                            user.userId = users.get(0).userId;
                            user.enableVideo = users.get(0).enableVideo == 1;
                            user.enableAudio = users.get(0).enableAudio == 1;
                            callback.onRoomUserGet(user);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        GslSDKLog.e("获取 指定用户信息 失败");
                        // Failures go to the room event handler, not to the caller's callback.
                        if (mGslRoomEventHandler != null)
                            mGslRoomEventHandler.onError(new GslException(-1010401, "获取 指定用户信息 失败"));

                        GslBuriedPointExpress.INSTANCE.post(MOD,"error", new Pair<>("errCode", -1010401), new Pair<>("errMsg", "获取 指定用户信息 失败"), new Pair<>("errMsgDetail", e.fillInStackTrace()), new Pair<>("errMsgDetail2", e.getCause()),
                                new Pair<>("errMsgDetail3", e.getMessage()), new Pair<>("errMsgDetail4", e.getStackTrace()), new Pair<>("errMsgDetail5", e.getLocalizedMessage()));
                    }
                });
    }

    /**
     * 获取场景详细信息
     */
    private void getNetSceneInfo() {
        GslSDKLog.d("开始获取 场景信息");
        API.INSTANCE.create(GslRoomAPI.class)
                .getScene(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId)
                .subscribe(new SingleObserver<GslSceneBaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GslSceneBaseBean gslSceneBaseBean) {
                        GslSDKLog.d("场景信息 获取成功");
                        // lastScene becomes the scene name that scene-version signals later pass
                        // to listeners.
                        currentScene = gslSceneBaseBean.getLastScene();
                        isSceneNetReady = true;
                        initCallback();
                    }

                    @Override
                    public void onError(Throwable e) {
                        GslSDKLog.e("获取 场景 信息失败");
                        if (mGslRoomEventHandler != null)
                            mGslRoomEventHandler.onError(new GslException(-1010301, "获取 场景 信息失败"));

                        GslBuriedPointExpress.INSTANCE.post(MOD,"loginFail", new Pair<>("reason", 3));
                        GslBuriedPointExpress.INSTANCE.post(MOD,"error", new Pair<>("errCode", -1010301), new Pair<>("errMsg", "获取 场景 信息失败"), new Pair<>("errMsgDetail", e.fillInStackTrace()), new Pair<>("errMsgDetail2", e.getCause()),
                                new Pair<>("errMsgDetail3", e.getMessage()), new Pair<>("errMsgDetail4", e.getStackTrace()), new Pair<>("errMsgDetail5", e.getLocalizedMessage()));
                    }
                });
    }

    /**
     * 初始化登录用户信息
     *
     * @param loginBean 登录传参
     */
    private void initGlobal(GslRoomLoginParam loginBean) {
        GslGlobalInfo gslGlobalInfo = new GslGlobalInfo();
        gslGlobalInfo.appId = loginBean.appId;
        gslGlobalInfo.roomId = loginBean.roomId;
        gslGlobalInfo.userId = loginBean.userId;
        gslGlobalInfo.userRole = loginBean.type.getCode();
        gslGlobalInfo.userName = loginBean.userName;
        gslGlobalInfo.userGroup = loginBean.userGroup;
        gslGlobalInfo.groupId = loginBean.groupId;
        gslGlobalInfo.subGroupId = loginBean.subGroupId;
        gslGlobalInfo.requestId = loginBean.requestId;
        gslGlobalInfo.passportUserId = loginBean.passportUserId;
        gslGlobalInfo.passportToken = loginBean.passportToken;
        gslGlobalInfo.playbackProgressType = loginBean.playbackProgressType;
        gslGlobalInfo.courseStartTime = loginBean.courseStartTime;
        gslGlobalInfo.videoResolution = loginBean.videoResolution;
        gslGlobalInfo.videoBitrate = loginBean.videoBitrate;
        gslGlobalInfo.videoFps = loginBean.videoFps;

        GslGlobalConfigurator.getInstance().setGlobalInfo(gslGlobalInfo);

        // These entries are added to the map used as common analytics parameters, so later events
        // carry the user, room, app and role ids.
        Map<String, Object> params = GslBuriedPointExpress.INSTANCE.getCommonParamMap();
        params.put("UID", gslGlobalInfo.userId);
        params.put("UNAME", gslGlobalInfo.userName);
        params.put("RID", String.valueOf(gslGlobalInfo.roomId));
        params.put("AID", String.valueOf(gslGlobalInfo.appId));
        params.put("RO", String.valueOf(gslGlobalInfo.userRole));
        params.put("SDV", "5.6.2.2");
        params.put("SDT", "12");
        // The enter-room flag is set as soon as the parameters are stored, before the server has
        // accepted the login.
        GslCommon.INSTANCE.setEnterRoom(true);
    }

    /**
     * @return 获取当前房间状态
     */
    public GslRoomState getRoomState() {
        // Reflects the last room-info response or room-state signal for the own room, or
        // ROOM_STATE_UNKONW before login and after destroy.
        return currentRoomState;
    }

    public long getRemoteTimeOffset() {
        // Not reset by destroy; the value from the last successful measurement stays until the
        // next login.
        return localRemoteTimeOffset;
    }

    private void getRoomConfig() {
        GslSDKLog.d("开始获取房间配置信息");
        API.INSTANCE.create(GslRoomAPI.class)
                .getRoomConfig(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId)
                .subscribe(new SingleObserver<GslRoomConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GslRoomConfigBean gslRoomConfigBean) {
                        // A null config is treated as a failure. It reports -1010601 without
                        // setting the readiness flag, so initialization stops here.
                        if (gslRoomConfigBean != null) {
                            mGslRoomConfig = gslRoomConfigBean;
                            if (mGslRoomEventHandler != null){
                                GslSDKLog.d("房间登录成功");
                                // onLogin is reported before the readiness flag is set, so
                                // listeners always see onLogin before onInitialized.
                                mGslRoomEventHandler.onLogin();
                            }
                            isRoomInfoNetReady = true;
                            initCallback();
                        } else {
                            if (mGslRoomEventHandler != null)
                                mGslRoomEventHandler.onError(new GslException(-1010601, "获取房间配置信息失败"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        GslSDKLog.e("获取房间配置失败");
                        if (mGslRoomEventHandler != null)
                            mGslRoomEventHandler.onError(new GslException(-1010601, "获取房间配置信息失败"));

                        GslBuriedPointExpress.INSTANCE.post(MOD,"loginFail", new Pair<>("reason", 5));
                        GslBuriedPointExpress.INSTANCE.post(MOD,"error", new Pair<>("errCode", -1010601), new Pair<>("errMsg", "获取房间配置信息失败"), new Pair<>("errMsgDetail", Log.getStackTraceString(e)));
                    }
                });
    }

    /**
     * @return 获取当前父房间状态
     */
    public GslRoomState getParentRoomState() {
        // Reflects the parent room's last known state; stays ROOM_STATE_UNKONW for rooms without a
        // parent.
        return currentParentRoomState;
    }

    /**
     * The room info, parent room info and room config start as empty objects, so their getters
     * never return null, even before login. destroy does not reset them.
     */
    private GslRoomInfo mGslRoomInfo = new GslRoomInfo();
    private GslRoomInfo mGslParentRoomInfo = new GslRoomInfo();
    private GslRoomConfigBean mGslRoomConfig = new GslRoomConfigBean();

    public GslRoomConfigBean getRoomConfigInfo() {
        return mGslRoomConfig;
    }

    /**
     * @return 获取房间信息
     */
    public GslRoomInfo getRoomInfo() {
        return mGslRoomInfo;
    }

    public GslRoomInfo getParentRoomInfo() {
        return mGslParentRoomInfo;
    }

    /**
     * 根据userId获取房间用户信息
     */
    public void getUser(String userId, IGslRoomUserGet callback) {
        // An empty id returns without calling the callback.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // A cached user is answered synchronously on the caller's thread. An unknown user is
        // fetched asynchronously, and if the server returns nothing the callback is never invoked.
        if (GslGlobalConfigurator.getInstance().getGlobalInfo().userList.containsKey(userId)) {
            callback.onRoomUserGet(GslGlobalConfigurator.getInstance().getGlobalInfo().userList.get(userId));
        } else {
            getNetUserInfo(userId, callback);
        }
    }

    @Override
    public Map<String, GslUser> getRoomUsers() {
        // Returns the live shared map, not a copy, so callers see every later update from signals
        // and user-list loads.
        return GslGlobalConfigurator.getInstance().getGlobalInfo().userList;
    }

    /**
     * 获取当前场景
     */
    @Override
    public String getScene() {
        return currentScene;
    }

    @Override
    public int getSceneVersion() {
        // Returns -1 until the first scene-version signal is accepted, and again after destroy.
        return sceneVersion;
    }

    @Override
    public void destroy() {
        GslBuriedPointExpress.INSTANCE.post(MOD,"destroy");
        // Every handler recorded since the last init is unregistered under the code it was
        // registered with.
        Set<Integer> integers = signalHandlerList.keySet();
        for (Integer integer : integers) {
            IGslSignalManager.Companion.unregisterMessageHandler(integer, signalHandlerList.get(integer));
        }

        // Releasing the thread cancels any pending scene check before the scene map is cleared.
        if (handlerThread != null) {
            handlerThread.release();
        }
        handlerThread = null;
        sceneMap.clear();

        // The event handler is dropped, so a listener must register again before the next login.
        mGslRoomEventHandler = null;

        if (GslGlobalConfigurator.getInstance().getGlobalInfo().userList != null) {
            GslGlobalConfigurator.getInstance().getGlobalInfo().userList.clear();
        }

        // Room states, scene and readiness flags go back to their startup values, so a later login
        // starts counting the four requests from zero.
        currentRoomState = GslRoomState.ROOM_STATE_UNKONW;
        currentParentRoomState = GslRoomState.ROOM_STATE_UNKONW;
        currentScene = null;
        sceneVersion = -1;

        isRoomInfoNetReady = false;
        isSceneNetReady = false;
        isUserinfoNetReady = false;
        isGroupNetReady = false;

        // The group infos are cleared so getGroupInfo and getSubGroupInfo return null until the
        // next group response.
        groupInfo = null;
        subGroupInfo = null;
    }

    public static GslRoomManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized by the JVM on the first getInstance call, which creates the
     * single instance at that point.
     */
    private static class InstanceHolder {
        private static GslRoomManager INSTANCE = new GslRoomManager();
    }

    /**
     * A background looper thread that runs the assistant-scene expiry checks and can be stopped
     * together with everything queued on it.
     */
    private static class AssSceneCheckThread extends HandlerThread {

        private Handler handler;

        public AssSceneCheckThread(String name) {
            super(name);
            // The thread has to be started before getLooper, because getLooper waits for the
            // started thread's looper.
            start();
            handler = new Handler(getLooper());
        }


        public void postDelayed(Runnable runnable, long duration) {
            // After release the handler is null, so posts to a released thread are ignored.
            if (handler != null)
                handler.postDelayed(runnable, duration);
        }

        public void release() {
            if (handler != null) {
                // Removes every pending check before quitting, so no scheduled run fires after
                // release.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            quit();
        }
    }
}
