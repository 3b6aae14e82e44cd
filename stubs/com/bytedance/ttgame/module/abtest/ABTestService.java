// Stand-in for the outside A/B test SDK behind IABTestService: keeps the registered experiments and
// answers each one's default (no experiment server here to hand out other values).
package com.bytedance.ttgame.module.abtest;

import com.bytedance.ttgame.module.abtest.api.IABTestService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ABTestService implements IABTestService {
    private final Map<String, String> defaults = new ConcurrentHashMap<>();

    @Override
    public void registerExperiment(String key, String desc, String owner, String defaultValue) {
        if (key != null && defaultValue != null) {
            defaults.put(key, defaultValue);
        }
    }

    @Override
    public String getExperimentValue(String key) {
        return key == null ? null : defaults.get(key);
    }
}
