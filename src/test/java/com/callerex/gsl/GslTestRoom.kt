package com.callerex.gsl

import android.app.Application
import appserver.AppServer
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.room.IGslRoomEventHandler
import com.callerex.gsl.manager.room.constant.GslRoomState
import com.callerex.gsl.manager.room.entity.GslRoomLoginParam
import com.callerex.gsl.manager.room.entity.GslUser
import com.solvadex.waitOnMainLooper
import org.robolectric.RuntimeEnvironment

/** Room events as GslRoomManager reports them. */
class RoomEvents : IGslRoomEventHandler {
    val events = mutableListOf<String>()
    var error: GslException? = null

    override fun onInitialized() { events += "initialized" }
    override fun onLogin() { events += "login" }
    override fun onLogout() { events += "logout" }
    override fun onUserLogin(user: GslUser) { events += "userLogin:${user.userId}" }
    override fun onUserLogout(user: GslUser) { events += "userLogout:${user.userId}" }
    override fun onRoomSceneChanged(_old: String, _new: String?) { events += "scene" }
    override fun onRoomStateChanged(state: GslRoomState?) { events += "state:$state" }
    override fun onParentRoomStateChanged(state: GslRoomState?) { events += "parentState:$state" }
    override fun onError(error: GslException) { this.error = error }
    override fun onSubGroupChanged(subGroupId: String) { events += "subGroup:$subGroupId" }
}

/** GslSDK pointed at the server replacement, then a seed user logs into a seed room; waits for the outcome. */
fun loginSeedRoom(server: AppServer, roomId: Int, userId: String, events: RoomEvents = RoomEvents()): RoomEvents {
    GslSDK.init(
        RuntimeEnvironment.getApplication() as Application,
        GslSDK.Configuration().setApiHost(server.address() + "/").setDebugModel(true)
    )
    GslRoomManager.getInstance().destroy()
    GslRoomManager.getInstance().init()
    GslRoomManager.getInstance().registerRoomEventHandler(events)
    GslRoomManager.getInstance().login(GslRoomLoginParam().apply {
        appId = 1400000001
        this.roomId = roomId
        this.userId = userId
        userName = "小明"
        type = GslRole.STUDENT
        requestId = "req-1"
        groupId = "g1"
        subGroupId = "g1-a"
    })
    waitOnMainLooper { "initialized" in events.events || events.error != null }
    return events
}
