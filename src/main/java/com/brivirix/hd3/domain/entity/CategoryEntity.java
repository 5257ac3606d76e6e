package com.brivirix.hd3.domain.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface CategoryEntity {
    long getId();
    void setId(long mId);
    long getAccountId();
    void setAccountId(long mAccountId);
    @Nullable String getDisplayName();
    void setDisplayName(String mDisplayName);
    int getColor();
    void setColor(int mColor);
    boolean isDeleted();
    void setDeleted(boolean mDeleted);
    int getOrderItem();
    void setOrderItem(int mOrder);
    int getTextColor();
    void setTextColor(int textColor);
    @NotNull String getSyncId();
    void setSyncId(@Nullable String mSyncId);
    @Nullable String getExtraInfo();
    void setExtraInfo(String extraInfo);
    long getMailboxId();
    void setMailboxId(long mMailboxKey);
    @Nullable String getResourceName();
    void setResourceName(String resourceName);
    JSONObject toJSON() throws JSONException;

    /** Orders categories by their order item, then by name. */
    Comparator<CategoryEntity> sSortComparator = Comparator.comparingInt(CategoryEntity::getOrderItem)
            .thenComparing(c -> c.getDisplayName() == null ? "" : c.getDisplayName());

    /** Parses a category index string such as "<1><2>" into its ids, in order. */
    static List<Long> getCategoryIndexList(String categoryIndexes) {
        List<Long> ids = new ArrayList<>();
        if (categoryIndexes == null || categoryIndexes.isEmpty()) return ids;
        Matcher matcher = Pattern.compile("<(.+?)>", Pattern.DOTALL).matcher(categoryIndexes);
        while (matcher.find()) {
            try {
                ids.add(Long.valueOf(matcher.group(1).trim()));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return ids;
    }

    /** Builds the category index string from category ids, or null if there are none. */
    static String getCategoryIndexesById(List<Long> categoryIndexes) {
        if (categoryIndexes == null || categoryIndexes.isEmpty()) return null;
        StringBuilder list = new StringBuilder();
        for (long index : categoryIndexes) {
            list.append('<').append(index).append('>');
        }
        return list.toString();
    }

    /** Serializes the categories into a JSON array string, or null if categories is null. */
    static String toJSONArray(List<? extends CategoryEntity> categories) {
        if (categories == null) return null;
        JSONArray result = new JSONArray();
        try {
            for (CategoryEntity category : categories) {
                result.put(category.toJSON());
            }
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
        return result.toString();
    }
    /** Gmail system labels ("\\Inbox", "\\Important" ...) are not sent as labels. */
    default boolean ignoreGmailCategory() {
        return getSyncId() != null && getSyncId().startsWith("\\");
    }
}
