/*
 * Helpers for MIME message parts: reading header parameters, undoing a part's
 * Content-Transfer-Encoding, picking a charset, reading a stream into a string, and saving decoded
 * attachment bytes. The save methods share one pipeline. internalSaveProvider wraps the input in a
 * decoder chosen from the encoding header, then copies it to the output, either directly or
 * through a temporary file that an NFMCypher encrypts into the output. saveProvider and
 * saveSecureProvider each supply the output stream. Failures are logged and reported as -1 rather
 * than thrown.
 */
package com.brivirix.hd3.data.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.domain.platform.cypher.file.AttachmentOutputFile;
import com.brivirix.hd3.domain.platform.cypher.file.IFile;
import com.brivirix.hd3.domain.platform.cypher.file.ShortLifeFileFactory;
import com.brivirix.hd3.engine.smime.SMIMEManager;
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory;
import com.brivirix.nfm.NFMCypher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.decoder.Base64InputStream;
import org.apache.james.mime4j.decoder.QuotedPrintableInputStream;
import org.apache.james.mime4j.util.CharsetUtil;
import org.w3c.www.mime.MimeType;

public class MIMEUtility {

    /**
     * Line breaks are removed first, so a folded header splits on ";" as one line. For
     * "text/plain; charset=\"utf-8\"" a null paramName gives "text/plain", and "charset" gives
     * utf-8: the part is split at its first "=", the value is trimmed and its surrounding quotes
     * are removed. A part matches when its trimmed text begins with paramName, ignoring case, and
     * the first such part wins.
     */
    public static String getHeaderParameter(String header, String paramName) {
        if (header == null) {
            return null;
        }
        header = header.replaceAll("\r|\n", "");
        String[] parts = header.split(";");
        // if paramName is null return the first part (ie the type)
        if (paramName == null) {
            return parts[0];
        }
        for (String part : parts) {
            if (part.trim().toLowerCase().startsWith(paramName.toLowerCase())) {
                // A matching part without '=' has no value, so null is returned.
                String[] nameValue = part.split("=", 2);
                if (nameValue.length < 2) {
                    return null;
                }
                String parameter = nameValue[1].trim();

                // strip trailing quotes
                if (parameter.startsWith("\"") && parameter.endsWith("\"")) {
                    return parameter.substring(1, parameter.length() - 1);
                } else {
                    return parameter;
                }
            }
        }
        return null;
    }

    /**
     * Parameters after ";" are dropped before comparing. An exact name is tried first, then a name
     * merely containing base64 or quoted-printable. Any other value, such as 7bit, returns the
     * input stream unchanged. The returned stream decodes as it is read.
     */
    public static InputStream decodeBody(InputStream in, String contentTransferEncoding) {
        // Get the body and check the Content-Transfer-Encoding (we only support Base64
        // and Quoted-Printable.)
        InputStream retInputStream = in;
        if (contentTransferEncoding != null) {
            contentTransferEncoding = MIMEUtility.getHeaderParameter(contentTransferEncoding, null);
            if ("quoted-printable".equalsIgnoreCase(contentTransferEncoding)) {
                retInputStream = new QuotedPrintableInputStream(retInputStream);
            } else if ("base64".equalsIgnoreCase(contentTransferEncoding)) {
                retInputStream = new Base64InputStream(retInputStream);
            } else if (contentTransferEncoding != null) {
                String contentTransferEncodingLower = contentTransferEncoding.toLowerCase();
                if (contentTransferEncodingLower.contains("base64")) {
                    retInputStream = new Base64InputStream(retInputStream);
                } else if (contentTransferEncodingLower.contains("quoted-printable")) {
                    retInputStream = new QuotedPrintableInputStream(retInputStream);
                }
            }
        }
        return retInputStream;
    }

    /**
     * Returns null when the charset parameter is absent or empty, where getCharset falls back to
     * UTF-8.
     */
    public static String getCharsetOrNull(MimeType MT) {
        String charset =  MT.getParameterValue("charset");
        if (TextUtils.isEmpty(charset)) {
            return null;
        } else {
            return CharsetUtil.toJavaCharset(charset);
        }
    }

    public static String getCharset(MimeType MT) {
        String charset =  MT.getParameterValue("charset");
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8"; // default charset
        } else {
            charset = CharsetUtil.toJavaCharset(charset);
        }

        return charset;
    }

    /**
     * Reads the whole stream into memory before decoding it. A null charset means ASCII. Any
     * failure is logged and gives null. The input stream is not closed here.
     */
    public static String getInputStreamToStringByCharset(InputStream inputStream, String charSet) {
        ByteArrayOutputStream outputStream;
        try {
            outputStream = new ByteArrayOutputStream();
            IOUtils.copy(inputStream, outputStream);
            if(charSet == null) {
                charSet = "ASCII";
            }
            String result = outputStream.toString(charSet);
            outputStream.close();
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the output's buffered stream and hands it to internalSaveProvider, which reports
     * failure as -1. An exception thrown while opening the stream also gives -1.
     */
    public static long saveProvider(Context context, InputStream inputStream,
                                    AttachmentOutputFile output, String contentTransferEncoding, boolean secureFile, NFMCypher secureCypher) {
        BufferedOutputStream outputStream = null;
        try {
            outputStream = output.newBufferedOutputStream();
            return internalSaveProvider(context, inputStream, outputStream, contentTransferEncoding, secureFile, secureCypher);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    /**
     * Decodes with the same rules as decodeBody and returns the number of decoded bytes copied, or
     * -1 on failure. The finally block closes both the input and outputStream, so the caller
     * cannot reuse outputStream afterwards. IOUtils.copy reports more than Integer.MAX_VALUE bytes
     * as -1, which callers see as failure.
     */
    public static long internalSaveProvider(Context context, InputStream inputStream,
            BufferedOutputStream outputStream, String contentTransferEncoding,
            boolean secureFile, NFMCypher secureCypher) {

        InputStream tempIn = inputStream;

        if (contentTransferEncoding != null) {
            contentTransferEncoding = MIMEUtility.getHeaderParameter(contentTransferEncoding, null);
            if ("quoted-printable".equalsIgnoreCase(contentTransferEncoding)) {
                tempIn = new QuotedPrintableInputStream(tempIn);
            } else if ("base64".equalsIgnoreCase(contentTransferEncoding)) {
                tempIn = new Base64InputStream(tempIn);
            } else if (contentTransferEncoding != null) {
                String contentTransferEncodingLower = contentTransferEncoding.toLowerCase();
                if (contentTransferEncodingLower.contains("base64")) {
                    tempIn = new Base64InputStream(tempIn);
                } else if (contentTransferEncodingLower.contains("quoted-printable")) {
                    tempIn = new QuotedPrintableInputStream(tempIn);
                }
            }
        }

        File tempFile = null;
        try {
            long len = -1;
            // Decoded bytes go to a temp file in the cache directory first, and secureCypher then
            // encrypts that file into outputStream. len counts the decoded bytes, not the
            // encrypted size. secureCypher must be non-null here, or the encryption step fails and
            // -1 results.
            if (secureFile) {
                BufferedOutputStream tmpOut = null;

                try {
                    tempFile = File.createTempFile("temp_", null, context.getCacheDir());
                    tmpOut = new BufferedOutputStream(new FileOutputStream(tempFile));
                    len = IOUtils.copy(tempIn, tmpOut);
                    tmpOut.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(tmpOut);
                }

                // A failed copy is only logged, so the earlier len may still be returned; a failed
                // encryption makes the result -1.
                if (tempFile != null) {
                    BufferedInputStream is = null;
                    try {
                        is = new BufferedInputStream(new FileInputStream(tempFile));
                        try {
                            secureCypher.encrypted(is, outputStream);
                        } catch (Exception e) {
                            e.printStackTrace();
                            len = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        len = -1;
                    } finally {
                        IOUtils.closeQuietly(is);
                    }
                }
            } else {
                // Plain path: decoded bytes go straight to outputStream, and flush pushes the
                // buffered tail before the stream is closed below.
                len = IOUtils.copy(tempIn, outputStream);
                outputStream.flush();
            }
            return len;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The temp file holds unencrypted decoded data, so it is deleted on every exit,
            // whether the copy and encryption succeeded or failed.
            if (tempFile != null) {
                tempFile.delete();
            }

            IOUtils.closeQuietly(tempIn);
            IOUtils.closeQuietly(outputStream);
        }

        return -1;
    }

    /**
     * Writes the decoded, unencrypted bytes to a short-lived temp file, then asks SMIMEManager to
     * encrypt that file for the given account and attachment. It returns the decoded size, or -1
     * when saving or encryption fails.
     */
    public static long saveSecureProvider(Context context, InputStream inputStream,
            long accountKey, long attachmentId, String contentTransferEncoding, NFMCypher secureCypher) {
        BufferedOutputStream outputStream = null;
        IFile tempFile = null;

        try {
            tempFile = ShortLifeFileFactory.get().newFile(File.createTempFile("temp_", ".tmp", context.getCacheDir()));
            outputStream = tempFile.newBufferedOutputStream();
            // secureFile is false, so no cypher step runs here. internalSaveProvider closes
            // outputStream before it returns, so the temp file is complete before
            // encryptAttachment reads it.
            long size = internalSaveProvider(context, inputStream, outputStream, contentTransferEncoding, false, secureCypher);
            if (size < 0) {
                return size;
            }

            SMIMEManager manager = SMIMEManagerFactory.getOrCreateManager();
            if (!manager.encryptAttachment(tempFile, accountKey, attachmentId)) {
                return -1;
            }

            return size;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Only IO exceptions are caught. A runtime exception from the manager reaches the
            // caller, but this block still deletes the temp file first.
            IOUtils.closeQuietly(outputStream);

            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
        }

        return -1;
    }
}
