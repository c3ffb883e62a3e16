package com.baidu.game.publish.base;

/**
 * Marks a type that carries SDK settings.
 */
public interface SettingProvider {
}
