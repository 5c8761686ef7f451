/*
 * Holds the build type string BASE_DEFAULT_TYPE and derives the environment checks from it. Most
 * getters and update methods are base defaults that a subclass may override, returning empty
 * strings, "release" or false. INSTANCE is an anonymous subclass whose init sets the type to
 * "release".
 */
package com.solvadex.base;

import android.text.TextUtils;

public abstract class GSBaseConfigManager {

    public static String BASE_UPDATE_SERVER;
    /**
     * An instance field, so each subclass instance carries its own type, which the is* checks
     * compare against.
     */
    public String BASE_DEFAULT_TYPE = "release";
    public static GSBaseConfigManager INSTANCE = new GSBaseConfigManager() {
        @Override
        public void init() {
            BASE_DEFAULT_TYPE= "release";
        }
    };

    public abstract void init();

    public String getMockServerIp() {
        return "";
    }
    public String getHomeworkIp() {
        return "";
    }
    public String getServerType() {
        return "release";
    }
    public String getH5ServerIp() {
        return "";
    }

    public String getH5EnvironmentType() {
        return "release";
    }
    public void updateMockServerIp(String serverIp) {
    }

    public void updateServerType(String serverType) {
    }
    public void updateH5ServerIp(String serverIp) {
    }

    public String getH5ServerUrl() {
        return "";
    }
    public String getHomeworkUrl() {
        return "";
    }

    public String getInteractionUrl() {
        return "";
    }

    /**
     * The production environment is the release one.
     */
    public boolean isProductEnv() {
        return isRelease();
    }

    public boolean isDebug(){
        return TextUtils.equals(BASE_DEFAULT_TYPE, "debug");
    }
    public boolean isBeta(){
        // Beta is any type that is neither release nor debug, so releaseTest, monkey,
        // monkeyRelease and even a null type all count as beta.
        return !TextUtils.equals(BASE_DEFAULT_TYPE, "release")
                && !TextUtils.equals(BASE_DEFAULT_TYPE, "debug");
    }

    public boolean isRelease(){
        return TextUtils.equals(BASE_DEFAULT_TYPE, "release");
    }
    public boolean isReleaseServer(){
        return false;}

    public boolean isReleaseTest(){
        return TextUtils.equals(BASE_DEFAULT_TYPE, "releaseTest");
    }
    public boolean isMonkey(){
        // Either monkey or monkeyRelease counts; TextUtils.equals makes the match exact and
        // case-sensitive.
        return TextUtils.equals(BASE_DEFAULT_TYPE, "monkey") ||
                TextUtils.equals(BASE_DEFAULT_TYPE, "monkeyRelease");
    }
    public String getBaseUrl() {
        return "";
    }

    public boolean getUserServer() {
        return false;
    }

    public boolean getUseOnlineH5() {
        return false;
    }

    public boolean getUseMock() {
        return false;
    }

    public boolean getUploadMock() {
        return false;
    }
    public void updateServer(String params) {

    }


    public void updateWebviewIp(String values) {
    }

}
