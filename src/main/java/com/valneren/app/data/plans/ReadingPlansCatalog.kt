/*
 * Holds the fixed list of reading plans and maps each plan id to the string resources for its
 * title and description. Each plan id is a constant string that is reused as the definition's id,
 * schedule asset key and text key, and as the key of the text lookup. So renaming one constant
 * changes all four places at once. The id set in definitions and the set keyed in textResById are
 * the same 14 ids, so textResOrNull finds an entry for every listed plan and returns null only for
 * ids outside the catalog.
 */
package com.valneren.app.data.plans

import com.valneren.app.R

/**
 * A singleton, so the lists and map below are built once, on first access, and shared by every
 * caller.
 */
object ReadingPlansCatalog {
    /**
     * Plan ids are plain strings, so a saved or passed-in id only matches a plan if it equals one
     * of these values exactly.
     */
    const val PLAN_BIBLE_365 = "bible_365"
    const val PLAN_NT_90 = "nt_90"
    const val PLAN_PSALMS_30 = "psalms_30"
    const val PLAN_BP_OT_365 = "bp_ot_365"
    const val PLAN_BP_NT_365 = "bp_nt_365"
    const val PLAN_BP_TORAH_100 = "bp_torah_100"
    const val PLAN_BP_GOSPELS_90 = "bp_gospels_90"
    const val PLAN_BP_WISDOM_60 = "bp_wisdom_60"
    const val PLAN_BP_PAUL_60 = "bp_paul_60"
    const val PLAN_BP_MAJOR_PROPHETS_60 = "bp_major_prophets_60"
    const val PLAN_BP_MINOR_PROPHETS_25 = "bp_minor_prophets_25"
    const val PLAN_BP_JOHN_WRITINGS_25 = "bp_john_writings_25"
    const val PLAN_BP_PROVERBS_32 = "bp_proverbs_32"
    const val PLAN_RR_COMPANION_365 = "rr_companion_365"

    /**
     * Listed in display-neutral order; each totalDays matches the numeric suffix of its id, for
     * example 30 for PLAN_PSALMS_30 and 100 for PLAN_BP_TORAH_100, so the length and id must be
     * kept in step by hand when a plan is added.
     */
    val definitions: List<ReadingPlanDefinition> = listOf(
        ReadingPlanDefinition(
            id = PLAN_BIBLE_365,
            scheduleAssetKey = PLAN_BIBLE_365,
            textKey = PLAN_BIBLE_365,
            totalDays = 365,
        ),
        ReadingPlanDefinition(
            id = PLAN_NT_90,
            scheduleAssetKey = PLAN_NT_90,
            textKey = PLAN_NT_90,
            totalDays = 90,
        ),
        ReadingPlanDefinition(
            id = PLAN_PSALMS_30,
            scheduleAssetKey = PLAN_PSALMS_30,
            textKey = PLAN_PSALMS_30,
            totalDays = 30,
        ),
        ReadingPlanDefinition(
            id = PLAN_BP_OT_365,
            scheduleAssetKey = PLAN_BP_OT_365,
            textKey = PLAN_BP_OT_365,
            totalDays = 365,
        ),
        ReadingPlanDefinition(
            id = PLAN_BP_NT_365,
            scheduleAssetKey = PLAN_BP_NT_365,
            textKey = PLAN_BP_NT_365,
            totalDays = 365,
        ),
        ReadingPlanDefinition(
            id = PLAN_BP_TORAH_100,
            scheduleAssetKey = PLAN_BP_TORAH_100,
            textKey = PLAN_BP_TORAH_100,
            totalDays = 100,
        ),
        ReadingPlanDefinition(
            id = PLAN_BP_GOSPELS_90,
            scheduleAssetKey = PLAN_BP_GOSPELS_90,
            textKey = PLAN_BP_GOSPELS_90,
            totalDays = 90,
        ),
        ReadingPlanDefinition(
            id = PLAN_BP_WISDOM_60,
            scheduleAssetKey = PLAN_BP_WISDOM_60,
            textKey = PLAN_BP_WISDOM_60,
            totalDays = 60,
        ),
        ReadingPlanDefinition(
            id = PLAN_BP_PAUL_60,
            scheduleAssetKey = PLAN_BP_PAUL_60,
            textKey = PLAN_BP_PAUL_60,
            totalDays = 60,
        ),
        ReadingPlanDefinition(
            id = PLAN_BP_MAJOR_PROPHETS_60,
            scheduleAssetKey = PLAN_BP_MAJOR_PROPHETS_60,
            textKey = PLAN_BP_MAJOR_PROPHETS_60,
            totalDays = 60,
        ),
        ReadingPlanDefinition(
            id = PLAN_BP_MINOR_PROPHETS_25,
            scheduleAssetKey = PLAN_BP_MINOR_PROPHETS_25,
            textKey = PLAN_BP_MINOR_PROPHETS_25,
            totalDays = 25,
        ),
        ReadingPlanDefinition(
            id = PLAN_BP_JOHN_WRITINGS_25,
            scheduleAssetKey = PLAN_BP_JOHN_WRITINGS_25,
            textKey = PLAN_BP_JOHN_WRITINGS_25,
            totalDays = 25,
        ),
        ReadingPlanDefinition(
            id = PLAN_BP_PROVERBS_32,
            scheduleAssetKey = PLAN_BP_PROVERBS_32,
            textKey = PLAN_BP_PROVERBS_32,
            totalDays = 32,
        ),
        ReadingPlanDefinition(
            id = PLAN_RR_COMPANION_365,
            scheduleAssetKey = PLAN_RR_COMPANION_365,
            textKey = PLAN_RR_COMPANION_365,
            totalDays = 365,
        ),
    )

    /**
     * Kept separate from definitions and reached only through textResOrNull, so a plan added to
     * definitions without a matching entry here gets null titles instead of a compile error.
     */
    private val textResById: Map<String, ReadingPlanTextRes> = mapOf(
        PLAN_BIBLE_365 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_bible_365,
            descriptionResId = R.string.plan_description_bible_365,
        ),
        PLAN_NT_90 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_nt_90,
            descriptionResId = R.string.plan_description_nt_90,
        ),
        PLAN_PSALMS_30 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_psalms_30,
            descriptionResId = R.string.plan_description_psalms_30,
        ),
        PLAN_BP_OT_365 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_bp_ot_365,
            descriptionResId = R.string.plan_description_bp_ot_365,
        ),
        PLAN_BP_NT_365 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_bp_nt_365,
            descriptionResId = R.string.plan_description_bp_nt_365,
        ),
        PLAN_BP_TORAH_100 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_bp_torah_100,
            descriptionResId = R.string.plan_description_bp_torah_100,
        ),
        PLAN_BP_GOSPELS_90 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_bp_gospels_90,
            descriptionResId = R.string.plan_description_bp_gospels_90,
        ),
        PLAN_BP_WISDOM_60 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_bp_wisdom_60,
            descriptionResId = R.string.plan_description_bp_wisdom_60,
        ),
        PLAN_BP_PAUL_60 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_bp_paul_60,
            descriptionResId = R.string.plan_description_bp_paul_60,
        ),
        PLAN_BP_MAJOR_PROPHETS_60 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_bp_major_prophets_60,
            descriptionResId = R.string.plan_description_bp_major_prophets_60,
        ),
        PLAN_BP_MINOR_PROPHETS_25 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_bp_minor_prophets_25,
            descriptionResId = R.string.plan_description_bp_minor_prophets_25,
        ),
        PLAN_BP_JOHN_WRITINGS_25 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_bp_john_writings_25,
            descriptionResId = R.string.plan_description_bp_john_writings_25,
        ),
        PLAN_BP_PROVERBS_32 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_bp_proverbs_32,
            descriptionResId = R.string.plan_description_bp_proverbs_32,
        ),
        PLAN_RR_COMPANION_365 to ReadingPlanTextRes(
            titleResId = R.string.plan_title_rr_companion_365,
            descriptionResId = R.string.plan_description_rr_companion_365,
        ),
    )

    /**
     * Lookup by exact id; an unknown or misspelled id, such as "psalms30", gives null.
     */
    fun textResOrNull(planId: String): ReadingPlanTextRes? = textResById[planId]

    /**
     * Holds Android string resource ids, not text, so callers must resolve them against resources
     * to get localized strings.
     */
    data class ReadingPlanTextRes(
        val titleResId: Int,
        val descriptionResId: Int,
    )
}
