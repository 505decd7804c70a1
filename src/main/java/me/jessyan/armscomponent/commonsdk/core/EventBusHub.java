/*
 * String tags that components share to address EventBus events to one another.
 */
package me.jessyan.armscomponent.commonsdk.core;

/**
 * 保存各个组件间的EventBus的公共Tag
 */

public interface EventBusHub {

    String GANK = "gank";
    String GOLD = "gold";
    String login = "login";
    String APP = "app";
}
