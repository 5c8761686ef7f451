/*
 * Bridges the app-wide default EventBus to per-instance callbacks keyed by action name. The static
 * dispatch methods post CustomEvent or ServerErrorEvent objects, and every registered instance
 * receives them on the main thread and runs its own callback for that action. An instance
 * registers itself on construction and stays registered until onDestroy is called.
 */
package com.soldador.newgrouplive.ui.event;

import com.soldador.axxolcomm.media.cam.entity.EventCamResult;
import com.soldador.axxolcomm.utils.ReportLog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Event {

    public interface EventCallback {
        boolean onEvent(String action, Object params);
    }

    /**
     * Holds one callback per action, so mapping the same action again replaces the earlier
     * callback.
     */
    private HashMap<String, EventCallback> mEventMap;

    public Event() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mEventMap = new HashMap<>();
    }

    public void mapEvent(String action, EventCallback eventCallback) {
        unmapEvent(action);
        mEventMap.put(action, eventCallback);
    }

    public void unmapEvent(String action) {
        if (mEventMap.containsKey(action)) {
            mEventMap.remove(action);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomEvent(CustomEvent event) {
        String action = event.getName();
        if (mEventMap.containsKey(action)) {
            // A callback returning false is removed after handling the event
            if (! mEventMap.get(action).onEvent(action, event.getData())) {
                unmapEvent(action);
            }
        }
    }

    /**
     * A camera result is reposted as a CustomEvent under the gallery-selection action, so it
     * reaches the callback for that action in every registered instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomEvent(EventCamResult event) {
        ReportLog.INSTANCE.log("Event", "event=" + event.toString());
        dispatchCustomEvent("action_select_gallery", event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerErrorEvent(ServerErrorEvent event) {
        handleErrorEvent(event);
    }

    /**
     * Does nothing in this class, so server error events stop here unless a subclass overrides it.
     */
    public void handleErrorEvent(ServerErrorEvent event) {
    }

    /**
     * Must be called when the owner is done, because the bus keeps a reference to this instance
     * and keeps delivering events until it is unregistered.
     */
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public static void dispatchCustomEvent(String action) {
        dispatchCustomEvent(action, null);
    }

    public static void dispatchCustomEvent(String action, Object params) {
        EventBus.getDefault().post(new CustomEvent(action, params));
    }

    public static void dispatchErrorEvent(String action, int errType, String errMsg) {
        EventBus.getDefault().post(new ServerErrorEvent(action, errType, errMsg));
    }
}
