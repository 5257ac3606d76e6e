/*
 * Applies a managed app configuration (AppConfig) to stored accounts, host auth records, policies,
 * signatures and branding logos, and compares it against the compliance snapshot applied before
 * (NxCompliance). The change checks (isHostAuthRecvChanged, isHostAuthSendChanged and the
 * shouldBe… methods) read the config, the snapshot and stored rows, and only return booleans or
 * log. The update… methods write through repositories and managers that the constructor takes once
 * from DomainFactory. Account loops split on flag bit 0x2000000: updateSecondaryHostIfNeed
 * processes only accounts that have it, while the secondary restriction and secondary domain
 * passes process only accounts without it. Branding logos are fetched on the RxJava io scheduler
 * without waiting for the result.
 */
package com.brivirix.hd3.data.restriction;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.mail.common.base.Strings;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.UserAgent;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.entity.PolicyEntity;
import com.brivirix.hd3.domain.extension.StringExtensionsKt;
import com.brivirix.hd3.domain.manager.BitmapManager;
import com.brivirix.hd3.domain.manager.SecurityPolicyManager;
import com.brivirix.hd3.domain.model.AppEmailServiceProvider;
import com.brivirix.hd3.domain.model.LogoType;
import com.brivirix.hd3.domain.model.ProxyInfo;
import com.brivirix.hd3.domain.oauth.schema.ADALConfig;
import com.brivirix.hd3.domain.platform.cypher.SecureStringKt;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.HostAuthRepository;
import com.brivirix.hd3.domain.repository.LDAPRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.repository.PolicyRepository;
import com.brivirix.hd3.domain.repository.SignatureRepository;
import com.brivirix.hd3.domain.repository.WipeDataRepository;
import com.brivirix.hd3.domain.restriction.AppConfig;
import com.brivirix.hd3.domain.restriction.NxCompliance;
import com.brivirix.hd3.domain.status.restriction.AppConfigHostAuthConfiguration;
import com.brivirix.hd3.domain.status.restriction.AppSMTPConfiguration;
import com.brivirix.hd3.domain.status.restriction.AppTransportSecurity;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Holds no mutable state of its own: every field is final, and each call decides from appConfig,
 * the given snapshot and the current repository data.
 */
class AppConfigChangeDelegate {
    /**
     * Used by applyAppConfig, which has no Context parameter; the other public methods receive
     * their own context argument.
     */
    private final Context context;
    private final AppConfig appConfig;
    private final AccountRepository accountRepository;
    private final HostAuthRepository hostAuthRepository;
    private final SecurityPolicyManager securityPolicyManager;
    private final SignatureRepository signatureRepository;
    private final LDAPRepository ldapRepository;
    private final PolicyRepository policyRepository;
    private final WipeDataRepository wipeRepository;
    private final MessageRepository messageRepository;
    private final BitmapManager bitmapManager;

    /**
     * Each repository and manager is fetched from the factory once here and reused for every call
     * on this delegate.
     */
    AppConfigChangeDelegate(Context context, DomainFactory factory, AppConfig appConfig) {
        this.accountRepository = factory.getAccountRepository();
        this.hostAuthRepository = factory.getHostAuthRepository();
        this.securityPolicyManager = factory.getSecurityPolicyManager();
        this.signatureRepository = factory.getSignatureRepository();
        this.ldapRepository = factory.getLDAPRepository();
        this.policyRepository = factory.getPolicyRepository();
        this.wipeRepository = factory.getWipeDataRepository();
        this.messageRepository = factory.getMessageRepository();
        this.bitmapManager = factory.getBitmapManager();
        this.context = context;
        this.appConfig = appConfig;
    }

    /**
     * For each account with flag bit 0x2000000, except the one whose email equals the configured
     * user email, rewrites the receive host auth's address and proxy to follow the secondary host
     * setting. Returns true if at least one address or proxy value differs from what was stored.
     */
    public boolean updateSecondaryHostIfNeed(final Context context) {
        final String newHost = appConfig.getSecondaryHost();
        // "*" or an empty value means no secondary host restriction, so no account is touched and
        // the result is false.
        if ("*".equals(newHost) || TextUtils.isEmpty(newHost)) {
            // Unlimited secondary host.
            return false;
        }

        boolean changed = false;
        // The host list derived from newHost decides below whether newHost is treated as several
        // allowed hosts or as a single host.
        final List<String> hostList = StringExtensionsKt.hostList(newHost);
        final List<AccountEntity> accounts = accountRepository.getAccounts();
        // Read once before the loop, so every account in this pass is judged against the same
        // proxy setting.
        final boolean whenUseAllAccountProxy = appConfig.isUseProxyAllAccount();
        for (final AccountEntity account : accounts) {
            if ((account.getFlags() & 0x2000000) == 0) {
                // Only accounts with flag 0x2000000 are updated.
                continue;
            }

            // Looked up through the account's receive host auth key; an account without a matching
            // row is skipped and never counted as changed.
            HostAuthEntity hostAuth = hostAuthRepository.getHostAuthWithId(account.getHostAuthKeyRecv());
            if (hostAuth == null) {
                continue;
            }

            if (TextUtils.equals(account.getEmailAddress(), appConfig.getUserEmail())) {
                // primary account.
                continue;
            }

            final ContentValues contentValues = new ContentValues();

            // Both values start as the stored ones, so an account that falls into no branch below
            // is written back unchanged.
            String proxyInfo = hostAuth.getProxyInfo();
            String newExchangeServerInfo = hostAuth.getAddress();

            // Proxy rule: no stored proxy with the flag set takes the configured proxy, but only
            // if ProxyInfo.validate accepts it; a stored proxy with the flag unset is cleared. In
            // the other two cases the stored proxy is kept, so a stored proxy is not replaced by a
            // different configured one while the flag stays set.
            if (TextUtils.isEmpty(hostAuth.getProxyInfo()) && whenUseAllAccountProxy) {
                // If proxy does not exists and 'whenUseAllAccountProxy' configuration exists,
                // Convert immediately.
                if (ProxyInfo.validate(appConfig.getAppProxyConfigurations())) {
                    proxyInfo = appConfig.getAppProxyConfigurations();
                }
            } else if (!TextUtils.isEmpty(hostAuth.getProxyInfo()) && !whenUseAllAccountProxy) {
                // If proxy exists, but 'whenUseAllAccountProxy' configuration does not exists,
                // Remove it immediately.
                proxyInfo = "";
            }

            // Several hosts: an address in the list (ignoring case) is kept, otherwise OAuth
            // accounts are skipped with no write and other accounts get an empty address. One
            // host: an exact match is kept, otherwise the address becomes newHost. Example:
            // newHost "mail.a.com" and stored "mail.b.com" gives "mail.a.com" and marks the pass
            // as changed.
            if (StringExtensionsKt.hasMultipleValues(hostList)){
                if (StringExtensionsKt.containsIgnoreCase(hostList, hostAuth.getAddress())) {
                    // ok multi host list.
                } else {
                    if (hostAuth.isOAuthType()) {
                        // Oauth type, skip the account.
                        continue;
                    }
                    // Not available host address
                    newExchangeServerInfo = "";
                }
            } else if (TextUtils.equals(hostAuth.getAddress(), newHost)) {

            } else {
                newExchangeServerInfo = newHost;
            }

            // A differing address or a differing proxy is enough to report the pass as changed.
            if (!TextUtils.equals(newExchangeServerInfo, hostAuth.getAddress())
                    || !TextUtils.equals(proxyInfo, hostAuth.getProxyInfo())) {
                changed = true;
            }
            // Runs for every account that reached this point, so rows are rewritten even when
            // neither value differs.
            hostAuthRepository.updateHostInfo(newExchangeServerInfo, proxyInfo, hostAuth.getId());
        }
        return changed;
    }

    /**
     * Passes the reason message on to SecurityPolicyManager.remoteWipeLocal.
     */
    private void remoteWipeLocal(final Context context, String msg) {
        securityPolicyManager.remoteWipeLocal(msg);
    }

    /**
     * Uses NxCompliance.DEFAULT as the previous state, so logo decisions compare against the
     * default snapshot's logo values and not against the last applied configuration.
     */
    protected void applyAppConfigInternal(Context context) {
        NxCompliance previousNxCompliance = NxCompliance.DEFAULT;

        enforceEncryptionStorageIfNeed(context);
        updateBrandingColor(context, previousNxCompliance);
        // Downloads the branding logos in the background.
        requestBrandingIfNeed(context, previousNxCompliance);
        // Only a null signature is skipped; an empty string is still written as the default
        // signature.
        if (appConfig.getSignature() != null) {
            signatureRepository.updateDefaultSignature(appConfig.getSignature());
        }
    }

    /**
     * True for any non-null, non-empty logo value.
     */
    private boolean hasLogo(String logo) {
        if (!TextUtils.isEmpty(logo)) {
            return true;
        }
        return false;
    }

    /**
     * Has three outcomes: with no current logo, an existing file is deleted; if the logo matches
     * the previous one and the file exists, nothing happens; otherwise the logo is downloaded into
     * logoFile. A null previousLogo never matches, so the logo is downloaded again even when the
     * file is already present.
     */
    private void downloadBrandingLogo(final Context context,
                                      String previousLogo,
                                      final String currentLogo,
                                      final File logoFile,
                                      final LogoType logoType) {
        if (!hasLogo(currentLogo)) {
            if (logoFile.exists()) {
                logoFile.delete();
                clearLogo(context, logoType);
            }
            return;
        }

        // Example: previous "a" and current "a" with the file present returns here; if the file
        // was removed, the same logo is downloaded again.
        if (previousLogo != null && TextUtils.equals(previousLogo, currentLogo)) {
            if (logoFile.exists()) {
                return;
            }
        }

        // The callback tells the controller where to write the file and runs clearLogo only when
        // it reports a successful download.
        NxBrandingController nxBrandingController = new NxBrandingController(context, bitmapManager, new NxBrandingController.BrandingCallback() {
            @Override
            public void onFinished(boolean downloaded) {
                if (downloaded) {
                    clearLogo(context, logoType);
                }

            }

            @Override
            public File getOutputFile() {
                return logoFile;
            }
        });
        nxBrandingController.downloadIcon(currentLogo);
    }

    private void clearLogo(Context context, LogoType logoType) {
    }

    /**
     * If a default account exists (id other than -1) and the config is not valid, a local wipe is
     * requested first; the internal apply runs in both cases.
     */
    public void applyAppConfig(AccountEntity account) {
        long defaultAccountId = accountRepository.getDefaultAccountId();
        if (defaultAccountId != -1 && !appConfig.isValid()) {
            remoteWipeLocal(context, "restriction - no compliance account (valid)");
        }
        applyAppConfigInternal(context);
    }

    public void updateBrandingColor(final Context context, final NxCompliance oldCompliance) {
    }

    /**
     * Activate user's global default signature.
     */
    public void activateGlobalDefaultValue(Context context, NxCompliance previousCompliance) {
        // A null snapshot signature is treated as empty, so a configured signature that matches
        // the previous one, or is empty like it, causes no write.
        String previousSignature = "";
        if (previousCompliance.getUserSignature() != null) {
            previousSignature = previousCompliance.getUserSignature();
        }

        if (!TextUtils.equals(appConfig.getSignature(), previousSignature)) {
            signatureRepository.updateDefaultSignature(appConfig.getSignature());
        }
    }

    public boolean enforceEncryptionStorageIfNeed(final Context context) {
        return false;
    }

    public void requestBrandingIfNeed(final Context context, final NxCompliance previousCompliance) {
        // The three logos are handled one after another inside one background action, in the order
        // main, dark, splash; the caller returns at once and gets no result.
        Completable.fromAction(() -> {
            String prevLogo;
            String prevSplashLogo;
            String prevDarkLogo;

            // With no previous compliance every previous logo is null, which makes
            // downloadBrandingLogo fetch each configured logo again.
            if (previousCompliance != null) {
                prevLogo = previousCompliance.getBrandingLogo();
                prevSplashLogo = previousCompliance.getBrandingSplashLogo();
                prevDarkLogo = previousCompliance.getBrandingLogoForDark();
            } else {
                prevLogo = null;
                prevSplashLogo = null;
                prevDarkLogo = null;
            }

            downloadBrandingLogo(context, prevLogo, appConfig.getBrandingLogo(), AppConfig.getLogoFile(context), LogoType.BrandingLogo);
            downloadBrandingLogo(context, prevDarkLogo, appConfig.getBrandingLogoForDark(), AppConfig.getDarkLogoFile(context), LogoType.BrandingDarkLogo);
            downloadBrandingLogo(context, prevSplashLogo, appConfig.getBrandingSplashLogo(), AppConfig.getSplashLogoFile(context), LogoType.SplashLogo);
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Relies on AppSMTPConfiguration equality; two null configurations count as unchanged.
     */
    public boolean isHostAuthSendChanged(NxCompliance previousNxCompliance) {
        final AppSMTPConfiguration newConfig = appConfig.getSMTPConfiguration();
        final AppSMTPConfiguration oldConfig = previousNxCompliance.getAppSMTPConfiguration();
        if (Objects.equals(newConfig, oldConfig)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true at the first difference it finds, checking in this order: login id, IMAP prefix
     * path, proxy, host address, password, port, and finally flags, user agent extra, user agent
     * and device type together.
     */
    public boolean isHostAuthRecvChanged(HostAuthEntity previousHostAuth, NxCompliance previousNxCompliance) {
        final int expectedPort;
        final int expectedFlags;
        String expectedDeviceType;

        // The expected port and flags come from AppConfigHostAuthConfiguration for the configured
        // provider; the expected device type falls back to "Desktop" when none is configured.
        final AppConfigHostAuthConfiguration hostAuthConfiguration = new AppConfigHostAuthConfiguration(appConfig, appConfig.getAppEmailServiceProvider());
        expectedPort = hostAuthConfiguration.getPort();
        expectedFlags = hostAuthConfiguration.getFlags();
        expectedDeviceType = "Desktop";

        if (!TextUtils.isEmpty(appConfig.getDeviceType())) {
            expectedDeviceType = appConfig.getDeviceType();
        }

        // A configured user agent prefix takes precedence over a full user agent. Neither is
        // compared when the stored user agent is empty, and in that case equalString stays true.
        boolean equalString = true;
        if (!TextUtils.isEmpty(appConfig.getUserAgentPrefix()) &&
                !TextUtils.isEmpty(previousHostAuth.getUserAgent())) {
            equalString = previousHostAuth.getUserAgent().startsWith(appConfig.getUserAgentPrefix());
        } else if (!TextUtils.isEmpty(appConfig.getUserAgent()) &&
                !TextUtils.isEmpty(previousHostAuth.getUserAgent())) {
            equalString = previousHostAuth.getUserAgent().equals(appConfig.getUserAgent());
        }

        // The reference host is the stored address, or the snapshot's host when the snapshot has
        // one.
        String imapSmtpAddress = previousHostAuth.getAddress();

        // imapSmtpAddress가 변경되었을때, 즉 자동 설정된 Host과 새로 설정된 Host가 다를 경우가 있다.
        if (!TextUtils.isEmpty(previousNxCompliance.getHost())) {
            imapSmtpAddress = previousNxCompliance.getHost();
        }

        // Default account의 domain과 login값으로 체크해야 한다.
        String defaultDomain = appConfig.getUserName();
        if (!TextUtils.isEmpty(appConfig.getUserDomain()) && !TextUtils.isEmpty(appConfig.getUserName())) {
            defaultDomain = appConfig.getUserDomain() + "\\" + appConfig.getUserName();
        }

        // The login is compared only when the configured domain list does not hold multiple
        // values, because with several domains no single expected login exists.
        if (!TextUtils.isEmpty(defaultDomain)) {
            List<String> userDomains = appConfig.getDomains(appConfig.getUserDomain());
            if (!StringExtensionsKt.hasMultipleValues(userDomains)) {
                if (!TextUtils.equals(previousHostAuth.getLoginId(), defaultDomain)) {
                    return true;
                }
            }
        }

        // previousHost holds the configured host, falling back to the reference host when no host
        // is configured.
        final String previousHost = TextUtils.isEmpty(appConfig.getHost())
                ? imapSmtpAddress : appConfig.getHost();

        int previousPort = previousHostAuth.getPort();

        // A stored port of -1 with flag bit 1 is compared as 443. Example: port -1 with flags 0x1
        // compares 443 with expectedPort.
        if (previousPort == -1 && (previousHostAuth.getFlags() & 1) != 0) {
            previousPort = 443;
        }

        // The IMAP prefix path is checked only when the expected flags include bit 0x40, and it is
        // compared with the snapshot's value, not with the stored row.
        if ((expectedFlags & 0x40) != 0
                && !TextUtils.equals(previousNxCompliance.appImapPathPrefix, appConfig.getAppImapPrefixPath())) {
            LogTimber.i("ImapPrefix Changed");
            return true;
        }

        // Any difference between the configured proxy and the stored proxy counts as a change.
        if (!StringExtensionsKt.equalString(appConfig.getAppProxyConfigurations(), previousHostAuth.getProxyInfo())) {
            LogTimber.i("ProxyInfo Changed");
            return true;
        }

        // The address is compared only when isHostCheck allows it and a single host is configured.
        if (isHostCheck(imapSmtpAddress) &&
                !TextUtils.equals(imapSmtpAddress, previousHost) &&
                !appConfig.hasMultipleHostList()) {
            LogTimber.tag("hostAuth[changed]").i("Address Changed %s != %s", imapSmtpAddress, previousHost);
            return true;
        }

        // The password is compared only when one is configured, and it is compared with the
        // snapshot's password rather than with the stored row.
        if (!TextUtils.isEmpty(appConfig.getPassword())) {
            if (!StringExtensionsKt.equalString(previousNxCompliance.getUserPassword(), appConfig.getPassword())) {
                return true;
            }
        }

        // The port is not compared for the GoogleWorkspace provider.
        if (appConfig.getAppEmailServiceProvider() != AppEmailServiceProvider.GoogleWorkspace) {
            if (previousPort != expectedPort) {
                LogTimber.tag("hostAuth[changed]").i("Port Changed %d != %d", previousPort, expectedPort);
                return true;
            }
        }

        // Bits 0x24 are cleared from the stored flags only, so they never cause a change by
        // themselves. Example: stored 0x25 becomes 0x01 and equals an expected 0x01.
        int previousFlags = previousHostAuth.getFlags();

        // ignore some flags option.
        previousFlags &= ~0x24;

        return previousFlags != expectedFlags
                || !TextUtils.equals(appConfig.getUserAgentExtraInfo(), previousHostAuth.getUserAgentExtra())
                || !equalString
                || !isEqualDeviceType(previousHostAuth.getDeviceType(), expectedDeviceType);
    }

    /**
     * Sets the outgoing host auth from the config. The login becomes the user name alone, without
     * a domain prefix; the password is replaced only when one is configured and differs from the
     * stored one.
     */
    public void updateHostAuthSendRestriction(final Context context, HostAuthEntity targetHostAuth, NxCompliance previousNxCompliance) {
        String defaultDomain = appConfig.getUserName();
        if (!TextUtils.isEmpty(defaultDomain)) {
            List<String> userDomains = appConfig.getDomains(appConfig.getUserDomain());
            if (!StringExtensionsKt.hasMultipleValues(userDomains)) {
                targetHostAuth.setLoginId(defaultDomain);
            }
        }

        if (!TextUtils.isEmpty(appConfig.getPassword())) {
            if (!appConfig.getPassword().equals(targetHostAuth.getPassword())) {
                targetHostAuth.setPassword(SecureStringKt.toSecureString(appConfig.getPassword()));
            }
        }

        final AppSMTPConfiguration configuration = appConfig.getSMTPConfiguration();
        // Without an SMTP configuration nothing below runs and updateHostInfo is not called.
        if (configuration == null) return;

        String updateSMTPAddress = configuration.getServerAddress();
        int updateSMTPPort = configuration.getPort();
        AppTransportSecurity updateSMTPFlags = configuration.getTransportSecurity();

        // The SMTP address is replaced only when isHostCheck allows it and an address is
        // configured; otherwise the stored address stays.
        if (isHostCheck(targetHostAuth.getAddress()) && !TextUtils.isEmpty(updateSMTPAddress)) {
            // SMTP는 설정된 SMTP address를 사용 & SelectiveAuth가 아닌 경우만
            targetHostAuth.setAddress(updateSMTPAddress);
        }
        // A configured port above 0 wins; otherwise the transport security's default SMTP port is
        // used.
        if (updateSMTPPort > 0) {
            targetHostAuth.setPort(updateSMTPPort);
        } else {
            targetHostAuth.setPort(updateSMTPFlags.getSmtpDefaultPort());
        }

        // Proxy and flags are always overwritten, the flags coming from the configured transport
        // security.
        targetHostAuth.setProxyInfo(appConfig.getAppProxyConfigurations());

        int expectedFlag = updateSMTPFlags.getHostAuthFlag();
        targetHostAuth.setFlags(expectedFlag);
        hostAuthRepository.updateHostInfo(targetHostAuth, targetHostAuth.getId());
    }

    /**
     * Writes into the receive host auth the same fields that isHostAuthRecvChanged compares, then
     * saves the row once at the end.
     */
    public void updateHostAuthRecvRestriction(final Context context, HostAuthEntity targetHostAuth, NxCompliance previousNxCompliance) {
        final AppConfigHostAuthConfiguration hostAuthConfiguration = new AppConfigHostAuthConfiguration(appConfig, appConfig.getAppEmailServiceProvider());

        String defaultDomain = appConfig.getUserName();
        if (!TextUtils.isEmpty(appConfig.getUserDomain())) {
            defaultDomain = appConfig.getUserDomain() + "\\" + appConfig.getUserName();
        }

        if (!TextUtils.isEmpty(defaultDomain)) {
            List<String> userDomains = appConfig.getDomains(appConfig.getUserDomain());
            if (!StringExtensionsKt.hasMultipleValues(userDomains)) {
                targetHostAuth.setLoginId(defaultDomain);
            }
        }

        if (!TextUtils.isEmpty(appConfig.getPassword())) {
            if (!appConfig.getPassword().equals(targetHostAuth.getPassword())) {
                targetHostAuth.setPassword(SecureStringKt.toSecureString(appConfig.getPassword()));
            }
        }

        // The address is replaced only when isHostCheck allows it, a host is configured, a single
        // host is set, and the reference host (the snapshot host, otherwise the stored address)
        // differs. Example: snapshot host "a", configured "a" and stored "b" leaves "b" in place.
        if (isHostCheck(targetHostAuth.getAddress()) && !TextUtils.isEmpty(appConfig.getHost())) {
            if (!appConfig.hasMultipleHostList()) {
                String host = targetHostAuth.getAddress();
                if (!TextUtils.isEmpty(previousNxCompliance.getHost())) {
                    host = previousNxCompliance.getHost();
                }
                if (host == null || !host.equals(appConfig.getHost())) {
                    targetHostAuth.setAddress(appConfig.getHost());
                }
            }
        }

        // A configured port above 0 wins; otherwise the provider's default port from
        // hostAuthConfiguration is used.
        if (appConfig.getPort() > 0) {
            targetHostAuth.setPort(appConfig.getPort());
        } else {
            targetHostAuth.setPort(hostAuthConfiguration.getPort());
        }

        int expectedFlag = 0;

        // The user agent is only adjusted when one is already stored. A configured prefix
        // regenerates it with UserAgent.get; otherwise a configured full user agent is copied.
        if (!TextUtils.isEmpty(targetHostAuth.getUserAgent())) {
            if (!TextUtils.isEmpty(appConfig.getUserAgentPrefix())) {
                if (targetHostAuth.getUserAgent() == null || !targetHostAuth.getUserAgent().startsWith(appConfig.getUserAgentPrefix())) {
                    targetHostAuth.setUserAgent(UserAgent.get(context, appConfig.getUserAgentPrefix()));
                }
            } else if (!TextUtils.isEmpty(appConfig.getUserAgent())) {
                if (targetHostAuth.getUserAgent() == null || !targetHostAuth.getUserAgent().equals(appConfig.getUserAgent())) {
                    targetHostAuth.setUserAgent(appConfig.getUserAgent());
                }
            }
        }

        // User agent extra, proxy and flags are taken from the config on every call, whether or
        // not they differ.
        targetHostAuth.setUserAgentExtra(appConfig.getUserAgentExtraInfo());
        targetHostAuth.setProxyInfo(appConfig.getAppProxyConfigurations());
        expectedFlag = hostAuthConfiguration.getFlags();
        targetHostAuth.setFlags(expectedFlag);

        // The IMAP prefix path is stored in the host auth's domain field.
        targetHostAuth.setDomain(appConfig.getAppImapPrefixPath());

        // The device type falls back to "Desktop", the same fallback that isEqualDeviceType uses.
        String deviceType = "Desktop";
        if (!TextUtils.isEmpty(appConfig.getDeviceType())) {
            deviceType = appConfig.getDeviceType();
        }
        targetHostAuth.setDeviceType(deviceType);

        hostAuthRepository.updateHostInfo(targetHostAuth, targetHostAuth.getId());
    }

    public void activateLocalLicenceIfNeed(Context context) {
    }

    public void activateLicenceIfNeed(Context context,
                                      String emailAddress,
                                      NxCompliance previousCompliance,
                                      boolean force,
                                      boolean notify) {
    }

    public boolean shouldBeDelete(Context context, AccountEntity account, HostAuthEntity targetHostAuth, NxCompliance previousNxCompliance) {
        return false;
    }

    public void contactsFieldLevelChanged(Context context) {
    }

    /**
     * Compares the config with the snapshot and collects the display name, EWS URL and EWS
     * trust-all setting, writing them in a single updateAccountInfo call when any of them changed.
     * The vault settings and the common sync restrictions are written by their own calls, and
     * common restriction changes do not affect the returned value.
     */
    public boolean updateAccountRestrictionIfNeed(Context context,
            AccountEntity account,
            NxCompliance previousNxCompliance) {
        boolean changed = false;
        final ContentValues values = new ContentValues();

        // When the vault configuration changes it is parsed; any exception resets the URL to empty
        // and trust-all to false, and those values are still written.
        if (!StringExtensionsKt.equalString(appConfig.getAppVeritasEvConfigurations(),
                previousNxCompliance.getAppVeritasEvConfigurations())) {
            boolean vaultTrustAll = false;
            String vaultBaseUrl = "";

            try {
                VeritasConfigurations configurations = VeritasConfigurations.createJson(appConfig.getAppVeritasEvConfigurations());
                vaultBaseUrl = configurations.getUrl().toString();
                vaultTrustAll = configurations.isTrustAll();
            } catch (Exception e) {
                LogTimber.wtf(e, "updateAccountRestrictionIfNeed \n");
                e.printStackTrace();
                vaultBaseUrl = "";
                vaultTrustAll = false;
            }


            // Vault shortcuts are cleared only when the account has no vault URL yet.
            if (TextUtils.isEmpty(account.getEvUrl())) {
                // Now, configuration exists. so clean up all shortcuts.
                messageRepository.clearVaultShortcut(account);
            }

            // enterprise vault에 대한 url과, 활성화 여부는 항상 변경 시키기.
            accountRepository.updateVeritasConfiguration(vaultBaseUrl, vaultTrustAll, account.getId());
            changed = true;
        }

        String displayName = account.getDisplayName();

        // A changed global display name always marks the account as changed. The account name is
        // replaced only if it still equals the old snapshot name and the new one is non-empty.
        // Example: snapshot "Work", account "Work" and config "Office" gives "Office"; an account
        // named "Mine" keeps its name.
        if (!TextUtils.equals(appConfig.getDisplayName(), previousNxCompliance.getUserDisplayName())) {
            // Global account name이 변경되었다. account name이 이전 nxcompliance 값과 같아야 하면
            if (TextUtils.equals(account.getDisplayName(), previousNxCompliance.getUserDisplayName())
                    && !TextUtils.isEmpty(appConfig.getDisplayName())) {
                displayName = appConfig.getDisplayName();
            }
            changed = true;
        }

        setupCommonRestrictionIfNeed(context, account, previousNxCompliance);

        updateBrandingColor(context, previousNxCompliance);

        String ewsUrl = account.getEwsUrl();
        boolean ewsTrustAll = account.getEwsUseTrustAll();

        // When the EWS address differs from the snapshot, the account takes the configured
        // address, or an empty one when none is configured.
        if (!StringExtensionsKt.equalString(previousNxCompliance.getEwsUrl(),
                appConfig.getAppServiceEWSAddress())) {

            if (TextUtils.isEmpty(appConfig.getAppServiceEWSAddress())) {
                ewsUrl = "";
            } else {
                ewsUrl = appConfig.getAppServiceEWSAddress();
            }
            changed = true;
        }

        // Trust-all is compared with the account's current value rather than with the snapshot.
        if (account.getEwsUseTrustAll() != appConfig.isSSLTrustAll()) {
            ewsTrustAll = appConfig.isSSLTrustAll();
            changed = true;
        }

        if (changed) {
            accountRepository.updateAccountInfo(displayName, ewsUrl, ewsTrustAll, account.getId());
            LogTimber.tag("restriction").i("AccountRestriction changed");
        }
        return changed;
    }

    /**
     * Applies only the common sync restrictions to one account.
     */
    private void updateSecondaryAccountRestrictionIfNeed(Context context,
            AccountEntity account,
            NxCompliance previousNxCompliance) {
        setupCommonRestrictionIfNeed(context, account, previousNxCompliance);
    }

    /**
     * Restricts syncing to system storage. When the calendar or contacts permission changed
     * against the snapshot and is now disallowed, bit 2 or bit 1 is added to the sync flags; this
     * method only adds these bits, never clears them. Example: flags 0 with the calendar newly
     * disallowed gives 2 and writes it.
     */
    private void setupCommonRestrictionIfNeed(Context context,
            AccountEntity account,
            NxCompliance previousNxCompliance) {
        int systemFlags = account.getSyncFlags();

        boolean changedUpdate = false;

        int expectedSystemFlags;
        boolean expectedSyncWhenRoaming;

        if (appConfig.getAllowSyncSystemCalendarStorage()
                != previousNxCompliance.isAllowSyncSystemCalendarStorage()) {
            if (!appConfig.getAllowSyncSystemCalendarStorage()) {
                systemFlags |= 2;
            }
        }

        if (appConfig.getAllowSyncSystemContactsStorage()
                != previousNxCompliance.isAllowSyncSystemContactsStorage()) {
            if (!appConfig.getAllowSyncSystemContactsStorage()) {
                systemFlags |= 1;
            }
        }

        expectedSystemFlags = account.getSyncFlags();
        expectedSyncWhenRoaming = account.getUserSyncWhenRoaming();

        if (systemFlags != account.getSyncFlags()) {
            // systemFlags가 변경되었고.
            expectedSystemFlags = systemFlags;
            changedUpdate = true;
        }

        // Roaming sync is enforced only when configured; a config value of 1 means on, and any
        // other value means off.
        if (appConfig.getEnforceSyncWhenRoaming()) {
            boolean userSyncWhenRoaming = appConfig.getUserSyncWhenRoaming() == 1 ? true : false;
            if (account.getUserSyncWhenRoaming() != userSyncWhenRoaming) {
                expectedSyncWhenRoaming = userSyncWhenRoaming;
                changedUpdate = true;
            }
        }

        // Flags and roaming are written together, and only when at least one of them differs from
        // the account.
        if (changedUpdate) {
            accountRepository.updateAccountInfo(expectedSystemFlags, expectedSyncWhenRoaming, account.getId());
        }
    }

    /**
     * Applies the common sync restrictions to every account without flag 0x2000000.
     */
    public void updateSecondaryAccountRestrictionIfNeed(Context context,
            NxCompliance previousNxCompliance) {
        final List<AccountEntity> accounts = accountRepository.getAccounts();
        for (final AccountEntity account : accounts) {
            if ((account.getFlags() & 0x2000000) != 0) {
                continue;
            }

            // Each account comes from one getAccounts snapshot taken before the loop.
            updateSecondaryAccountRestrictionIfNeed(context, account, previousNxCompliance);
        }
    }

    /**
     * Acts only when EWS connectivity goes from allowed to disallowed, removing shared calendar
     * folders from every account. Example: previous true and config false removes them; previous
     * false and config true does nothing.
     */
    public void updateEWSConnectivityIfNeed(Context context, NxCompliance previousNxCompliance) {
        final boolean previousEWSConnectivity = previousNxCompliance.isAllowEWSConnectivity();
        final boolean expectedEWSConnectivity = appConfig.getAllowEWSConnectivity();

        if (previousEWSConnectivity == expectedEWSConnectivity) {
            return;
        }

        if (expectedEWSConnectivity) {
            return;
        }

        final List<AccountEntity> accounts = accountRepository.getAccounts();
        for (final AccountEntity account : accounts) {
            wipeRepository.removeSharedCalendarFolder(account);
        }
    }

    public boolean updateAuthenticationIfNeed(Context context, HostAuthEntity outBoundHostAuth) {
        // Accounts that may choose their authentication, and the GoogleWorkspace, IMAP and
        // RendaVan providers, are never switched between basic and modern authentication.
        if (appConfig.canSelectiveAuthentication()) {
            return false;
        }

        if (appConfig.getAppEmailServiceProvider() == AppEmailServiceProvider.GoogleWorkspace ||
                appConfig.getAppEmailServiceProvider() == AppEmailServiceProvider.IMAP ||
                appConfig.getAppEmailServiceProvider() == AppEmailServiceProvider.RendaVan) {
            return false;
        }

        // Converts the outgoing host auth when its OAuth state differs from the modern
        // authentication setting, and returns true once the conversion has been requested.
        if (outBoundHostAuth.isOAuthType() != appConfig.isUseModernAuthentication()) {
            final ContentValues contentValues = new ContentValues();
            if (appConfig.isUseModernAuthentication()) {
                hostAuthRepository.changeBasicToModern(outBoundHostAuth.getId());
            } else {
                hostAuthRepository.changeModernToBasic(outBoundHostAuth.getId());
            }
            return true;
        }

        return false;
    }

    /**
     * Removes every non-primary account without flag bit 0x2000000 whose email domain (compared
     * ignoring case) is not in the configured secondary domain list. Example: list "a.com" removes
     * an account at domain B.com and keeps one at A.COM. Nothing is removed unless a list is
     * configured, multiple accounts are allowed and the parsed list is non-empty.
     */
    public boolean updateSecondaryEmailDomains(Context context, String currentEmailAddress) {
        if (TextUtils.isEmpty(appConfig.getAppSecondaryEmailDomains())) {
            return false;
        }

        if (!appConfig.isAllowMultiAccount()) {
            return false;
        }

        boolean changed = false;

        final List<AccountEntity> accounts = accountRepository.getAccounts();
        final List<String> domainList = StringExtensionsKt.getEmailDomainList(appConfig.getAppSecondaryEmailDomains());
        if (domainList.isEmpty()) {
            return false;
        }
        for (final AccountEntity account : accounts) {
            if ((account.getFlags() & 0x2000000) != 0) {
                continue;
            }

            String validEmailAddress = account.getEmailAddress();

            // Accounts with no email address are kept, as are accounts further down whose domain
            // cannot be extracted.
            if (TextUtils.isEmpty(validEmailAddress)) {
                continue;
            }

            // currentEmailAddress is dereferenced here, so callers must pass a non-null address.
            if (currentEmailAddress.equalsIgnoreCase(validEmailAddress)) {
                // This is a primary account. skip....
                continue;
            }

            final String domain = Strings.getEmailDomain(validEmailAddress);
            if (TextUtils.isEmpty(domain)) {
                continue;
            }

            boolean find = false;
            for (final String expectedDomain : domainList) {
                if (domain.equalsIgnoreCase(expectedDomain)) {
                    find = true;
                    break;
                }
            }

            if (!find) {
                securityPolicyManager.removeAccount(account.getId(),
                        "This account not allowed to use [Secondary Domain]");
                changed = true;
            }
        }
        return changed;
    }

    /**
     * 패스워드 정책이 바뀌었는지 확인한다.
     */
    public boolean shouldBePasswordPolicy(final Context context,
                                          AccountEntity account,
                                          NxCompliance previousNxCompliance) {
        // passwordEnable -1 only compares the enable value with the snapshot. A value of 1 needs a
        // stored policy with a non-zero mode matching the complexity (0 gives mode 1, anything
        // else mode 2) and equal limits; a value of 0 needs a stored policy with mode 0. Any other
        // value returns false.
        if (appConfig.getPasswordEnable() == -1) {
            // should be changed enable/disable context.
            return previousNxCompliance.getPasswordEnable() != appConfig.getPasswordEnable();
        }

        // should be changed plain text or secure text
        // minimal length or pin
        final PolicyEntity policy = policyRepository.restorePolicyWithId(account.getPolicyKey());
        if (appConfig.getPasswordEnable() == 1) {
            if (policy == null) {
                return true;
            }

            if (policy.getPasswordMode() == 0) {
                return true;
            }

            // Example: complexity 3 with a stored mode of 1 expects mode 2, so the method returns
            // true.
            int expectedPasswordMode;
            if (appConfig.getPasswordComplexity() == 0) {
                expectedPasswordMode = 1;
            } else {
                expectedPasswordMode = 2;
            }

            return policy.getPasswordMode() != expectedPasswordMode
                    || policy.getPasswordMinLength() != appConfig.getPasswordMinLength()
                    || policy.getPasswordExpirationDays() != appConfig.getPasswordExpirationDays()
                    || policy.getPasswordHistory() != appConfig.getPasswordHistory()
                    || policy.getPasswordMaxFails() != appConfig.getPasswordMaxFailed()
                    || policy.getMaxScreenLockTime() != appConfig.getPasswordLockTime()
                    || policy.getPasswordComplexChars() != appConfig.getPasswordComplexChars();

        } else if (appConfig.getPasswordEnable() == 0) {
            if (policy == null) {
                return true;
            }

            if (policy.getPasswordMode() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A change in the ignore-Exchange-policy setting always counts. A change of passwordEnable
     * counts only when the new value is -1. Example: snapshot 1 and config -1 gives true; snapshot
     * -1 and config 0 gives false.
     */
    public boolean shouldBePolicy(NxCompliance previousNxCompliance) {
        if (previousNxCompliance.isIgnoreExchangePolicy() != appConfig.isIgnoreExchangePolicy()) {
            return true;
        }

        if (previousNxCompliance.getPasswordEnable() != appConfig.getPasswordEnable()) {
            return appConfig.getPasswordEnable() == -1;
        }

        return false;
    }

    /**
     * Returns true at the first difference, checking device type, device id prefix, device id,
     * user agent prefix and user agent in that order, and logs a warning for each.
     */
    public boolean shouldBeResync(Context context,
                                  HostAuthEntity hostAuth,
                                  NxCompliance previousNxCompliance) {
        if (!isEqualDeviceType(appConfig.getDeviceType(), hostAuth.getDeviceType())) {
            LogTimber.tag("policy").w("[Resync] DeviceType changed [new:%s, old:%s]",
                    appConfig.getDeviceType(), hostAuth.getDeviceType());
            return true;
        }

        // previousDeviceIdPrefix holds the configured prefix and targetDeviceIdPrefix the
        // snapshot's; null or empty values on either side are normalized to "".
        String previousDeviceIdPrefix = "";
        if (!TextUtils.isEmpty(appConfig.getDeviceIdPrefix())) {
            previousDeviceIdPrefix = appConfig.getDeviceIdPrefix();
        }

        String targetDeviceIdPrefix = "";
        if (!TextUtils.isEmpty(previousNxCompliance.getDeviceIdPrefix())) {
            targetDeviceIdPrefix = previousNxCompliance.getDeviceIdPrefix();
        }

        if (!TextUtils.equals(targetDeviceIdPrefix, previousDeviceIdPrefix)) {
            LogTimber.tag("policy").w("[Resync] DeviceIdPrefix changed");
            Log.w("policy", "[Resync] DeviceIdPrefix changed");
            return true;
        }

        String appConfigDeviceId = "";
        if (!TextUtils.isEmpty(appConfig.getDeviceId())) {
            appConfigDeviceId = appConfig.getDeviceId();
        }

        String previousDeviceId = "";
        if (!TextUtils.isEmpty(previousNxCompliance.getDeviceId())) {
            previousDeviceId = previousNxCompliance.getDeviceId();
        }

        if (!TextUtils.equals(appConfigDeviceId, previousDeviceId)) {
            LogTimber.tag("policy").w("[Resync] DeviceId changed");
            Log.w("policy", "[Resync] DeviceId changed");
            return true;
        }

        // Unlike isHostAuthRecvChanged, the prefix and the full user agent are both checked here,
        // so either can trigger a resync; each check is skipped when no user agent is stored.
        if (!TextUtils.isEmpty(appConfig.getUserAgentPrefix()) &&
                !TextUtils.isEmpty(hostAuth.getUserAgent())) {
            if (!hostAuth.getUserAgent().startsWith(appConfig.getUserAgentPrefix())) {
                LogTimber.tag("policy").w("[Resync] UserAgentPrefix changed");
                Log.w("policy", "[Resync] UserAgentPrefix changed");
                return true;
            }
        }
        if (!TextUtils.isEmpty(appConfig.getUserAgent()) &&
                !TextUtils.isEmpty(hostAuth.getUserAgent())) {
            if (!hostAuth.getUserAgent().equals(appConfig.getUserAgent())) {
                LogTimber.tag("policy").w("[Resync] UserAgent changed");
                Log.w("policy", "[Resync] UserAgent changed");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when selective authentication is not allowed. Otherwise it returns true only
     * when the address differs, ignoring case, from the ADALConfig.DEFAULT host, and a null
     * address also gives true.
     */
    private boolean isHostCheck(String imapSmtpAddress) {

        boolean hostCheck = !appConfig.canSelectiveAuthentication();
        boolean hostValidation = true;

        if (!hostCheck) {
            hostValidation = !(ADALConfig.DEFAULT.getHost().equalsIgnoreCase(imapSmtpAddress));
        }

        return hostValidation;
    }

    /**
     * Treats an empty or null value on either side as "Desktop". Example: null and "Desktop" are
     * equal; "Phone" and "" are not.
     */
    private boolean isEqualDeviceType(String deviceType, String decodeDeviceType) {

        String defaultDeviceType = "";

        boolean isEmpty = TextUtils.isEmpty(decodeDeviceType);
        if (isEmpty) {
            defaultDeviceType = "Desktop";
            decodeDeviceType = defaultDeviceType;
        }

        if (TextUtils.isEmpty(deviceType)) {
            defaultDeviceType = "Desktop";
            deviceType = defaultDeviceType;
        }

        if (!TextUtils.equals(deviceType, decodeDeviceType)) {
            return false;
        }

        return true;
    }
}
