package com.android.eascalendarcommon;

/**
 * An object that provides a builder paradigm
 */
public interface ImmutableEntity<T extends ImmutableEntity.Builder> {
    /**
     * Returns a builder holding this object's values.
     */
    T toMutable();

    /**
     * A Mutable specified in the Immutable for lazy-making
     *
     * Use build() to get a new instance of the Mutable
     */
    interface Builder {
        /**
         * Creates a new immutable instance from the builder's current values.
         */
        ImmutableEntity build();
    }
}
