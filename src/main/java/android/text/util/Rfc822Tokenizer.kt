/*
 * Scans the text once, keeping three buffers for the address in progress: name, address and
 * comment. Each separator, and the end of input, turns the buffers into one token and clears them,
 * so nothing carries over to the next address. Spaces outside quotes go into the name as NUL
 * markers. crunch turns them into single spaces only once the address is complete, which trims and
 * collapses the name in one pass.
 */
package android.text.util

/**
 * Splits an RFC 822 address list such as `"Kim, J" <kim@a.com>, lee@b.com (Lee)` into tokens. Commas and
 * semicolons outside quotes, brackets and comments separate the addresses. Inside one address, quoted text
 * and bare words make the name, "<...>" the address and "(...)" the comment; with no "<...>", the name
 * words are the address.
 */
object Rfc822Tokenizer {

    @JvmStatic
    fun tokenize(text: CharSequence?): Array<Rfc822Token> {
        val out = ArrayList<Rfc822Token>()
        tokenize(text, out)
        return out.toTypedArray()
    }

    @JvmStatic
    fun tokenize(text: CharSequence?, out: MutableCollection<Rfc822Token>) {
        if (text == null) return
        val name = StringBuilder()
        val address = StringBuilder()
        val comment = StringBuilder()
        var i = 0
        val len = text.length
        while (i < len) {
            val c = text[i]
            when {
                c == ',' || c == ';' -> {
                    i++
                    while (i < len && text[i] == ' ') i++
                    crunch(name)
                    // With a "<...>" part, the name words are the display name. Without one, they
                    // are the address and the name is null. An empty entry, as between ",,", adds
                    // no token.
                    if (address.isNotEmpty()) {
                        out.add(Rfc822Token(name.toString(), address.toString(), comment.toString()))
                    } else if (name.isNotEmpty()) {
                        out.add(Rfc822Token(null, name.toString(), comment.toString()))
                    }
                    name.setLength(0)
                    address.setLength(0)
                    comment.setLength(0)
                }
                // Quoted text goes into the name without its quotes. Its spaces stay real spaces,
                // so crunch keeps them, and commas inside do not split. A quote left open runs to
                // the end of the text.
                c == '"' -> {
                    i++
                    while (i < len) {
                        val q = text[i]
                        if (q == '"') {
                            i++
                            break
                        } else if (q == '\\') {
                            if (i + 1 < len) name.append(text[i + 1])
                            i += 2
                        } else {
                            name.append(q)
                            i++
                        }
                    }
                }
                // level counts open parentheses, so nested ones stay in the comment while the
                // outer pair is dropped. Example: (a (b)) goes to level 2 at the inner "(", back
                // to 1 and then 0, leaving the comment a (b). Several comments in one address are
                // joined with nothing between them.
                c == '(' -> {
                    var level = 1
                    i++
                    while (i < len && level > 0) {
                        val q = text[i]
                        if (q == ')') {
                            if (level > 1) comment.append(q)
                            level--
                            i++
                        } else if (q == '(') {
                            comment.append(q)
                            level++
                            i++
                        } else if (q == '\\') {
                            if (i + 1 < len) comment.append(text[i + 1])
                            i += 2
                        } else {
                            comment.append(q)
                            i++
                        }
                    }
                }
                // Everything up to ">" is taken as the address verbatim, with no escapes; an
                // unclosed "<" takes the rest of the text.
                c == '<' -> {
                    i++
                    while (i < len) {
                        val q = text[i]
                        if (q == '>') {
                            i++
                            break
                        } else {
                            address.append(q)
                            i++
                        }
                    }
                }
                c == ' ' -> {
                    name.append('\u0000')
                    i++
                }
                else -> {
                    name.append(c)
                    i++
                }
            }
        }
        crunch(name)
        // Example: a bare address followed by a space and (Lee) fills the name with the address
        // plus one trailing NUL, and the comment with Lee. crunch drops the NUL, so the token gets
        // a null name, that address, and the comment Lee.
        if (address.isNotEmpty()) {
            out.add(Rfc822Token(name.toString(), address.toString(), comment.toString()))
        } else if (name.isNotEmpty()) {
            out.add(Rfc822Token(null, name.toString(), comment.toString()))
        }
    }

    /** Turns the NUL markers of spaces into single spaces, dropping those at either end or next to another. */
    private fun crunch(sb: StringBuilder) {
        var i = 0
        while (i < sb.length) {
            if (sb[i] == '\u0000') {
                // A marker is dropped at either end or beside a space or another marker; otherwise
                // it becomes one space. Example: NUL Kim NUL NUL Lee NUL ends as Kim Lee.
                if (i == 0 || i == sb.length - 1 || sb[i - 1] == ' ' || sb[i - 1] == '\u0000' ||
                    sb[i + 1] == ' ' || sb[i + 1] == '\u0000'
                ) {
                    sb.deleteCharAt(i)
                    // Stepping back offsets the i++ below, so the character that shifted into
                    // position i is checked too.
                    i--
                } else {
                    sb.setCharAt(i, ' ')
                }
            }
            i++
        }
        for (j in sb.indices) if (sb[j] == '\u0000') sb.setCharAt(j, ' ')
    }
}
