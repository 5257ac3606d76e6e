/*
 * Reads the config from the factory's AppConfigManager on each get, so callers see whatever that
 * manager holds at that moment.
 */
package com.brivirix.hd3.data.restriction;

import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.restriction.AppConfig;
import com.brivirix.hd3.domain.restriction.RestrictionGetter;

public class NewRestrictionGetter implements RestrictionGetter {
    private final DomainFactory factory;

    public NewRestrictionGetter(DomainFactory factory) {
        this.factory = factory;
    }

    @Override
    public AppConfig get() {
        return factory.getAppConfigManager().getAppConfig();
    }
}
