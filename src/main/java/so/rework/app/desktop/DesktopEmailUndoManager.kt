/*
 * Records, under one lock on the list, each message change since the last reset, together with the
 * mailbox it was in. The two addAction overloads differ only in whether an undoing action is
 * stored. reset empties the record, so the next action starts a fresh one, and callers on
 * different threads never see the list half changed.
 */
package so.rework.app.desktop

import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.EmailUndoManager
import com.brivirix.hd3.domain.model.EmailAction

/**
 * Keeps the undo record of the last message action: for each message changed since the last [reset],
 * the message as it was, the action that undoes the change (null for the whole message) and its mailbox.
 */
class DesktopEmailUndoManager : EmailUndoManager {
    private class Undo(val message: MessageEntity, val action: EmailAction?, val mailboxId: Long)

    private val undos = ArrayList<Undo>()

    override fun addAction(message: MessageEntity, mailboxId: Long) {
        synchronized(undos) { undos.add(Undo(message, null, mailboxId)) }
    }

    override fun addAction(message: MessageEntity, action: EmailAction, mailboxId: Long) {
        synchronized(undos) { undos.add(Undo(message, action, mailboxId)) }
    }

    override fun reset() {
        synchronized(undos) { undos.clear() }
    }
}
