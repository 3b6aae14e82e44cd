package com.bytedance.ttgame.module.share.api;

/**
 * The share module's service type. BridgeModuleRegistrar probes for it by name: when it loads,
 * the JS share module is registered. The share work itself is done by app.main.ShareManager.
 */
public interface IShareService {
}
