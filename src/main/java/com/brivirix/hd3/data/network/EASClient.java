/*
 * Builds an Exchange ActiveSync HTTP client from a Properties bag and sends requests over one
 * reused NxConnection. The constructor parses the Host value into host, port and path, and writes
 * the path into the static EAS.ACTIVESYNC_PATH. It then loads or creates a host-auth record,
 * merges the SSL, trust-all and SNI flag bits into it, and opens the connection from that record.
 * For Bearer accounts with a stored record it may refresh the OAuth token before returning.
 * execute applies per-request-type timeouts, runs the request, records any X-ReWork-Redirect
 * header and maps failures. The header helpers and getAuth read the fields the constructor left in
 * place.
 */
package com.brivirix.hd3.data.network;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.activesync.protocol.request.EASRequest;
import com.brivirix.hd3.api.activesync.protocol.request.RequestAutodiscover;
import com.brivirix.hd3.api.activesync.protocol.request.RequestOptions;
import com.brivirix.hd3.api.activesync.protocol.request.RequestPing;
import com.brivirix.hd3.api.activesync.protocol.request.RequestSendMail;
import com.brivirix.hd3.api.activesync.protocol.request.RequestSendMail2010;
import com.brivirix.hd3.api.activesync.protocol.request.RequestSmartForward;
import com.brivirix.hd3.api.activesync.protocol.request.RequestSmartForward2010;
import com.brivirix.hd3.api.activesync.protocol.request.RequestSmartReply;
import com.brivirix.hd3.api.activesync.protocol.request.RequestSmartReply2010;
import com.brivirix.hd3.api.base.exception.Exceptions;
import com.brivirix.hd3.api.base.http.NxBasicCredentials;
import com.brivirix.hd3.api.base.http.NxConnection;
import com.brivirix.hd3.api.base.http.NxConnectionManager;
import com.brivirix.hd3.api.base.http.NxConnectionParams;
import com.brivirix.hd3.api.base.http.NxCredentials;
import com.brivirix.hd3.api.base.http.NxEasURL;
import com.brivirix.hd3.api.base.http.NxHttpResponseException;
import com.brivirix.hd3.api.base.http.NxOAuthCredentials;
import com.brivirix.hd3.api.base.protocol.EAS;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.exception.EASClientException;
import com.brivirix.hd3.domain.exception.EASVersionException;
import com.brivirix.hd3.domain.http.CommandExecutor;
import com.brivirix.hd3.domain.http.NxCommonRequest;
import com.brivirix.hd3.domain.http.NxConnectionBase;
import com.brivirix.hd3.domain.http.NxConnectionHeader;
import com.brivirix.hd3.domain.http.NxConnectionResponseBase;
import com.brivirix.hd3.domain.http.NxHttpParams;
import com.brivirix.hd3.domain.manager.EnvironmentManager;
import com.brivirix.hd3.domain.manager.LicenseManager;
import com.brivirix.hd3.domain.manager.NetworkManager;
import com.brivirix.hd3.domain.manager.UserAgentManager;
import com.brivirix.hd3.domain.model.AuthInfo;
import com.brivirix.hd3.domain.model.EASVersion;
import com.brivirix.hd3.domain.model.NetworkInfo;
import com.brivirix.hd3.domain.oauth.TokenData;
import com.brivirix.hd3.domain.oauth.schema.OAuthPackedString;
import com.brivirix.hd3.domain.oauth.updater.NxAuthTokenUpdater;
import com.brivirix.hd3.domain.platform.IHttpClient;
import com.brivirix.hd3.domain.platform.cypher.SecureString;
import com.brivirix.hd3.domain.platform.cypher.SecureStringKt;
import com.brivirix.hd3.domain.repository.CertificateKeyRepository;
import com.brivirix.hd3.domain.repository.HostAuthRepository;
import com.brivirix.hd3.domain.status.NxHTTP;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.Locale;
import java.util.Properties;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.jetbrains.annotations.NotNull;

/**
 * One instance serves one account configuration, and every execute call goes through the single
 * mConnection opened in the constructor.
 */
public class EASClient implements CommandExecutor, IHttpClient {
    private static final String TAG = EASClient.class.getSimpleName();
    private final Context mContext;
    private final LicenseManager mLicenseManager;
    private final boolean mUseSSL;
    private final boolean mUseSNI;
    private final boolean mUseProxy;
    private final String mDomain;
    public final String mUserId;
    private final SecureString mPassword;
    public final String mDeviceId;
    public final String mDeviceType;
    public final String mRoundTripId;
    public final String mAcceptMultiPart;
    public final Locale mLocale;
    public final boolean mUseTrustSSL;
    private final String mUserAgent;
    private final NetworkManager mNetworkManager;
    public String mSASVersion;
    public String mProvisionUse;
    public String mSettingsUse;
    public String mPingUse;
    public String mFolderOpsUse;
    public String mHostUrl;
    public String mUsePlainQueryOnly;
    public String mUseHexFormatDeviceId;
    public String mPolicyKey;
    public EASVersion mProtocolVersion;
    /**
     * Built in the constructor from the host-auth record's address, port and secure flag, and used
     * only to open mConnection.
     */
    NxEasURL mEasURL = null;
    private AuthInfo mAuthInfo;
    /**
     * Makes checkPing run its reachability probe at most once for the life of this client, even
     * across many failed requests.
     */
    private boolean isAlreadyPingChecked = false;
    /**
     * Cleared at the start of every execute and set only from the X-ReWork-Redirect header, so it
     * reflects the latest call alone.
     */
    private String mRedirectLocation = null;
    private String mRebuildUserAgent;
    private String mEnforcedIP;
    private final int mPort;
    private NxConnection mConnection;

    /**
     * A value of "Bearer" selects OAuth. In that case mAuthExtra1 holds the packed string read by
     * setExtraHeaders and mAuthExtra2 holds the access token sent by setAuthenticationHeader.
     */
    protected String mAuthScheme;
    protected SecureString mAuthExtra1;
    protected SecureString mAuthExtra2;

    /**
     * These statics are filled from UserAgentManager by the first constructor call that finds them
     * null, and every later instance shares them.
     */
    public static String USER_AGENT_VALUE = null;
    public static String X_MS_WL_HEADER_VALUE = null;

    /**
     * Throws EASClientException for null properties and MalformedURLException when Host cannot be
     * parsed. Port, HostAuthId, AccountId and ProxyHostPort that are not numeric raise
     * NumberFormatException from the parse calls.
     */
    public EASClient(Context context, DomainFactory factory, Properties clientProperties) throws EASClientException, EASVersionException, IOException {

        if (clientProperties == null) {
            throw new EASClientException("Null account information submitted.");
        }

        CertificateKeyRepository keyRepository = factory.getCertificateKeyRepository();
        EnvironmentManager environmentManager = factory.getEnvManager();
        HostAuthRepository hostAuthRepository = factory.getHostAuthRepository();
        mNetworkManager = factory.getNetworkManager();
        mLicenseManager = factory.getLicenseManager();
        UserAgentManager userAgentManager = factory.getUserAgentManager();

        mContext = context;

        // Only the exact string "T" reads as true; a missing key falls back to "F", and values
        // such as "true" or "t" read as false.
        mUseSSL = clientProperties.getProperty("UseSSL", "F").equals("T");
        mUseTrustSSL = clientProperties.getProperty("UseTrustSSL", "F").equals("T");
        mUseSNI = clientProperties.getProperty("useSNI", "F").equals("T");
        mUseProxy = clientProperties.getProperty("UseProxy", "F").equals("T");

        mHostUrl = clientProperties.getProperty("Host");

        mDomain = clientProperties.getProperty("Domain");
        mUserId = clientProperties.getProperty("User");
        mPassword = SecureStringKt.toSecureString(clientProperties.getProperty("Password"));

        String serverType = clientProperties.getProperty("ServerType");

        clientProperties.getProperty("PingCommand", "F").equals("T");

        /**
         * The name of the certificate. It is used to obtain the client certificate from the Android
         * credential storage through the KeyChain API.
         */
        String clientCertAlias = clientProperties.getProperty("ClientCertAlias", "");
        // These default to empty strings, which later mean "no stored record", "no account id" and
        // "no client certificate".
        String hostAuthId =  clientProperties.getProperty("HostAuthId", "");
        String accountIdStr = clientProperties.getProperty("AccountId", "");
        boolean forceOAuthTokenRefresh = clientProperties.getProperty("ForceRefreshToken", "F").equals("T");

        mAuthScheme = clientProperties.getProperty("authScheme");
        mAuthExtra1 = SecureStringKt.toSecureString(clientProperties.getProperty("authExtra1"));
        mAuthExtra2 = SecureStringKt.toSecureString(clientProperties.getProperty("authExtra2"));

        // The proxy is applied only when both of these are present.
        String port = clientProperties.getProperty("ProxyHostPort");
        String proxyHost = clientProperties.getProperty("ProxyHostUrl");

        URL testURL = getTestInstance(mHostUrl);
        String testPath = testURL.getPath();
        // URL.getPort returns -1 when the Host value carries no port, which skips the write-back
        // below.
        int testPort = testURL.getPort();

        if (USER_AGENT_VALUE == null) {
            USER_AGENT_VALUE = userAgentManager.getATT();
        }

        if (X_MS_WL_HEADER_VALUE == null) {
            X_MS_WL_HEADER_VALUE = userAgentManager.getXMSWL();
        }


        // EAS.ACTIVESYNC_PATH is static, so every construction overwrites the path seen by all
        // code that reads it. A Host with no path gets the standard
        // "/Microsoft-Server-ActiveSync".
        if (TextUtils.isEmpty(testPath)) {
            EAS.ACTIVESYNC_PATH = "/Microsoft-Server-ActiveSync";

        } else {
            EAS.ACTIVESYNC_PATH = testPath;
        }

        // From here on mHostUrl is only the host name, without scheme, port or path.
        mHostUrl = testURL.getHost();

        // setProperty overwrites any existing "Port" entry, so a port inside Host beats a separate
        // Port property when mPort is read below.
        if (testPort > 0) {
            clientProperties.setProperty("Port", String.valueOf(testPort));
        }

        // An autodiscover redirect replaces the parsed host with the result of
        // checkAutodiscoverRedirectHostAddressOnly. The raw redirect URL is checked again below
        // when a new record is built.
        String mRedirectHostUrl = clientProperties.getProperty("UseRedirectUrl", null);
        if (!TextUtils.isEmpty(mRedirectHostUrl)) {
            mHostUrl = Exceptions.RedirectException.checkAutodiscoverRedirectHostAddressOnly(mRedirectHostUrl);
        }

        mLocale = Locale.getDefault();

        mAcceptMultiPart = clientProperties.getProperty("MS-ASAcceptMultiPart");
        mPolicyKey = clientProperties.getProperty("X-MS-PolicyKey");

        mUsePlainQueryOnly = clientProperties.getProperty("UsePlainQueryOnly", "F");
        mUseHexFormatDeviceId = clientProperties.getProperty("useHexFormatDeviceId", "F");

        mRoundTripId = clientProperties.getProperty("RoundTripId");
        // The user agent is resolved in layers: the shared USER_AGENT_VALUE, then a server-type
        // rebuild, then an optional UserAgent property, then an optional UserAgentExtra merge.
        mDeviceType = makeupDeviceType(clientProperties.getProperty("DeviceType"));
        mDeviceId = makeupDeviceId(clientProperties.getProperty("DeviceId"));
        mUserAgent = makeupUserAgent(mDeviceType, "1.0");
        mRebuildUserAgent = rebuildUserAgent(userAgentManager, mUserAgent, serverType);

        LogTimber.tag(TAG).v("Host = " + mHostUrl);
        LogTimber.tag(TAG).v("Username = " + mUserId);
        LogTimber.tag(TAG).v("DeviceId = " + mDeviceId);
        LogTimber.tag(TAG).v("HexFormatDeviceId = " + mUseHexFormatDeviceId);
        LogTimber.tag(TAG).v("DeviceType = " + mDeviceType);
        LogTimber.tag(TAG).v("PolicyKey = " + mPolicyKey);
        LogTimber.tag(TAG).v("AcceptMultiPart = " + mAcceptMultiPart);
        LogTimber.tag(TAG).v("IP = " + mEnforcedIP);
        LogTimber.tag(TAG).v("SNI = " + mUseSNI);
        LogTimber.tag(TAG).v("SSL = " + mUseSSL);

        if (mUseSSL) {
            LogTimber.tag(TAG).v("Accept all certificates = " + mUseTrustSSL);
        }

        // A null alias means no client certificate is requested from KeyChain. An empty property
        // and a platform without KeyChain support both end up here.
        if (TextUtils.isEmpty(clientCertAlias)) {
            clientCertAlias = null;
        }

        if (!environmentManager.isSupportKeyChainAPI()) {
            clientCertAlias = null;
        }

        // An explicit Port wins; otherwise SSL or trust-all gives 443, and neither gives 80. For
        // example, Host "server" with UseSSL "T" and no Port yields 443.
        mPort = Integer.parseInt(clientProperties.getProperty("Port", ((mUseSSL || mUseTrustSSL) ? "443" : "80")));

        // HostAuthId "" or "0" means no stored record. Any other value must parse as a long, and
        // an id with no matching record also falls through to a new one.
        boolean isHostAuthEmpty = TextUtils.isEmpty(hostAuthId);
        boolean isHostAuthZero = "0".equalsIgnoreCase(hostAuthId);
        boolean isHostAuthNotValid = isHostAuthEmpty || isHostAuthZero;

        long accountId = -1;

        HostAuthEntity hostAuth = null;

        if (!isHostAuthNotValid) {
            hostAuth = hostAuthRepository.getHostAuthWithId(Long.parseLong(hostAuthId));
        }

        if (!TextUtils.isEmpty(accountIdStr)) {
            accountId = Long.parseLong(accountIdStr);
        }

        // Builds an in-memory record from the properties alone. Flag bit 1 follows UseSSL, 8
        // follows UseTrustSSL and 16 follows useSNI, so "T", "F", "T" gives 1|16 = 17.
        if (hostAuth == null) {
            hostAuth = hostAuthRepository.createEmptyHostAuth();
            hostAuth.setPort(mPort);
            hostAuth.setLoginId(mUserId);
            hostAuth.setPassword(mPassword);
            hostAuth.setAddress(mHostUrl);
            hostAuth.setClientCertAlias(clientCertAlias);
            hostAuth.setFlags(hostAuth.getFlags() | (mUseSSL ? 1 : 0));
            hostAuth.setFlags(hostAuth.getFlags() | (mUseTrustSSL ? 8 : 0));
            hostAuth.setFlags(hostAuth.getFlags() | (mUseSNI ? 16 : 0));

            hostAuth.setType(mAuthScheme);
            hostAuth.setExtra1(mAuthExtra1);
            hostAuth.setExtra2(mAuthExtra2);

            // check url safety
            // When the network connection is HTTP, it is not safe.
            if (!TextUtils.isEmpty(mRedirectHostUrl)) {
                // Both values are computed before any flag change below, so isPortExists reflects
                // the record as built from the properties.
                boolean isIgnoringNotSecureConnection = hostAuth.isNotSecureRedirection(mRedirectHostUrl);
                // The current port is kept only when it is positive and the record was already
                // secure; otherwise the https branch switches to 443.
                boolean isPortExists = hostAuth.getPort() > 0 && hostAuth.shouldSecureConnection();
                if (isIgnoringNotSecureConnection){
                    LogTimber.tag(TAG).w("Potentially Unsafe Redirection URL. but ignored.");
                } else if (HostAuthEntity.isHttps(mRedirectHostUrl)) {
                    // For an https redirect, set bit 1 (secure). For example, a record that was
                    // not secure moves to port 443 even if mPort was 80.
                    hostAuth.setFlags(hostAuth.getFlags() | 1);
                    hostAuth.setPort(isPortExists ? hostAuth.getPort() : 443);
                } else {
                    // For a plain redirect, clear bits 1 and 8 (9 = 1|8) and keep a positive port,
                    // else use 80.
                    hostAuth.setFlags(hostAuth.getFlags() & ~9);
                    hostAuth.setPort(hostAuth.getPort() > 0 ? hostAuth.getPort() : 80);
                }
            }

        } else {
            // A stored record keeps its address, port and SNI bit; only the alias and bits 1 and 8
            // are updated from the properties.
            hostAuth.setClientCertAlias(clientCertAlias);

            int tmpFlag = hostAuth.getFlags();

            // Both branches end in the same state. With UseSSL, bit 1 ends set and bit 8 follows
            // UseTrustSSL; without UseSSL, both are cleared. For example, stored flags 25 with
            // UseSSL "T" and UseTrustSSL "F" become 17.
            if (hostAuth.shouldSecureConnection()) {
                if (mUseSSL) {
                    if (mUseTrustSSL) {
                        tmpFlag |= 8;
                    } else {
                        tmpFlag &= ~8;
                    }
                } else {
                    tmpFlag &= ~9;
                }
            } else {
               if (mUseSSL) {
                   tmpFlag |= 1;
                   if (mUseTrustSSL) {
                       tmpFlag |= 8;
                   } else {
                       tmpFlag &= ~8;
                   }
               } else {
                   tmpFlag &= ~9;

               }
            }

            hostAuth.setFlags(tmpFlag);
        }

        LogTimber.tag(TAG).v("Client HostAuth %s: %s", hostAuthId, hostAuth.toString());

        String propUserAgent = clientProperties.getProperty("UserAgent");
        String userAgentExtra = clientProperties.getProperty("UserAgentExtra");

        if (!TextUtils.isEmpty(propUserAgent)) {
            LogTimber.tag(TAG).v("Property's user-agent : " + propUserAgent + ", extra : " + userAgentExtra);
            mRebuildUserAgent = propUserAgent;
        }
        if (!TextUtils.isEmpty(userAgentExtra)) {
            mRebuildUserAgent = userAgentManager.replaceUserAgent(mRebuildUserAgent, userAgentExtra);
        }

        String propIp = clientProperties.getProperty("IP");
        if (!TextUtils.isEmpty(propIp)) {
            LogTimber.tag(TAG).v("Property's IP : " + propIp);
            mEnforcedIP = propIp;
        }

        // Uses the record's address and port rather than mHostUrl and mPort, so a stored record's
        // values take precedence here.
        mEasURL = new NxEasURL(hostAuth.getAddress(), EAS.ACTIVESYNC_PATH, null, hostAuth.getPort(), hostAuth.shouldSecureConnection());

        try {
            // A certificate problem while opening the connection is rethrown as EASClientException
            // with code 65689.
            mConnection = NxConnectionManager.getConnection(keyRepository, mEasURL.toURL(), hostAuth.shouldTrustAllServerCerts(), hostAuth.getClientCertAlias(), mEnforcedIP, mUseSNI);
        } catch (CertificateException e) {
            // Catch certificate error here
            throw new EASClientException(e, 65689);
        }

        // These are the baseline settings before any request. Automatic redirects are off, so
        // callers receive redirect responses themselves.
        NxHttpParams connectionParams = NxConnectionParams.getDefault();
        NxConnectionParams.setConnectTimeout(connectionParams, 30 * 1000);
        NxConnectionParams.setReadTimeout(connectionParams, 60 * 1000);
        NxConnectionParams.setEnableRedirect(connectionParams, false);

        // ProxyHostPort must be numeric once both proxy values are present.
        if (!TextUtils.isEmpty(port) && !TextUtils.isEmpty(proxyHost)) {
            NxConnectionParams.setProxyHost(connectionParams, proxyHost);
            NxConnectionParams.setProxyPort(connectionParams, Integer.parseInt(port));
        }

        mConnection.setConnectionParams(connectionParams);

        // mSASVersion
        String protocolVersion = clientProperties.getProperty("MS-ASProtocolVersion");
        clientProperties.getProperty("MS-Server-ActiveSync");
        clientProperties.getProperty("Provision");
        clientProperties.getProperty("Settings");
        clientProperties.getProperty("Ping");
        clientProperties.getProperty("FolderOperations");

        // The protocol version and the server capability fields are filled only when
        // MS-ASProtocolVersion is given; otherwise they stay null, and getAuth passes a null
        // version.
        if (!TextUtils.isEmpty(protocolVersion)) {
            mProtocolVersion = EASVersion.getInstance(protocolVersion);
            mSASVersion = clientProperties.getProperty("MS-Server-ActiveSync");
            mProvisionUse = clientProperties.getProperty("Provision");
            mSettingsUse = clientProperties.getProperty("Settings");
            mPingUse = clientProperties.getProperty("Ping");
            mFolderOpsUse = clientProperties.getProperty("FolderOperations");

        }


        // HostAuthId "0" parses to 0 and is skipped. Only a positive stored id, a connected
        // network and the Bearer scheme lead to a token refresh.
        long haId = TextUtils.isEmpty(hostAuthId) ? -1 : Long.parseLong(hostAuthId);
        if (haId > 0) {
            // token update
            if (mNetworkManager.getNetworkConnected()) {
                if ("Bearer".equals(mAuthScheme)) {
                    NxAuthTokenUpdater tokenUpdater = new NxAuthTokenUpdater(
                            mContext,
                            new NxTokenUpdateFactory(factory),
                            mAuthExtra1,
                            mAuthExtra2,
                            haId,
                            accountId,
                            hostAuth.getLoginId(),
                            TokenData.OAuth.INSTANCE,
                            forceOAuthTokenRefresh);

                    // The refresh runs synchronously inside the constructor. A null result leaves
                    // the properties' token values in place.
                    NxAuthTokenUpdater.Result result = tokenUpdater.run();
                    if (result != null) {
                        LogTimber.tag(TAG).v("[%s] token updated", hostAuth.getLoginId());
                        // Replacing both values here means later calls to setAuthenticationHeader
                        // and setExtraHeaders use the refreshed token and packed string.
                        mAuthExtra1 = result.getAuthPackedString();
                        mAuthExtra2 = result.getAccessToken();
                    }
                }
            }
        }
    }

    /**
     * Fails fast when the network is down or no connection exists. It then tunes timeouts on the
     * connection's params, runs the request and returns the raw response. The connection is
     * disconnected on every failure path.
     */
    @Override
    public NxConnectionResponseBase execute(NxCommonRequest request, int readTimeout, NxHttpParams providedParams) throws EASClientException, IOException {
        boolean isFinishedExecuting = false;
        // The network check is skipped when the client has no Context.
        if (mContext != null && !mNetworkManager.getNetworkConnected()) {
            throw new SocketException("Network is disconnected...");
        }

        if (mConnection == null) {
            throw new EASClientException("HttpClient is null");
        }

        NxHttpParams connectionParams = mConnection.getConnectionParams();

        // A readTimeout of -1 restores the 30 s connect and 60 s read defaults; any other value
        // changes only the read timeout.
        if (readTimeout == -1) {
            NxConnectionParams.setConnectTimeout(connectionParams, 30 * 1000);
            NxConnectionParams.setReadTimeout(connectionParams, 60 * 1000);
        } else {
            NxConnectionParams.setReadTimeout(connectionParams, readTimeout);
        }

        // Type-specific settings come after the general ones, so they override readTimeout. For
        // example, an OPTIONS call given 90000 still gets a 30 s read timeout.
        if (request instanceof RequestOptions) {
            // Shorter connect and read timeouts for the OPTIONS request.
            NxConnectionParams.setConnectTimeout(connectionParams, 30 * 1000);
            NxConnectionParams.setReadTimeout(connectionParams, 30 * 1000);
            NxConnectionParams.setEnableForceConnectionTimeout(connectionParams, true);
        }

        // Autodiscover keeps the general timeouts but adds a forced 7 s connection timeout.
        if (request instanceof RequestAutodiscover) {
            NxConnectionParams.setEnableForceConnectionTimeout(connectionParams, true);
            NxConnectionParams.setForceConnectionTimeout(connectionParams, 7 * 1000);
        }

        // Ping uses the caller's readTimeout unchanged and a longer 60 s connect timeout.
        if (request instanceof RequestPing) {
            NxConnectionParams.setConnectTimeout(connectionParams, 60 * 1000);
            NxConnectionParams.setReadTimeout(connectionParams, readTimeout);
            NxConnectionParams.setEnableForceConnectionTimeout(connectionParams, true);
        }

        // Sending, forwarding and replying to mail get a 120 s write timeout and fixed-length
        // streaming for the upload.
        if (request instanceof RequestSendMail
                || request instanceof RequestSendMail2010
                || request instanceof RequestSmartForward
                || request instanceof RequestSmartForward2010
                || request instanceof RequestSmartReply
                || request instanceof RequestSmartReply2010) {
            NxConnectionParams.setWriteTimeout(connectionParams, 120 * 1000);
            NxConnectionParams.setEnableFixedLengthStreamingMode(connectionParams, true);
        }

        // Caller-supplied params are merged in last, after all type-specific settings.
        NxConnectionParams.copyParams(providedParams, connectionParams);

        NxConnectionResponseBase response;

        try {

            // Captured before execute so that a certificate request made during this command can
            // be told apart from an earlier one.
            long commandStartTimeInMillis = System.currentTimeMillis();

            // Clearing first ensures a stale redirect from a previous call is never reported for
            // this one.
            if (mRedirectLocation != null) {
                mRedirectLocation = null;
            }

            mConnection.setConnectionParams(connectionParams);
            response = mConnection.execute(request);

            if (response != null) {
                // check redirect location
                NxConnectionHeader header = response.getLastHeader("X-ReWork-Redirect");
                if (header != null) {
                    mRedirectLocation = header.getValue();
                }
            }

            if (response != null && request instanceof RequestOptions) {
                int mStatusCode = response.getStatusLine().getStatusCode();
                // An auth error after a client certificate was requested during this command
                // is reported as a client certificate request.
                if (NxHTTP.isAuthError(mStatusCode) && mConnection.getLastCertReqTime() > commandStartTimeInMillis) {
                    // An OPTIONS auth error that follows a client certificate request made during
                    // this call is reported as code 65640 instead of as a plain auth failure.
                    throw new EASClientException("ClientCert Requested", 65640);
                }
            }

            // Set only after success; the finally block uses it to disconnect on every exception
            // path, including rethrown ones.
            isFinishedExecuting = true;

        } catch (EASClientException e) {
            // Catch order matters: SSLPeerUnverifiedException must precede SSLException, and
            // SocketTimeoutException must precede InterruptedIOException, since each is a subclass
            // of the later type.
            throw e;
        } catch (SSLPeerUnverifiedException e) {
            // Runs the one-time reachability probe before rethrowing the peer verification
            // failure.
            checkPing((EASRequest) request);
            throw e;
        } catch (UnknownHostException e) {
            // An unknown host may come from the network state, so it is converted to a
            // SocketException when castToSocketException returns one.
            checkPing((EASRequest) request);
            // may be caused by the network state
            SocketException castException = castToSocketException(e, (EASRequest) request);
            if (castException != null) {
                throw castException;
            }
            throw e;

        } catch (SSLException e) {
            throw e;
        } catch (SocketException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (InterruptedIOException e) {
            throw e;
        } catch (NxHttpResponseException e) {
            throw new EASClientException(e);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // This catch is only catching all possible exceptions.
            throw new EASClientException(e);
        } catch (java.lang.Error e) {
            // This catch is only catching all possible exceptions.
            throw new EASClientException(e);
        } finally {
            // Releases the shared connection so a failed request leaves no half-open state for the
            // next call.
            if (!isFinishedExecuting && mConnection != null) {
                mConnection.disconnect();
            }
        }

        return response;
    }

    /**
     * Takes the host from the request's Host header and calls NetworkManager.isReachable, ignoring
     * the result. The flag is set even when the header is absent, so the probe is attempted only
     * once.
     */
    private void checkPing(EASRequest request) {
        if (!isAlreadyPingChecked) {
            NxConnectionHeader h = request.getLastHeader("Host");

            if (h != null) {
                mNetworkManager.isReachable(h.getValue());
            }

            isAlreadyPingChecked = true;
        }
    }

    /**
     * Converts an unknown host error into a socket error when the network state explains it.
     *
     * @return the socket exception to throw, or null to keep the original exception
     */
    private SocketException castToSocketException(final UnknownHostException exception, final EASRequest request) {
        // A missing message becomes "" so the socket message below never shows "null".
        String originalMessage = exception.getMessage();
        originalMessage = TextUtils.isEmpty(originalMessage) ? "" : originalMessage;

        String detailMessage = LogTimber.getStackTraceString(exception);
        detailMessage = TextUtils.isEmpty(detailMessage) ? "- none stack trace -" : detailMessage;

        // A disconnected network always wins and carries the full stack trace in the message.
        if (!mNetworkManager.getNetworkConnected()) {
            return new SocketException("Network is disconnected while I/O processing...\n" + detailMessage);
        }

        // The active network is logged with the stack trace for diagnosis.
        NetworkInfo ni = mNetworkManager.getActiveNetworkInfo();
        String netInfoString = ni == null ? "none active network" : "network [" + ni.toString() + "]";

        LogTimber.tag(TAG).w("Exception occurred on " + netInfoString + "\n" + detailMessage);

        String socketErrString = "Network is unexpected status. " + originalMessage;
        // Matches unreachable-network markers anywhere in the stack trace text. For example, a
        // trace containing "ENETUNREACH" yields "Network is unexpected status. " plus the original
        // message.
        if (detailMessage.contains("ENETUNREACH") || detailMessage.contains("Network is unreachable")
            || detailMessage.contains("EHOSTUNREACH") || detailMessage.contains("No route to host")) {
            return new SocketException(socketErrString);
        }

        // Ping requests always report a socket error.
        if (request != null && request instanceof RequestPing) {
            return new SocketException(socketErrString);
        }

        // Null tells execute to rethrow the original UnknownHostException.
        return null;
    }

    /**
     * Disconnects only the given request rather than mConnection; a null request is ignored.
     */
    public void abort(NxCommonRequest request) {
        if (request != null) {
            request.disconnect();
        }
    }

    /**
     * Falls back to a default device type and strips white space.
     *
     * @param deviceType the device type that we should use
     * @return the device type that we want to use
     */
    private String makeupDeviceType(String deviceType) {
        // "Desktop" is used when no type is given. replaceAll removes only space characters, so
        // "My Phone" becomes "MyPhone" while tabs stay.
        if (deviceType == null) {
            deviceType = "Desktop";
        }
        // The device type string may have white space

        return deviceType.replaceAll(" ", "");
    }

    /**
     * Do nothing... For now.
     *
     * @param deviceId the device id that we should use
     * @return the device id that we want to use
     */
    private String makeupDeviceId(String deviceId) {
        // A null id passes through unchanged.
        return deviceId;
    }

    /**
     * @param deviceModel the device type that we think it is the reference
     * @return the shared user agent value
     */
    private String makeupUserAgent(String deviceModel, String postfix) {
        // Both parameters are ignored; the result is always the static USER_AGENT_VALUE.
        return USER_AGENT_VALUE;
    }

    private String rebuildUserAgent(UserAgentManager userAgentManager, String currentUserAgent, String serverType) {
        // The server type comes from the ServerType property; the rebuild itself is done by
        // UserAgentManager.
        return userAgentManager.rebuildForSpecificServer(currentUserAgent, serverType);
    }

    /**
     * Returns null before any execute call and after a call whose response had no redirect header.
     */
    public String getRedirectLocation() {
        return mRedirectLocation;
    }

    public String getUserAgent() {
        return mRebuildUserAgent;
    }

    /**
     * Make URI from given strings.
     *
     * @param cmd the command to execute
     * @param ops the options
     * @return the URI to request. If the uri syntax is illegal, returns null.
     */
    public URI makeRequestUri(final String cmd, final String ops) {
        // Builds from mHostUrl, mPort and mUseSSL, not from the host-auth record. cmd goes in the
        // slot where the constructor passes EAS.ACTIVESYNC_PATH.
        NxEasURL easURL = new NxEasURL(mHostUrl, cmd, ops, mPort, mUseSSL);

        URI uri = null;
        try {
            // A syntax error is logged as wtf and returns null, so callers must check for null.
            uri = easURL.toURI();
        } catch (URISyntaxException e) {
            LogTimber.tag(TAG).wtf(e, "URI exception.\n");
        }

        return uri;
    }

    /**
     * Set authentication header.
     *
     * @param request the request that needs header
     */
    public void setAuthenticationHeader(NxConnectionBase request) {
        // Bearer sends the access token held in mAuthExtra2, which the constructor may have
        // refreshed. Any other scheme sends Basic credentials built from domain, user and
        // password.
        NxCredentials c = "Bearer".equals(mAuthScheme)
                ? new NxOAuthCredentials(mAuthExtra2)
                : new NxBasicCredentials(mDomain, mUserId, mPassword);

        c.prepare(request);
    }

    /**
     * Sets extra headers if needed.
     *
     * @param request the request that needs extra headers
     */
    public void setExtraHeaders(NxConnectionBase request) {
        // The cookie is added only for Bearer accounts whose packed string is valid and names the
        // "outlook" server type, matched case-insensitively.
        if ("Bearer".equals(mAuthScheme)) {
            OAuthPackedString packedString = new OAuthPackedString(mAuthExtra1.toInsecureString());
            if (packedString.isValid() && "outlook".equalsIgnoreCase(packedString.getServerType())) {
                String value = getOutlookEasCookieValue(packedString.getEmailAddress());
                request.addHeader("Cookie", value);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    private URL getTestInstance(final String host) throws MalformedURLException {
        // for split path
        URL result = new URL("http://" + host);

        return result;
    }

    private String getOutlookEasCookieValue(final String email) {
        // Produces "DefaultAnchorMailbox=<email>; path=/" for the Cookie header.
        StringBuffer sb = new StringBuffer();
        sb.append("DefaultAnchorMailbox=")
                .append(email)
                .append("; path=/");
        return sb.toString();
    }

    @NotNull
    @Override
    public String getHostUrl() {
        // Holds only the host name after constructor parsing, or the autodiscover redirect host
        // when one was given.
        return mHostUrl;
    }

    @NotNull
    @Override
    public String getRoundTripId() {
        return mRoundTripId;
    }

    @NotNull
    @Override
    public String getAcceptMultiPart() {
        return mAcceptMultiPart;
    }

    @NotNull
    @Override
    public Locale getLocale() {
        return mLocale;
    }

    @NotNull
    @Override
    public String getMSWLHeaderValue() {
        return X_MS_WL_HEADER_VALUE;
    }

    @NotNull
    @Override
    public AuthInfo getAuth() {
        // Built once on first call. Later changes to public fields such as mPolicyKey or
        // mProtocolVersion are not reflected in the cached AuthInfo.
        if (mAuthInfo == null) {
            mAuthInfo = new AuthInfo(mUserId, mDeviceId, mDeviceType, mProtocolVersion,
                    mPolicyKey, mUsePlainQueryOnly, mUseHexFormatDeviceId);
        }
        return mAuthInfo;
    }
}
