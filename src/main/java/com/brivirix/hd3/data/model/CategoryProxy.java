/*
 * Holds one mail category (name, colors, order, deletion flag, sync and mailbox links) as a
 * mutable bean and converts lists of them to and from JSON text. toJSON and toJSONArray write the
 * instance fields, parseJson reads that same key set back, and parseAppConfigJson reads a separate
 * form that carries only "title" and "color". A second group of static helpers works on category
 * index strings of the form "<id><id>": they build them from ids or entities, resolve them against
 * a category list and compare two of them. When no usable color is given, a color is derived from
 * the name's hash through ColorTable.
 */
package com.brivirix.hd3.data.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.brivirix.hd3.domain.entity.CategoryEntity;
import com.brivirix.hd3.domain.platform.ColorTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("squid:S100")
public class CategoryProxy implements CategoryEntity {
    /* Category (isDeleted) */
    public static final int CATEGORY_IS_NOT_DELETED = 0;
    public static final int CATEGORY_IS_DELETED = 1;

    /* Category (orderItem) */
    public static final int DEFAULT_CATEGORY_ORDER = 1000;

    /**
     * Id fields start at -1, the same value the parsers use for a missing accountId or mailboxId.
     * toJSON never writes id, so every proxy built by parseJson keeps id -1.
     */
    private long id = -1;
    private long accountId = -1;
    private String displayName = null;
    private int color = 0;
    private boolean isDeleted = false;
    private int orderItem = 0;
    private int textColor = 0;
    private String syncId = null;
    private String extraInfo = null;
    private long mailboxId = -1;
    private String resourceName = null;

    public CategoryProxy() {
    }

    /**
     * Serializes the categories into a JSON array string.
     *
     * @param categories categories to serialize
     * @return JSON array string, or null if categories is null
     */
    @Nullable
    public static String toJSONArray(@Nullable List<? extends CategoryProxy> categories) {
        // A null list yields null, while an empty list yields the string "[]".
        if (categories == null) {
            return null;
        }

        final JSONArray result = new JSONArray();
        try {
            for (final CategoryProxy category : categories) {
                result.put(category.toJSON());
            }
        } catch (final JSONException ex) {
            // toJSON declares JSONException, so it is rethrown unchecked here; the whole call then
            // fails and no partial array is returned.
            throw new IllegalArgumentException(ex);
        }
        return result.toString();
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long mId) {
        this.id = mId;
    }

    @Override
    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long mAccountId) {
        this.accountId = mAccountId;
    }

    @Override
    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String mDisplayName) {
        this.displayName = mDisplayName;
    }

    public int getColor() {
        return color;
    }
    public void setColor(int mColor) {
        this.color = mColor;
    }

    public boolean isDeleted() {
        return isDeleted;
    }
    public void setDeleted(boolean mDeleted) {
        this.isDeleted = mDeleted;
    }

    public int getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(int mOrder) {
        this.orderItem = mOrder;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    @NotNull
    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(@Nullable String mSyncId) {
        this.syncId = mSyncId;
    }

    @Nullable
    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public long getMailboxId() {
        return mailboxId;
    }

    public void setMailboxId(long mMailboxKey) {
        this.mailboxId = mMailboxKey;
    }

    @Nullable
    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Writes every field except id. With org.json, putting a null value removes the key, so null
     * strings such as displayName or syncId are left out of the object rather than written as JSON
     * null.
     */
    public JSONObject toJSON() throws JSONException {
        final JSONObject result = new JSONObject();
        result.put("accountId", accountId);
        result.put("displayName", displayName);
        result.put("color", color);
        result.put("isDeleted", isDeleted);
        result.put("orderItem", orderItem);
        result.put("textColor", textColor);
        result.put("syncId", syncId);
        result.put("extraInfo", extraInfo);
        result.put("mailboxId", mailboxId);
        result.put("resourceName", resourceName);

        return result;
    }

    @NotNull
    public static List<CategoryProxy> parseAppConfigJson(@Nullable final String categoryJson) {
        // Any failure below, including a null or malformed categoryJson, ends in the outer catch.
        // The method then returns whatever entries were added before the failure, possibly an
        // empty list, and does not throw.
        List<CategoryProxy> categories = Lists.newArrayList();

        try {
            JSONArray categoryArray = new JSONArray(categoryJson);

            for (int i = 0, len = categoryArray.length(); i < len; i++) {
                final JSONObject categoryObj = categoryArray.getJSONObject(i);

                String title = categoryObj.optString("title");
                String color = categoryObj.optString("color");
                // optString gives an empty string for a missing key, so entries without a title
                // are skipped and the result can be shorter than the array.
                if (TextUtils.isEmpty(title)) {
                    continue;
                }
                final CategoryProxy category = new CategoryProxy();
                category.displayName = title;
                try {
                    // Color.parseColor accepts forms like "#FF0000" or a known color name.
                    // Anything else, including a missing color that optString turns into "",
                    // throws, and the color falls back to the name-based one from getColor, so the
                    // same title always gets the same fallback color.
                    category.color = Color.parseColor(color);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    category.color = getColor(title);
                }
                categories.add(category);
            }
        } catch (Exception ex) {
            // ignore exception.
        }

        return categories;
    }

    @NotNull
    public static List<CategoryProxy> parseJson(@Nullable final String categoryJson) {
        // Unlike parseAppConfigJson, null or empty input returns an immutable empty list, so
        // callers must not add to the result in that case.
        if (TextUtils.isEmpty(categoryJson)) {
            return Collections.emptyList();
        }

        List<CategoryProxy> categories = Lists.newArrayList();

        try {
            JSONArray categoryArray = new JSONArray(categoryJson);

            for (int i = 0, len = categoryArray.length(); i < len; i++) {
                final JSONObject categoryObj = categoryArray.getJSONObject(i);

                // Defaults mirror the field defaults, but optString gives "" for a missing key, so
                // a syncId or displayName that toJSON dropped as null comes back here as "" rather
                // than null.
                long accountId = categoryObj.optLong("accountId", -1);
                String title = categoryObj.optString("displayName");
                int color = categoryObj.optInt("color");
                boolean isDeleted = categoryObj.optBoolean("isDeleted", false);
                int orderItem = categoryObj.optInt("orderItem", 0);
                int textColor = categoryObj.optInt("textColor", 0);
                String syncId = categoryObj.optString("syncId");
                String extraInfo = categoryObj.optString("extraInfo");
                long mailboxId = categoryObj.optLong("mailboxId", -1);
                String resourceName = categoryObj.optString("resourceName");

                final CategoryProxy category = new CategoryProxy();
                category.displayName = title;
                category.accountId = accountId;
                category.isDeleted = isDeleted;
                category.orderItem = orderItem;
                category.syncId = syncId;
                category.extraInfo = extraInfo;
                category.mailboxId = mailboxId;
                category.resourceName = resourceName;
                category.color = color;
                category.textColor = textColor;

                categories.add(category);
            }
        } catch (Exception ex) {
            // ignore exception.
        }

        // A malformed element stops the loop, and the entries parsed before it are kept.
        return categories;
    }

    public static int getCategoryDefaultColor() {
        return 0;
    }

    /**
     * Plain public-field holder for one category's id, name, sync id, mailbox and colors. The
     * constructor takes mailboxId before color and textColor, which differs from the field order,
     * so positional arguments must follow the constructor signature.
     */
    public static class CategoryItem {
        public long id;
        public String name;
        public String syncId;
        public long mailboxId;
        public int color;
        public int textColor;

        public CategoryItem(long id, String name, String syncId, long mailboxId, int color, int textColor) {
            this.id = id;
            this.name = name;
            this.syncId = syncId;
            this.color = color;
            this.textColor = textColor;
            this.mailboxId = mailboxId;
        }
    }

    /**
     * Convert category indexes to a JSON list of the matching categories
     * @param categoryIndexes category indexes, e.g. "<1><2>"
     * @param allCategories categories to look the indexes up in
     * @return JSON array of matching categories, or null if none matched
     */
    public static String getCategoryListJson(String categoryIndexes, List<CategoryEntity> allCategories) {
        List<CategoryEntity> categories = new ArrayList<CategoryEntity>();
        if (!TextUtils.isEmpty(categoryIndexes)) {
            // Each "<...>" group is matched lazily, so "<1><23>" yields "1" and "23" rather than
            // one match spanning both. The contents are trimmed and parsed with Long.valueOf,
            // which throws NumberFormatException for a group such as "<a>"; that exception is not
            // caught here.
            Pattern pattern = Pattern.compile("<(.+?)>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
            Matcher macher = pattern.matcher(categoryIndexes);

            while (macher.find()) {
                long categoryId = Long.valueOf(macher.group(1).trim());
                // Duplicate ids are added once, ids with no match in allCategories are dropped,
                // and the result keeps first-appearance order. Example: "<2><5><2>" checked
                // against categories with ids 2 and 7 gives a list holding only category 2.
                boolean alreadyAdded = false;
                for (CategoryEntity added : categories) {
                    if (added.getId() == categoryId) {
                        alreadyAdded = true;
                        break;
                    }
                }
                if (!alreadyAdded) {
                    for (CategoryEntity category : allCategories) {
                        if (categoryId == category.getId()) {
                            categories.add(category);
                            break;
                        }
                    }
                }
            }
        }

        // Returns null rather than "[]" when nothing matched, which includes null or empty
        // categoryIndexes.
        if (categories.isEmpty()) {
            return  null;
        }
        return CategoryEntity.toJSONArray(categories);
    }

    /**
     * Get category index
     * @param category category
     * @return category index
     */
    public static String getCategoryIndex(CategoryEntity category) {
        // A category with id 42 gives "<42>", the same single-entry form the index-string builders
        // below produce.
        StringBuilder sb = new StringBuilder();
        sb.append('<');
        sb.append(category.getId());
        sb.append(">");
        return sb.toString();
    }

    /**
     * Build the category index string from category ids
     * @param categoryIndexes category ids
     * @return category index string, or null if there are no ids
     */
    public static String getCategoryIndexesById(List<Long> categoryIndexes) {
        // For ids [3, 9] this returns "<3><9>"; null or empty input returns null, not an empty
        // string.
        if (categoryIndexes != null && categoryIndexes.size() > 0) {
            StringBuilder list = new StringBuilder();
            for (long index : categoryIndexes) {
                list.append('<');
                list.append(index);
                list.append('>');
            }
            return  list.toString();
        }

        return null;
    }

    /**
     * Build the category index string from categories
     * @param categories categories
     * @return category index string, or null if there are no categories
     */
    public static String getCategoryIndexes(List<CategoryEntity> categories) {
        // Same format as getCategoryIndexesById, but each entry comes from the entity's getId, and
        // the list order is kept.
        if (categories != null && categories.size() > 0) {
            StringBuilder list = new StringBuilder();
            for (CategoryEntity category : categories) {
                list.append('<');
                list.append(category.getId());
                list.append('>');
            }
            return  list.toString();
        }

        return null;
    }

    /**
     * Compares two index strings as collections of ids, ignoring order: the sizes must match and
     * every id on the left must appear on the right, so "<1><2>" equals "<2><1>". The loop does
     * not stop at the first miss; it only clears the flag.
     */
    public static boolean isEqual(String lValue, String rValue) {
        List<Long> lIndex = CategoryEntity.getCategoryIndexList(lValue);
        List<Long> rIndex = CategoryEntity.getCategoryIndexList(rValue);

        if (lIndex.size() != rIndex.size()) {
            return false;
        }

        boolean sameValue = true;
        for (long index : lIndex) {
            if (!rIndex.contains(index)) {
                sameValue = false;
            }
        }
        return sameValue;
    }

    public static int getColor(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            return getCategoryDefaultColor();
        }

        // String.hashCode is fixed for a given string, so a name always maps to the same table
        // color; null or empty names get the default 0 above.
        return  ColorTable.getColor(displayName.hashCode());
    }
}
