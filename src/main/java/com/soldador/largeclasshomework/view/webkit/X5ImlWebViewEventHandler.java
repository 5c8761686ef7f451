/*
 * Implements the SDK's web-view client extension, through its proxy base class, and its
 * chrome-client extension interface, with every hook left inert: each one does nothing, returns
 * false or returns null. The constructor stores the WebView it is given.
 */
package com.soldador.largeclasshomework.view.webkit;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebChromeClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class X5ImlWebViewEventHandler extends ProxyWebViewClientExtension implements IX5WebChromeClientExtension {

    private WebView webView;

    public X5ImlWebViewEventHandler(WebView webView) {
        this.webView = webView;
    }

    /**
     * Returns null, so no chrome-client instance is supplied from here.
     */
    @Override
    public Object getX5WebChromeClientInstance() {
        return null;
    }

    /**
     * Returns false without calling the permissions callback, so a media access request gets no
     * grant or denial from this class.
     */
    @Override
    public boolean onPermissionRequest(String s, long l, MediaAccessPermissionsCallback mediaAccessPermissionsCallback) {
        return false;
    }

    @Override
    public boolean onAddFavorite(IX5WebViewExtension iX5WebViewExtension, String s, String s1, JsResult jsResult) {
        return false;
    }

    /**
     * Returns null rather than a Context, so callers cannot obtain one from this handler.
     */
    @Override
    public Context getApplicationContex() {
        return null;
    }

    /**
     * Never calls valueCallback, so a file chooser request receives no selection from this class.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri[]> valueCallback, String s, String s1) {

    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    /**
     * The video, flash and script full-screen hooks below are all empty, so none of these requests
     * changes the layout here.
     */
    @Override
    public void h5videoRequestFullScreen(String s) {

    }

    @Override
    public void h5videoExitFullScreen(String s) {

    }

    @Override
    public void requestFullScreenFlash() {

    }

    @Override
    public void exitFullScreenFlash() {

    }

    @Override
    public void jsRequestFullScreen() {

    }

    @Override
    public void jsExitFullScreen() {

    }

    @Override
    public void onPrintPage() {

    }

    /**
     * Returns false and never runs the given runnable.
     */
    @Override
    public boolean onPageNotResponding(Runnable runnable) {
        return false;
    }

    @Override
    public void onBackforwardFinished(int i) {

    }

    /**
     * Returns null for every command name and bundle.
     */
    @Override
    public Object onMiscCallBack(String s, Bundle bundle) {
        return null;
    }

    /**
     * Both password hooks return false and leave the callback and message untouched.
     */
    @Override
    public boolean onSavePassword(ValueCallback<String> valueCallback, String s, String s1, String s2, String s3, String s4, boolean b) {
        return false;
    }

    @Override
    public boolean onSavePassword(String s, String s1, String s2, boolean b, Message message) {
        return false;
    }

    @Override
    public void onHitTestResultForPluginFinished(IX5WebViewExtension iX5WebViewExtension, IX5WebViewBase.HitTestResult hitTestResult, Bundle bundle) {

    }

    @Override
    public void onHitTestResultFinished(IX5WebViewExtension iX5WebViewExtension, IX5WebViewBase.HitTestResult hitTestResult) {

    }

    /**
     * The read-mode, scale, metadata and colour-mode notifications are received and ignored.
     */
    @Override
    public void onX5ReadModeAvailableChecked(HashMap<String, String> hashMap) {

    }

    @Override
    public void onPromptNotScalable(IX5WebViewExtension iX5WebViewExtension) {

    }

    @Override
    public void onPromptScaleSaved(IX5WebViewExtension iX5WebViewExtension) {

    }

    @Override
    public void addFlashView(View view, ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void onAllMetaDataFinished(IX5WebViewExtension iX5WebViewExtension, HashMap<String, String> hashMap) {

    }

    @Override
    public void onColorModeChanged(long l) {

    }

    @Override
    public void onPrepareX5ReadPageDataFinished(IX5WebViewExtension iX5WebViewExtension, HashMap<String, String> hashMap) {

    }

    /**
     * Wake-lock requests are ignored; no lock is acquired or released here.
     */
    @Override
    public void acquireWakeLock() {

    }

    @Override
    public void releaseWakeLock() {

    }
}
