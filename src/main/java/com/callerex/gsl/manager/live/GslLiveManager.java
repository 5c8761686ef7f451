package com.callerex.gsl.manager.live;

import android.content.Context;

import com.callerex.gsl.GslSDK;
import com.callerex.gsl.api.API;
import com.callerex.gsl.common.GslException;
import com.callerex.gsl.common.config.GslGlobalConfigurator;
import com.callerex.gsl.common.config.GslGlobalInfo;
import com.callerex.gsl.common.util.GslSDKLog;
import com.callerex.gsl.manager.live.entity.GslStreamState;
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
 * 发出举手信令，把上麦信令交给直播消息处理器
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
     * 上麦信令交给直播消息处理器
     */
    private void registerSignal(int type) {
        GslSignalCommonMessageHandler handler = new GslSignalCommonMessageHandler() {
            @Override
            public void onMessage(GslSignalMessage<Object> message) {
                for (IGsLiveMessageHandler h : messageHandlers) {
                    if (type == GslLiveSignalMessageType.INVITE_MESSAGE) {
                        h.onInviteMessage();
                    } else if (type == GslLiveSignalMessageType.AGREE_MESSAGE) {
                        h.onAgreeMessage();
                    } else {
                        h.onStopMessage();
                    }
                }
            }
        };
        GslSignalCommonMessageHandler old = signalHandlers.put(type, handler);
        if (old != null) {
            IGslSignalManager.Companion.unregisterMessageHandler(type, old);
        }
        IGslSignalManager.Companion.registerMessageHandler(type, handler);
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

    public void requestForStuckReportConfig(OnStuckConfigInfoCallBack callBack) {
        API.create(GslLiveAPI.class)
                .getLogReportConfig(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId)
                .subscribe(callBack::configInfo, e -> GslSDKLog.e("卡顿上报配置获取失败:" + e.getMessage()));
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
