package com.soldador.studycenter.data;

import java.util.List;

/** The resources to fetch before a lesson (user/live/interact/topic/preLoad/course). */
public class PreLoadUrlEntity {
    private List<TopicResourcesBean> topicResources;
    private List<BackgroundUrlsBean> backgroundUrls;

    public List<TopicResourcesBean> getTopicResources() { return topicResources; }
    public void setTopicResources(List<TopicResourcesBean> topicResources) { this.topicResources = topicResources; }
    public List<BackgroundUrlsBean> getBackgroundUrls() { return backgroundUrls; }
    public void setBackgroundUrls(List<BackgroundUrlsBean> backgroundUrls) { this.backgroundUrls = backgroundUrls; }

    /** A zip of a topic's page resources. */
    public static class TopicResourcesBean {
        private String resourceUrl;

        public String getResourceUrl() { return resourceUrl; }
        public void setResourceUrl(String resourceUrl) { this.resourceUrl = resourceUrl; }
    }

    /** A background file of the lesson pages. */
    public static class BackgroundUrlsBean {
        private String resourceUrl;

        public String getResourceUrl() { return resourceUrl; }
        public void setResourceUrl(String resourceUrl) { this.resourceUrl = resourceUrl; }
    }
}
