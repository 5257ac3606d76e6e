/*
 * Works over the store types of AppConfigStore, one of which can be pinned or cleared.
 * requestAppConfig, getAppConfig and refreshAppConfig give or renew the configuration, and
 * applyAppConfig puts one on an account. createChangeManager builds the AppConfigChangeManager
 * that applies a new configuration.
 */
package com.brivirix.hd3.domain.restriction;

import android.os.Bundle;

import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.model.AppConfigStoreType;
import com.brivirix.hd3.domain.model.virtual.Account;
import com.brivirix.hd3.domain.repository.ComplianceRepository;

/**
 * The app configuration that an administrator or the user gives, from the store that is in force
 * (market or personal profile).
 */
public interface AppConfigManager {
    void applyAppConfig(AppConfig appConfig, AccountEntity account);

    AppConfig requestAppConfig();

    AppConfig getAppConfig();

    boolean checkSupportDirectCloud(Account account);

    void clearPinnedStore();

    void updatePinnedStore(AppConfigStoreType storeType);

    boolean isMarketConfig();

    boolean isActive(AppConfigStoreType storeType);

    boolean canRefreshAppConfig();

    AppConfigStoreType getAppStoreType();

    /**
     * Takes the personal settings as a Bundle, the same shape AppConfigStore saves and
     * AppPersonalRestriction reads.
     */
    void updatePersonalAppConfig(Bundle bundle);

    boolean refreshAppConfig();

    AppConfigChangeManager createChangeManager(AppConfig appConfig, ComplianceRepository complianceRepository);

    String toLog();

    void clearData();
}
