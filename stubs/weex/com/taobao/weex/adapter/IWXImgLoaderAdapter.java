// Stand-in for the Weex SDK's (com.taobao.weex) image loader adapter type, handed to InitConfig.
// No page renders here, so the engine asks the adapter for nothing.
package com.taobao.weex.adapter;

public interface IWXImgLoaderAdapter {
}
