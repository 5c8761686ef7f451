/*
 * Entry point for tracking events: build() returns a holder, and each of its methods returns a new
 * builder, either the generic one or one preset for click, page or performance records.
 */
package com.dalnora.log.axxlog;

/**
 * 埋点接收类
 */
public class AxxLog {
    public static AxxLog build() {
        return new AxxLog();
    }

    public AxxLogBuild buildDefault() {
        return new AxxLogBuild();
    }

    public AxxLogClickBuild buildClick() {
        return new AxxLogClickBuild();
    }

    public AxxLogPageBuild buildPage() {
        return new AxxLogPageBuild();
    }

    public AxxLogPerformanceBuild buildPerformance() {
        return new AxxLogPerformanceBuild();
    }
}
