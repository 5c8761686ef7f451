// Loaded before each weex page (BaseWebViewActivity's shell): calls a native module through the app's bridge once it is ready.
function callObjC(moduleName, methodName, params, answer) {
    var call = function () {
        WebViewJavascriptBridge.callHandler('callObjC', JSON.stringify({moduleName: moduleName, methodName: methodName, params: JSON.stringify(params || {})}), answer);
    };
    if (window.WebViewJavascriptBridge) call(); else document.addEventListener('WebViewJavascriptBridgeReady', call);
}
// Shows the params the screen was opened with under the page's title.
function showParams(title) {
    callObjC('gsruntime', 'getCurrentParams', {}, function (params) {
        document.getElementById('root').innerText = title + '\n' + params;
    });
}
