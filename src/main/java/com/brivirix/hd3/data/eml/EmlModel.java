/*
 * Shared constants for email models: header field names, an attachment extra key, text and HTML
 * body type codes (mutable statics), byte sizes for 1 KB and 1 MB, and a fixed storage path.
 */
package com.brivirix.hd3.data.eml;

public class EmlModel {

    public static final String		SUBJECT				= "subject";
    public static final String		BCC					= "bcc";
    public static final String 		CC					= "cc";
    public static final String		TO					= "to";
    public static final String		FROM				= "from";    
    
    public static final String      EXTRA_ATTACHMENT    = "extra_attachment";

    public static int				TEXT				= 0;
    public static int				HTML				= 1;

	public static final int ATTACHMENT_1KB = 1024;
	public static final int ATTACHMENT_1MB = 1024 * 1024;
    
    public static final String SAVE_PATH = "/sdcard/eml";

}
