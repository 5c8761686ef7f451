// Stand-in for the Weex SDK's (com.taobao.weex) InitConfig: the adapters handed to the engine at start.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

public class InitConfig {
    private final IWXImgLoaderAdapter imgAdapter;
    private final IWebSocketAdapterFactory webSocketAdapterFactory;

    private InitConfig(Builder builder) {
        imgAdapter = builder.imgAdapter;
        webSocketAdapterFactory = builder.webSocketAdapterFactory;
    }

    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;
        private IWebSocketAdapterFactory webSocketAdapterFactory;

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            imgAdapter = adapter;
            return this;
        }

        public Builder setWebSocketAdapterFactory(IWebSocketAdapterFactory factory) {
            webSocketAdapterFactory = factory;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
