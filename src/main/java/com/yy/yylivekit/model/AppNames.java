/*
 * Holds an application name and a business name; the constructor rejects any app name not made
 * only of ASCII letters, digits, underscores and dots.
 */
package com.yy.yylivekit.model;

import junit.framework.Assert;

/**
 * 单个客户端组织架构：应用-业务-模块(yymm)-场景
 *
 * 对应到日志架构：应用名-业务-模块-场景
 */
public class AppNames {

    /**
     * 应用名，仅支持字母、数字、下划线和点
     */
    public final String app;
    /**
     * 业务名
     */
    public final String business;

    public AppNames(String app, String business) {
        // The assertion fails on an empty string, because the pattern needs at least one
        // character; a null app throws from matches before the assertion runs.
        Assert.assertTrue("应用名可能用于日志文件夹的命名等，为避免中文字符可能引入的BUG，仅支持标准的变量命名规范",
                app.matches("^[A-Za-z0-9_.]+$"));

        this.app = app;
        this.business = business;
    }

    @Override
    public String toString() {
        return "AppNames{" +
                "app='" + app + '\'' +
                ", business='" + business + '\'' +
                '}';
    }
}
