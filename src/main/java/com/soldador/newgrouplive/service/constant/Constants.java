/*
 * Holds app-wide strings: the consent text, the two agreement titles it quotes, the web pages for
 * those agreements, one key name and a shared-preferences file name. The fields other than
 * ISPRIVACYSHOW and SHAREDPREFERENCE_NAME are not final, so any code can reassign them at run
 * time.
 */
package com.soldador.newgrouplive.service.constant;

public class Constants {

    public static String userProtocal_key = "《用户服务协议》";
    public static String privacyProtocal_key = "《隐私政策》";

    /**
     * The text contains userProtocal_key and privacyProtocal_key exactly as written, so editing a
     * title here without editing the matching key breaks that match.
     */
    public static String protocalContent = "欢迎您进入星辰在线课直播课堂。为了您更好的小组课上课体验，APP会在主讲老师上课期间开启您的摄像头，您可以主动关闭它。上课期间，APP也可能使用您的麦克风用于课堂互动。未经您的同意，我们不会向第三方共享或获取您的个人信息。\r\n" +
            "进入课堂前，请您仔细阅读并同意《用户服务协议》和《隐私政策》。让我们共同开始今天的学习吧。";

    public static String agreement_userService = "https://static.example/app-resource/student/agreement_userService.html";

    public static String agreement_privacy = "https://static.example/app/html/agreement_privacy.html";

    public static class PostKey{

        public static final String ISPRIVACYSHOW = "isPrivacyShow";

    }



    public static final String SHAREDPREFERENCE_NAME = "study_center";

}
