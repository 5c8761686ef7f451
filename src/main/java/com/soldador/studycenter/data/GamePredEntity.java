/*
 * Serializable data model for a game preload response. It holds a list of games, each with an id,
 * a package id, resource and online URLs and a list of resource text entries, plus a list of base
 * packages, each with an id and a download URL. Each game entry also carries course and lesson ids
 * that the sample JSON lacks. They default to "" and are filled in by callers after parsing. Every
 * class declares a fixed serialVersionUID.
 */
package com.soldador.studycenter.data;

import java.io.Serializable;
import java.util.List;

public class GamePredEntity implements Serializable {

    /**
     * Keep this value fixed, because changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7155739445536446627L;

    /**
     * gameList : [{"gameId":292,"packageId":"194d795c-f496-45bb-ba11-ae50e120fc56","resourceUrl":"...","onlineUrl":"...","resourceTxt":["apple","cat"]}]
     * basePackageList : [{"packageId":"b5a8c5c5-642c-4329-b3fc-ddb4c5046bc6","packageUrl":"..."}]
     */

    private List<GameListBean> gameList;
    /**
     * Both lists stay null until set, and the getters return the stored list itself rather than a
     * copy.
     */
    private List<BasePackageListBean> basePackageList;

    public List<GameListBean> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameListBean> gameList) {
        this.gameList = gameList;
    }

    public List<BasePackageListBean> getBasePackageList() {
        return basePackageList;
    }

    public void setBasePackageList(List<BasePackageListBean> basePackageList) {
        this.basePackageList = basePackageList;
    }

    /**
     * The nested beans must themselves be Serializable, or serializing the outer entity with
     * non-empty lists throws NotSerializableException.
     */
    public static class BasePackageListBean implements Serializable {
        /**
         * packageId : b5a8c5c5-642c-4329-b3fc-ddb4c5046bc6
         * packageUrl : 基础包下载地址
         */
        private static final long serialVersionUID = 7437258406044192079L;

        private String packageId;
        private String packageUrl;

        public String getPackageId() {
            return packageId;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }
    }

    public static class GameListBean implements Serializable {
        /**
         * gameId : 292
         * packageId : 194d795c-f496-45bb-ba11-ae50e120fc56
         * resourceUrl : 游戏资源地址
         * onlineUrl : 游戏在线地址
         * resourceTxt : ["apple","cat"]
         */
        private static final long serialVersionUID = -7782677315271723327L;
        /**
         * A long holding a numeric id, such as 292 in the sample.
         */
        private long gameId;
        private String packageId;
        private String resourceUrl;
        private String onlineUrl;
        /**
         * May be null if the response omits it. In the sample it is ["apple","cat"].
         */
        private List<String> resourceTxt;

        /**
         * Unlike the parsed fields, these two start as "" rather than null, so getCurseId and
         * getDiyLessonId return "" until set.
         */
        private String curseId = "";
        private String diyLessonId = "";

        public void setCurseId(String curseId) {
            this.curseId = curseId;
        }

        public String getCurseId() {
            return curseId;
        }

        public void setDiyLessonId(String diyLessonId) {
            this.diyLessonId = diyLessonId;
        }

        public String getDiyLessonId() {
            return diyLessonId;
        }

        public String getPackageId() {
            return packageId;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public long getGameId() {
            return gameId;
        }

        public void setGameId(long gameId) {
            this.gameId = gameId;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public String getOnlineUrl() {
            return onlineUrl;
        }

        public void setOnlineUrl(String onlineUrl) {
            this.onlineUrl = onlineUrl;
        }

        public List<String> getResourceTxt() {
            return resourceTxt;
        }

        public void setResourceTxt(List<String> resourceTxt) {
            this.resourceTxt = resourceTxt;
        }
    }
}
