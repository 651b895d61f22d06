/*
 * Plug-in contract: the activity calls setId with the map key, then initialize.
 */
package com.talmeren.lib.core;

/**
 * A plug-in that Cocos2dxActivityWrapper creates, names and initializes at start.
 */
public interface IPlugin {
    void initialize();

    void setId(String id);
}
