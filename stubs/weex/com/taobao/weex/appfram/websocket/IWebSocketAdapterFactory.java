// Stand-in for the Weex SDK's (com.taobao.weex) WebSocket adapter factory type, handed to InitConfig.
// No page runs here, so the engine asks the factory for nothing.
package com.taobao.weex.appfram.websocket;

public interface IWebSocketAdapterFactory {
}
