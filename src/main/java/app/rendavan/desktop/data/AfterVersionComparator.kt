package app.rendavan.desktop.data

import app.cash.sqldelight.db.AfterVersion

/** Orders migration callbacks by the version they run after. */
public class AfterVersionComparator<T> : Comparator<Any> {
    /**
     * Throws ClassCastException if either argument is not an AfterVersion.
     */
    override fun compare(a: Any, b: Any): Int =
        compareValues((a as AfterVersion).afterVersion, (b as AfterVersion).afterVersion)
}
