/*
 * Collects a mailbox id together with every id reachable below it, using a subclass query that
 * returns the next level of rows for a given id. retrieve reads the first level, then
 * recursiveSubFolder walks deeper levels with an explicit stack. A filter decides which ids enter
 * the result, but every returned id is still searched further.
 */
package com.brivirix.hd3.data.mailbox;

import app.rendavan.desktop.schema.SelectParentsForIdAndTypeById;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class BaseRetrieveLiteTree {
    /**
     * Result list reused across calls: retrieve clears and refills it and returns this same list,
     * so an earlier result changes on the next call.
     */
    private ArrayList<Long> mItems = Lists.newArrayList();

    public interface Filter {
        /**
         * Returning true keeps an id of that type in the result; a null filter keeps all ids.
         */
        boolean isFilter(int type);
    }

    protected abstract List<SelectParentsForIdAndTypeById> getMailboxes(long mailboxId);

    public List<Long> retrieve(long mailboxId, Filter filter) {
        List<SelectParentsForIdAndTypeById> folders = getMailboxes(mailboxId);

        mItems.clear();
        // The starting id always comes first and is never filtered. Example: root 1 with rows 2
        // (accepted) and 3 (rejected), where 3 has row 4 (accepted), gives [1, 2, 4].
        mItems.add(mailboxId);

        ArrayList<Long> childItems = new ArrayList<>();

        for (SelectParentsForIdAndTypeById folder : folders) {
            final long id = folder.get_id();
            final int type = (int) folder.getType();
            if (filter == null || filter.isFilter(type)) {
                mItems.add(id);
            }
            childItems.add(id);
        }

        if (!folders.isEmpty()) {
            recursiveSubFolder(childItems, filter);
        }

        return mItems;
    }

    /**
     * Each popped list is a batch of ids whose rows are queried one id at a time, and every
     * non-empty set of rows is pushed as a new batch.
     */
    private void recursiveSubFolder(ArrayList<Long> items, Filter filter) {
        final Stack<ArrayList<Long>> stack = new Stack<>();
        stack.push(items);

        while (!stack.isEmpty()) {
            final ArrayList<Long> parentItem = stack.pop();
            final ArrayList<Long> subItems = new ArrayList<>();

            for (long subId : parentItem) {
                final List<SelectParentsForIdAndTypeById> folders = getMailboxes(subId);
                subItems.clear();
                for (SelectParentsForIdAndTypeById folder : folders) {
                    final long id = folder.get_id();
                    final int type = (int) folder.getType();

                    if (filter == null || filter.isFilter(type)) {
                        mItems.add(id);
                    }

                    subItems.add(id);
                }

                if (!subItems.isEmpty()) {
                    // A copy is pushed because subItems is cleared and reused for the next id in
                    // the batch.
                    stack.push(new ArrayList<>(subItems));
                }
            }
        }
    }
}
