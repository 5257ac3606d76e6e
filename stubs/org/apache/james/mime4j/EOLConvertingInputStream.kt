// Stand-in for the root-package EOLConvertingInputStream of the mime4j copy the code was written against;
// no mime4j release has it there. It hands on to the served apache-mime4j's io.EOLConvertingInputStream,
// which turns lone CR and lone LF into CRLF.
package org.apache.james.mime4j

import java.io.InputStream

class EOLConvertingInputStream @JvmOverloads constructor(input: InputStream, flags: Int = CONVERT_BOTH) :
    org.apache.james.mime4j.io.EOLConvertingInputStream(input, flags)
