/*
 * Reads, holds and writes the tasks and events an AI extracted from one mail, and derives the
 * mail's AI status and search text from them. create and toJson use the same keys, so they
 * round-trip. Every status or inbox check first removes the items whose ids the user set aside. It
 * then looks at completion, and for events it compares parsed dates with the current clock.
 * Because of that, the answers can change over time while the stored data stays the same.
 */
package com.rework.foundation.model.ai

import com.brivirix.hd3.domain.utils.mime.mail.Address
import org.json.JSONArray
import org.json.JSONObject

/**
 * The tasks and events the AI found in a mail, stored as JSON with the mail. Dates are the
 * strings the AI gave.
 */
data class AiExtraction(val tasks: List<Task>, val events: List<Event>) {
    /**
     * The id is matched against IgnoreTaskId ids. completed decides between the Task and
     * CompletedTask statuses.
     */
    data class Task(
        val id: String,
        val title: String?,
        val startDate: String?,
        val dueDate: String?,
        val assignee: List<String>,
        val completed: Boolean
    )

    data class Event(
        val id: String,
        val title: String?,
        val startDate: String?,
        val endDate: String?
    ) {
        /** An event is past once its end (or, without one, its start) has gone by. */
        fun isPast(now: Long): Boolean {
            // A readable end date wins. Without one, the start date is used. With neither
            // readable, the event never counts as past, so it stays coming.
            val end = parseAiDate(endDate) ?: parseAiDate(startDate) ?: return false
            // The comparison is strict, so an event ending exactly at now is still coming.
            return end < now
        }
    }

    fun toJson(): String = JSONObject()
        .put("tasks", JSONArray(tasks.map {
            // putOpt leaves out a null title or date, and create reads it back as null. id,
            // assignee and completed are always written.
            JSONObject().put("id", it.id).putOpt("title", it.title).putOpt("startDate", it.startDate)
                .putOpt("dueDate", it.dueDate).put("assignee", JSONArray(it.assignee)).put("completed", it.completed)
        }))
        .put("events", JSONArray(events.map {
            JSONObject().put("id", it.id).putOpt("title", it.title).putOpt("startDate", it.startDate)
                .putOpt("endDate", it.endDate)
        }))
        .toString()

    /**
     * Whether a task is given to one of [emails]; an assignee named without an address is looked
     * up by name among [senders].
     */
    fun isAssignedMe(emails: List<String>, senders: List<Address>): Boolean = tasks.any { task ->
        task.assignee.any { assignee ->
            val address = if (assignee.contains('@')) assignee else senders.firstOrNull { it.personal == assignee }?.address
            // Names are matched exactly against a sender's personal name, but addresses are
            // compared case-insensitively. A name with no matching sender, or an empty address,
            // never matches.
            !address.isNullOrEmpty() && emails.any { it.equals(address, ignoreCase = true) }
        }
    }

    /**
     * Ids are compared exactly; an empty ignore list keeps every task.
     */
    private fun openTasks(ignoreTaskId: List<IgnoreTaskId>) =
        tasks.filter { task -> ignoreTaskId.none { it.id == task.id } }

    private fun openEvents(ignoreEventId: List<IgnoreEventId>) =
        events.filter { event -> ignoreEventId.none { it.id == event.id } }

    /** Whether any task or event is left once the set-aside ones are taken out. */
    fun hasItem(ignoreTaskId: List<IgnoreTaskId>, ignoreEventId: List<IgnoreEventId>): Boolean =
        openTasks(ignoreTaskId).isNotEmpty() || openEvents(ignoreEventId).isNotEmpty()

    /** Whether an uncompleted task or a coming event is left for the AI inbox. */
    fun hasItemForAiInbox(ignoreTaskId: List<IgnoreTaskId>, ignoreEventId: List<IgnoreEventId>): Boolean {
        // The clock is read once, so every event is judged against the same instant.
        val now = System.currentTimeMillis()
        return openTasks(ignoreTaskId).any { !it.completed } || openEvents(ignoreEventId).any { !it.isPast(now) }
    }

    /**
     * For the AI inbox narrowed to completed tasks or past events: whether such an item is left.
     */
    fun hasItemForAiInboxIgnore(
        ignoreTaskId: List<IgnoreTaskId>,
        ignoreEventId: List<IgnoreEventId>,
        isCompletedTask: Boolean,
        isPastEvent: Boolean
    ): Boolean {
        val now = System.currentTimeMillis()
        return (isCompletedTask && openTasks(ignoreTaskId).any { it.completed }) ||
            (isPastEvent && openEvents(ignoreEventId).any { it.isPast(now) })
    }

    /**
     * Any open uncompleted task gives Task; only completed ones give CompletedTask. It returns
     * null when no task is left, which lets toStatus fall through to events.
     */
    private fun taskStatus(ignoreTaskId: List<IgnoreTaskId>): AiEmailStatus? {
        val open = openTasks(ignoreTaskId)
        return when {
            open.any { !it.completed } -> AiEmailStatus.Task
            open.isNotEmpty() -> AiEmailStatus.CompletedTask
            else -> null
        }
    }

    private fun eventStatus(ignoreEventId: List<IgnoreEventId>): AiEmailStatus? {
        val open = openEvents(ignoreEventId)
        val now = System.currentTimeMillis()
        return when {
            // One coming event is enough, so a mail with one past and one coming event is Event.
            open.any { !it.isPast(now) } -> AiEmailStatus.Event
            open.isNotEmpty() -> AiEmailStatus.PastEvent
            else -> null
        }
    }

    companion object {
        @JvmStatic
        fun create(json: String?): AiExtraction? {
            // Null or blank stored text means no extraction, not an empty one.
            if (json.isNullOrBlank()) return null
            // Any parse failure, such as an array element that isn't an object, makes the whole
            // result null rather than partial.
            return runCatching {
                val o = JSONObject(json)
                val tasks = o.optJSONArray("tasks")?.let { array ->
                    (0 until array.length()).map { i ->
                        val t = array.getJSONObject(i)
                        // A missing id becomes an empty string, a missing assignee array an empty
                        // list, and a missing completed false.
                        Task(
                            t.optString("id"), t.optStringOrNull("title"), t.optStringOrNull("startDate"),
                            t.optStringOrNull("dueDate"), t.optJSONArray("assignee").strings(), t.optBoolean("completed")
                        )
                    }
                } ?: emptyList()
                val events = o.optJSONArray("events")?.let { array ->
                    (0 until array.length()).map { i ->
                        val e = array.getJSONObject(i)
                        Event(e.optString("id"), e.optStringOrNull("title"), e.optStringOrNull("startDate"), e.optStringOrNull("endDate"))
                    }
                } ?: emptyList()
                AiExtraction(tasks, events)
            }.getOrNull()
        }

        /**
         * The AI status of a mail: with the task selector its tasks decide first, with the calendar
         * selector its events; set-aside items don't count. Null when nothing is left.
         */
        @JvmStatic
        fun toStatus(
            extraction: AiExtraction?,
            ignoreTaskIds: List<IgnoreTaskId>,
            ignoreEventIds: List<IgnoreEventId>,
            selector: AiEmailStatusSelector
        ): AiEmailStatus? {
            extraction ?: return null
            return when (selector) {
                // The first non-null status wins. For example, all tasks completed plus one coming
                // event gives CompletedTask with the task selector, but Event with the calendar
                // selector.
                AiEmailStatusSelector.Task -> extraction.taskStatus(ignoreTaskIds) ?: extraction.eventStatus(ignoreEventIds)
                AiEmailStatusSelector.Calendar -> extraction.eventStatus(ignoreEventIds) ?: extraction.taskStatus(ignoreTaskIds)
            }
        }

        /** The text to index for search: the contents followed by the titles of the tasks and events. */
        @JvmStatic
        fun buildExtraction(extraction: AiExtraction?, contents: String): String {
            // A null extraction or only blank titles leave contents as they are. Otherwise,
            // contents "Hello" with titles "Call" and "Review" gives "Hello\nCall\nReview".
            val titles = extraction?.let { e -> (e.tasks.mapNotNull { it.title } + e.events.mapNotNull { it.title }) }
                .orEmpty().filter { it.isNotBlank() }
            return if (titles.isEmpty()) contents else contents + "\n" + titles.joinToString("\n")
        }
    }
}
