/*
 * Fetches one archived message from an Enterprise Vault server and replaces the local body of a
 * stored message with the parsed result. update reads the account's receive host auth and vault
 * settings, builds an HTTP/1.1 OkHttp client and a GET request for the archive and saveset ids,
 * and streams the reply into a temp file in the cache directory. It then reopens that file and
 * passes it to FullMessageUpdater. The resulting MessageBody is stored through MessageRepository
 * only after every stream is closed and the temp file is deleted.
 */
package com.brivirix.hd3.data.message;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.manager.ComplianceManager;
import com.brivirix.hd3.domain.model.EnterpriseVaultAuthInfo;
import com.brivirix.hd3.domain.model.MessageBody;
import com.brivirix.hd3.domain.model.ServerType;
import com.brivirix.hd3.domain.model.fulllupdater.UpdaterConfigure;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.Nullable;

public class ReplaceMessageFromEV {
    private static final String TAG = "ReplaceEV";

    /**
     * Account whose repositories are queried and whose id is given to the updater.
     */
    private final AccountEntity account;
    private final Context context;
    private final DomainFactory factory;

    public ReplaceMessageFromEV(Context context,  AccountEntity account, DomainFactory factory) {
        this.context = context;
        this.account = account;
        this.factory = factory;
    }

    public Authenticator createNtlmAuthenticator(final EnterpriseVaultAuthInfo info) {
        throw NPDebug.shouldNotBeHere();
    }




    /**
     * Returns true only when a body was parsed and stored. It returns false on an HTTP error, an
     * empty body, an HTML reply, a null body from the updater, or any exception inside the try
     * block. A missing host auth or message record throws IllegalArgumentException before the
     * request is executed.
     */
    public boolean update(long messageId, String archiveId, String savesetId) {
        LogTimber.debugLog("ReplaceMessageFromEV run");
        AccountRepository accountRepo = factory.getAccountRepository();
        MessageRepository messageRepository = factory.getMessageRepository();

        // The host auth is needed only at the end, where its address decides isGoogle, but its
        // absence still stops the method before any network work.
        HostAuthEntity auth = accountRepo.getOrCreateHostAuthRecv(account);
        if (auth == null) {
            throw new IllegalArgumentException();
        }

        EnterpriseVaultAuthInfo evAuthInfo = accountRepo.getEnterpriseVaultAuthInfo(account);
        EnterpriseVaultAuthInfo.DownloadUrlBuilder urlBuilder = evAuthInfo.downloadUrlBuilder();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .authenticator(createNtlmAuthenticator(evAuthInfo));

        if (urlBuilder.isUseTrustAll()) {
            setupUnsafeOkHttpClient(builder);
        }

        // Force HTTP/1.1
        builder.protocols(Lists.newArrayList(Protocol.HTTP_1_1));

        OkHttpClient ntlmAuthenticationClient = builder.build();

        // Build the request.
        Request request = new Request.Builder()
                .url(urlBuilder.build(archiveId, savesetId))
                .build();


        // The call is only created here; it runs inside the try block, so network failures end up
        // in the catch and give false.
        Call call = ntlmAuthenticationClient.newCall(request);
        Response response = null;
        OutputStream out = null;
        File resultFile = null;
        ComplianceManager complianceManager = factory.getComplianceManager();

        // The second configure flag follows ComplianceManager.needInAppEncryption(); the other two
        // are fixed at true and false.
        FullMessageUpdater messageUpdater = new FullMessageUpdater(factory, account.getId(), new UpdaterConfigure(true, complianceManager.needInAppEncryption(), false));
        @Nullable MessageEntity msg = messageRepository.getMessage(messageId);
        // The message must exist before downloading, since its IRM policy flags are needed for
        // parsing.
        if (msg == null) {
            LogTimber.tag(TAG).i("failed message not found");
            throw new IllegalArgumentException();
        }

        // These are declared outside the try so that finally can close the stream and the code
        // after it can check mb.
        BufferedInputStream mimeIo = null;
        MessageBody mb = null;

        try {
            response = call.execute();
            // The temp file exists before the status checks, so the early returns below rely on
            // finally to delete it.
            resultFile = File.createTempFile("tmp_eml", ".tmp", context.getCacheDir());
            out = new BufferedOutputStream(new FileOutputStream(resultFile));

            // Returning inside the try still runs finally, which closes out, deletes the temp file
            // and closes the response.
            if (!response.isSuccessful()) {
                LogTimber.tag(TAG).i("failed ev - " + response.message() + ", errorCode = " + response.code());
                return false;
            }
            if (response.body() == null) {
                LogTimber.tag(TAG).i("failed ev (body empty) - " + response.message() + ", errorCode = " + response.code());
                return false;
            }

            // The whole body goes to disk and is flushed before the file is reopened, so the
            // reader sees every byte still held in the output buffer.
            IOUtils.copy(new BufferedInputStream(response.body().byteStream()), out);
            out.flush();

            mimeIo = new BufferedInputStream(new FileInputStream(resultFile));

            // The check is case-insensitive. For example, "Text/HTML; charset=utf-8" is treated as
            // an error page: its full text is logged and false is returned.
            String content = response.header("content-type");

            if (!TextUtils.isEmpty(content) && content.toLowerCase().contains("text/html")) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
                IOUtils.copy(mimeIo, bos);
                LogTimber.tag(TAG).i(bos.toString());
                return false;
            }

            // The IRM argument is true when getIrmPolicyFlags() is positive, for example 1, and
            // false for 0 or negative values.
            mb = messageUpdater.update(messageId, mimeIo, msg.getIrmPolicyFlags() > 0);

        } catch (Exception e) {
            LogTimber.tag(TAG).wtf(e, "exception\n");
            e.printStackTrace();
        } finally {
            // closeQuietly accepts null, so this is safe to call whichever step failed; out is
            // closed before the file is deleted.
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(mimeIo);
            if (resultFile != null) {
                resultFile.delete();
            }

            if (response != null) {
                response.close();
            }
        }

        // A null mb covers both a caught exception and an updater that returned no body.
        if (mb == null) {
            LogTimber.tag(TAG).i("failed messageBody");
            return false;
        }

        // The host address decides the isGoogle flag passed along with the new body.
        boolean isGoogle = ServerType.isGoogleHost(auth.getAddress());
        messageRepository.updateMessageBody(mb, messageId, isGoogle);

        return true;
    }

    private static OkHttpClient setupUnsafeOkHttpClient(OkHttpClient.Builder builder) {
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] trustAllCerts = new TrustManager[] {
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[]{};
                        }
                    }
            };

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            return builder
                    .sslSocketFactory(sslSocketFactory, (X509TrustManager)trustAllCerts[0])
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .build();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
