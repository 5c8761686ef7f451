package com.callerex.gsl.whiteboard.api.apiBean

/**
 * How to join the room's whiteboard: the page that shows it and the role the user has on it.
 */
class WbChannelDto {
    var wbChannelEntryUrl: String = ""
    var role: String = ""
}
