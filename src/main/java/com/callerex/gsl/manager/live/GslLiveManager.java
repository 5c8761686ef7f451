package com.callerex.gsl.manager.live;

import android.content.Context;

import com.callerex.gsl.GslSDK;
import com.callerex.gsl.api.API;
import com.callerex.gsl.common.GslException;
import com.callerex.gsl.common.config.GslGlobalConfigurator;
import com.callerex.gsl.common.express.alilog.AliLogReport;
import com.callerex.gsl.common.config.GslGlobalInfo;
import com.callerex.gsl.common.util.GslSDKLog;
import com.callerex.gsl.manager.live.entity.GslStreamState;
import com.callerex.gsl.manager.live.enums.GslStreamStateChangeReasonType;
import com.callerex.gsl.manager.room.GslRoomSignalMessageType;
import com.callerex.gsl.manager.room.beans.GslTrophyData;
import com.callerex.gsl.manager.room.entity.GslUser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import static com.callerex.gsl.common.utils.MainHandlerKt.getMainHandler;
import com.callerex.gsl.manager.room.beans.StuttersReportConfig;
import com.callerex.gsl.service.live.entity.GslLiveInitParam;
import com.callerex.gsl.service.live.entity.GslLiveJoinParam;
import com.callerex.gsl.service.live.enums.GslLiveEngineType;
import com.callerex.gsl.service.live.interfaces.IGslLiveEngine;
import com.callerex.gsl.service.live.trtc.GslLiveSubEngineTrtcImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Single;

import com.callerex.gsl.common.GslCallback;
import com.callerex.gsl.manager.room.GslSignalCommonMessageHandler;
import com.callerex.gsl.manager.signal.GslSignalMessage;
import com.callerex.gsl.manager.signal.IGslSignalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播管理：取得房间（与父房间）直播频道的加入参数，持有直播引擎（下标 0 为主引擎，其余为子引擎），
 * 发出举手信令，处理上麦、奖杯、推流开关与切换直播平台信令
 */
public class GslLiveManager implements IGslLiveManager {
    private static final GslLiveManager INSTANCE = new GslLiveManager();

    /** 子引擎上的用户 id 后缀 */
    private static final String SUB_SUFFIX = "_sub";

    public static GslLiveManager getInstance() {
        return INSTANCE;
    }

    /**
     * 直播频道的用户 id 转为房间用户 id
     */
    public static String transformId(String rtcUserId) {
        if (rtcUserId == null) {
            return "";
        }
        return rtcUserId.endsWith(SUB_SUFFIX) ? rtcUserId.substring(0, rtcUserId.length() - SUB_SUFFIX.length()) : rtcUserId;
    }

    public interface GetJoinParamListener {
        void onSuccess(GslLiveJoinParam param);

        void onError(GslException error);
    }

    public interface OnStuckConfigInfoCallBack {
        void configInfo(StuttersReportConfig config);
    }

    private Context context;
    private String host;
    private String signalUrl;
    private final List<IGslLiveEventHandler> eventHandlers = new CopyOnWriteArrayList<>();
    private final List<IGsLiveMessageHandler> messageHandlers = new CopyOnWriteArrayList<>();
    private final List<String> rtcUidList = new CopyOnWriteArrayList<>();
    private final Map<Integer, GslSignalCommonMessageHandler> signalHandlers = new HashMap<>();
    private GslLiveJoinParam joinParam;
    private GslLiveJoinParam parentJoinParam;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        registerSignal(GslLiveSignalMessageType.INVITE_MESSAGE);
        registerSignal(GslLiveSignalMessageType.AGREE_MESSAGE);
        registerSignal(GslLiveSignalMessageType.STOP_MESSAGE);
        registerSignal(GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_STREAM_CHANGE);
        registerSignal(GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_GROUP_STREAM_CHANGE);
        registerSignal(GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_USER_STREAM_CHANGE);
        registerSignal(GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_START_CHANGE_PLATFORM);
        registerSignal(GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_FINISH_CHANGE_PLATFORM);
        registerSignal(GslRoomSignalMessageType.SEND_TROPHY);
        GslGlobalInfo info = GslGlobalConfigurator.getInstance().getGlobalInfo();
        GslLiveAPI api = API.create(GslLiveAPI.class);
        Single<GslLiveJoinParam> own = api.getJoinParam(info.roomId, info.userId);
        Single<GslLiveJoinParam> parent = info.parentRoomId != 0
                ? api.getJoinParam(info.parentRoomId, info.userId)
                : Single.just(new GslLiveJoinParam());
        own.zipWith(parent, (o, p) -> new GslLiveJoinParam[]{o, p}).subscribe(params -> {
            joinParam = params[0];
            parentJoinParam = info.parentRoomId != 0 ? params[1] : null;
            for (IGslLiveEventHandler handler : eventHandlers) {
                handler.onInitialized();
            }
        }, e -> {
            GslException error = API.toGslException(e);
            GslSDKLog.e("直播初始化失败:" + error.getMessage());
            for (IGslLiveEventHandler handler : eventHandlers) {
                handler.onError(error);
            }
        });
    }

    /**
     * 上麦与奖杯信令交给直播消息处理器；推流开关信令更新推流状态；切换直播平台信令交给直播事件处理器
     */
    private void registerSignal(int type) {
        GslSignalCommonMessageHandler handler = new GslSignalCommonMessageHandler() {
            @Override
            public void onMessage(GslSignalMessage<?> message) {
                onLiveSignal(type, message.getBody() == null ? "{}" : message.getBody().toString());
            }
        };
        GslSignalCommonMessageHandler old = signalHandlers.put(type, handler);
        if (old != null) {
            IGslSignalManager.Companion.unregisterMessageHandler(type, old);
        }
        IGslSignalManager.Companion.registerMessageHandler(type, handler);
    }

    private void onLiveSignal(int type, String body) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        switch (type) {
            case GslLiveSignalMessageType.INVITE_MESSAGE:
                for (IGsLiveMessageHandler h : messageHandlers) {
                    h.onInviteMessage();
                }
                break;
            case GslLiveSignalMessageType.AGREE_MESSAGE:
                for (IGsLiveMessageHandler h : messageHandlers) {
                    h.onAgreeMessage();
                }
                break;
            case GslLiveSignalMessageType.STOP_MESSAGE:
                for (IGsLiveMessageHandler h : messageHandlers) {
                    h.onStopMessage();
                }
                break;
            case GslRoomSignalMessageType.SEND_TROPHY:
                GslTrophyData trophyData = new Gson().fromJson(body, GslTrophyData.class);
                for (IGsLiveMessageHandler h : messageHandlers) {
                    h.onSendTrophyData(trophyData);
                }
                break;
            case GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_START_CHANGE_PLATFORM:
                if (changePlatformCallback != null) {
                    getMainHandler().postDelayed(changePlatformTimeout, changePlatformTimeoutMs);
                }
                for (IGslLiveEventHandler h : eventHandlers) {
                    h.onLiveStartChangeLivePlatform();
                }
                break;
            case GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_FINISH_CHANGE_PLATFORM:
                setChangePlatformEnd();
                for (IGslLiveEventHandler h : eventHandlers) {
                    h.onLiveFinishChangeLivePlatform(json.optInt("roomId"), json.optString("userId"));
                }
                break;
            default:
                onStreamChange(type, json);
        }
    }

    /**
     * 推流开关：房间（或父房间）、分组（或子分组）、本人，只改与本端相关的开关
     */
    private void onStreamChange(int type, JSONObject json) {
        GslGlobalInfo info = GslGlobalConfigurator.getInstance().getGlobalInfo();
        GslStreamState state = info.gslStreamState;
        boolean video = json.optInt("enableVideo") == 1;
        boolean audio = json.optInt("enableAudio") == 1;
        GslStreamStateChangeReasonType reason;
        if (type == GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_STREAM_CHANGE) {
            int roomId = json.optInt("roomId");
            if (roomId == info.roomId) {
                state.enableRoomVideo = video;
                state.enableRoomAudio = audio;
                reason = GslStreamStateChangeReasonType.STREAM_STATE_CHANGED_BY_ROOM;
            } else if (roomId != 0 && roomId == info.parentRoomId) {
                state.enableParentRoomVideo = video;
                state.enableParentRoomAudio = audio;
                reason = GslStreamStateChangeReasonType.STREAM_STATE_CHANGED_BY_PARENT_ROOM;
            } else {
                return;
            }
        } else if (type == GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_GROUP_STREAM_CHANGE) {
            String groupId = json.optString("groupId");
            if (groupId.equals(info.groupId)) {
                state.enableGroupVideo = video;
                state.enableGroupAudio = audio;
                reason = GslStreamStateChangeReasonType.STREAM_STATE_CHANGED_BY_GROUP;
            } else if (groupId.equals(info.subGroupId)) {
                state.enableSubGroupVideo = video;
                state.enableSubGroupAudio = audio;
                reason = GslStreamStateChangeReasonType.STREAM_STATE_CHANGED_BY_SUB_GROUP;
            } else {
                return;
            }
        } else {
            String userId = json.optString("userId");
            GslUser user = info.userList.get(userId);
            if (user != null) {
                user.enableVideo = video;
                user.enableAudio = audio;
            }
            if (!userId.equals(info.userId)) {
                return;
            }
            state.enableVideo = video;
            state.enableAudio = audio;
            reason = GslStreamStateChangeReasonType.STREAM_STATE_CHANGED_BY_USER;
        }
        for (IGslLiveEventHandler h : eventHandlers) {
            h.onStreamStateChanged(state, reason);
        }
    }

    private TimeoutCallback changePlatformCallback;
    private long changePlatformTimeoutMs;
    private final Runnable changePlatformTimeout = () -> {
        if (changePlatformCallback != null) {
            changePlatformCallback.onTimeout();
        }
    };

    /**
     * 切换直播平台开始后，timeoutMs 内没有结束就回调超时
     */
    public void setChangePlatformTimeout(long timeoutMs, TimeoutCallback callback) {
        changePlatformTimeoutMs = timeoutMs;
        changePlatformCallback = callback;
    }

    /**
     * 切换直播平台已结束，取消超时
     */
    public void setChangePlatformEnd() {
        getMainHandler().removeCallbacks(changePlatformTimeout);
    }

    /**
     * 离开频道，重新取得加入参数（完成后再次回调 onInitialized）
     */
    public void switchLivePlatformWithReset() {
        IGslLiveEngine engine = getLiveEngine();
        if (engine != null) {
            engine.leave();
        }
        if (context != null) {
            init(context);
        }
    }

    public void configHost(String host) {
        this.host = host;
        if (host != null && host.length() > 0) {
            GslSDK.INSTANCE.setApiHost(host);
        }
    }

    public String getHost() {
        return host;
    }

    public void configSignalUrl(String signalUrl) {
        this.signalUrl = signalUrl;
    }

    public String getSignalUrl() {
        return signalUrl;
    }

    public void setLogEnable(boolean enable) {
        GslSDKLog.setLogEnable(enable);
    }

    public GslLiveEngineType getEngineType() {
        return GslLiveEngineType.TRTC;
    }

    @Override
    public IGslLiveEngine getLiveEngine() {
        return getLiveSubEngine(0);
    }

    public IGslLiveEngine getLiveSubEngine() {
        return getLiveSubEngine(1);
    }

    public IGslLiveEngine getLiveSubEngine(int index) {
        if (context == null) {
            return null;
        }
        return GslLiveSubEngineTrtcImpl.getInstance(new GslLiveInitParam(context), index);
    }

    @Override
    public GslLiveJoinParam getJoinParam() {
        return joinParam;
    }

    public GslLiveJoinParam getParentJoinParam() {
        return parentJoinParam;
    }

    /**
     * 子引擎上的加入参数：房间的参数，用户 id 带子引擎后缀
     */
    public GslLiveJoinParam getJoinSubParam() {
        if (joinParam == null) {
            return null;
        }
        GslLiveJoinParam sub = new GslLiveJoinParam();
        sub.appId = joinParam.appId;
        sub.roomId = joinParam.roomId;
        sub.userId = joinParam.userId + SUB_SUFFIX;
        sub.userSig = joinParam.userSig;
        return sub;
    }

    /**
     * 取得指定直播频道的加入参数
     */
    public void getTempJoinParam(String roomId, String liveId, GetJoinParamListener listener) {
        int id;
        try {
            id = Integer.parseInt(roomId);
        } catch (NumberFormatException e) {
            listener.onError(new GslException(-1, "房间号错误:" + roomId));
            return;
        }
        API.create(GslLiveAPI.class)
                .getJoinParam(id, GslGlobalConfigurator.getInstance().getGlobalInfo().userId)
                .subscribe(listener::onSuccess, e -> listener.onError(API.toGslException(e)));
    }

    public List<String> getRtcUidList() {
        return rtcUidList;
    }

    public GslStreamState getStreamState() {
        return GslGlobalConfigurator.getInstance().getGlobalInfo().gslStreamState;
    }

    @Override
    public void registerLiveEventHandler(IGslLiveEventHandler handler) {
        if (!eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    public void registerMessageHandler(IGsLiveMessageHandler handler) {
        if (!messageHandlers.contains(handler)) {
            messageHandlers.add(handler);
        }
    }

    /**
     * 取得卡顿上报配置；配置里的收集地址成为埋点（含卡顿上报）的上报地址
     */
    public void requestForStuckReportConfig(OnStuckConfigInfoCallBack callBack) {
        API.create(GslLiveAPI.class)
                .getLogReportConfig(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId)
                .subscribe(config -> {
                    if (config.getReportUrl() != null && config.getReportUrl().length() > 0) {
                        AliLogReport.INSTANCE.setAliyunLogUrl(config.getReportUrl());
                    }
                    callBack.configInfo(config);
                }, e -> GslSDKLog.e("卡顿上报配置获取失败:" + e.getMessage()));
    }

    public void sendApplyMessage(RequestCallBack callBack) {
        apply(1, callBack);
    }

    public void sendCancelApplyMessage(RequestCallBack callBack) {
        apply(0, callBack);
    }

    /**
     * 申请上麦信令，body 为 {"apply":1} 申请、{"apply":0} 取消
     */
    private void apply(int apply, RequestCallBack callBack) {
        GslSignalMessage<Map<String, Integer>> message = new GslSignalMessage<>(GslLiveSignalMessageType.APPLY_MESSAGE);
        Map<String, Integer> body = new HashMap<>();
        body.put("apply", apply);
        message.setBody(body);
        IGslSignalManager.Companion.sendMessage(message, GslCallback.onEvent(() -> {
            callBack.onRequest(true);
            return kotlin.Unit.INSTANCE;
        }, e -> {
            callBack.onRequest(false);
            return kotlin.Unit.INSTANCE;
        }));
    }

    @Override
    public void destroy() {
        eventHandlers.clear();
        messageHandlers.clear();
        for (Map.Entry<Integer, GslSignalCommonMessageHandler> entry : signalHandlers.entrySet()) {
            IGslSignalManager.Companion.unregisterMessageHandler(entry.getKey(), entry.getValue());
        }
        signalHandlers.clear();
        setChangePlatformEnd();
        changePlatformCallback = null;
        rtcUidList.clear();
        joinParam = null;
        parentJoinParam = null;
        IGslLiveEngine engine = getLiveEngine();
        if (engine != null) {
            engine.leave();
            engine.destroy();
        }
    }
}
