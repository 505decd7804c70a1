/*
 * Pairs an agentId with an agentName. Neither field has a setter.
 */
package com.fendevik.module_old.ui.entity;

/**
 * One publishing house.
 */
public class PublishEntity {
    private int agentId;
    private String agentName;

    public int getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }
}
