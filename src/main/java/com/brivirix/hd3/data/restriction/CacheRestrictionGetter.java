/*
 * Returns the AppConfig fixed at construction, so every get hands back that same instance, null
 * included.
 */
package com.brivirix.hd3.data.restriction;

import com.brivirix.hd3.domain.restriction.AppConfig;
import com.brivirix.hd3.domain.restriction.RestrictionGetter;

public class CacheRestrictionGetter implements RestrictionGetter {
    private final AppConfig appConfig;

    public CacheRestrictionGetter(AppConfig appConfig) {
        this.appConfig = appConfig;
    }


    @Override
    public AppConfig get() {
        return appConfig;
    }
}
