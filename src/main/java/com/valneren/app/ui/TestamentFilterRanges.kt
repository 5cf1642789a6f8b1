package com.valneren.app.ui

/**
 * Book order index range covering every book that belongs to the filter,
 * or null for [TestamentFilter.All].
 */
internal fun bookOrderIndexRangeOrNull(filter: TestamentFilter): IntRange? = when (filter) {
    // Both ranges are inclusive and together cover 1..66 with no overlap.
    TestamentFilter.Old -> 1..39   // Genesis – Malachi (1-indexed canonical)
    TestamentFilter.New -> 40..66  // Matthew – Revelation (1-indexed canonical)
    TestamentFilter.All -> null
}
