/*
 * Builds a lookup from Russian Bible book abbreviations and full titles to three-character book
 * codes. Each alias group goes through keys, which normalizes every spelling with normalizeKey and
 * drops duplicates. The file-private putAll extension then writes each resulting key with one
 * shared code inside buildMap. Because the stored keys are normalized, a lookup matches only if
 * the query string has also gone through normalizeKey.
 */
package com.valneren.app.domain.reference

object RuBookAliases {
    /**
     * Keys are normalized aliases and values are codes such as "GEN" or "1KI"; it is filled once,
     * when the object is initialized.
     */
    val map: Map<String, String> = buildMap {
        putAll(keys("быт", "бытие"), "GEN")
        putAll(keys("исх", "исход"), "EXO")
        putAll(keys("лев", "левит"), "LEV")
        putAll(keys("чис", "числа"), "NUM")
        putAll(keys("втор", "второзаконие"), "DEU")

        // Dotted and spaced forms reach these keys after normalization, for example "Иис. Нав."
        // becomes "иисnав" without dots and spaces, that is "ииснав", which maps to JOS.
        putAll(keys("нав", "ииснав", "иисуснавин"), "JOS")
        putAll(keys("суд", "судей"), "JDG")
        putAll(keys("руф", "руфь"), "RUT")

        putAll(keys("1цар", "1царств", "1сам", "1самуил"), "1SA")
        putAll(keys("2цар", "2царств", "2сам", "2самуил"), "2SA")

        // "3 Цар." normalizes to "3цар" and maps to 1KI, the same as "1царей", while "1цар" above
        // maps to 1SA.
        putAll(keys("3цар", "3царств", "1царей"), "1KI")
        putAll(keys("4цар", "4царств", "2царей"), "2KI")

        putAll(keys("1пар", "1паралип", "1паралипоменон"), "1CH")
        putAll(keys("2пар", "2паралип", "2паралипоменон"), "2CH")

        putAll(keys("езд", "ездра"), "EZR")
        putAll(keys("неем", "неемия"), "NEH")
        putAll(keys("есф", "есфирь"), "EST")
        putAll(keys("иов"), "JOB")

        putAll(keys("пс", "псал", "псалт", "псалмы", "псалтирь"), "PSA")
        putAll(keys("прит", "притч", "притчисоломона"), "PRO")
        putAll(keys("еккл", "эккл", "екклесиаст"), "ECC")
        putAll(keys("песн", "песнпесн", "песньпесней"), "SNG")

        putAll(keys("ис", "исаия"), "ISA")
        putAll(keys("иер", "иеремия"), "JER")
        putAll(keys("плач", "плачиеремии"), "LAM")
        putAll(keys("иез", "иезекииль"), "EZK")
        putAll(keys("дан", "даниил"), "DAN")

        putAll(keys("ос", "осия"), "HOS")
        putAll(keys("иоил", "иол"), "JOL")
        putAll(keys("ам", "амос"), "AMO")
        putAll(keys("авд", "авад", "авдий"), "OBA")
        putAll(keys("ион", "иона"), "JON")
        putAll(keys("мих", "михей"), "MIC")
        putAll(keys("наум", "на"), "NAM")
        putAll(keys("авв", "аввакум"), "HAB")
        putAll(keys("соф", "софония"), "ZEP")
        putAll(keys("агг", "аггей"), "HAG")
        putAll(keys("зах", "захария"), "ZEC")
        putAll(keys("мал", "малахия"), "MAL")

        // Multi-word titles are stored without spaces, so "От Матфея" normalizes to "отматфея" and
        // matches this group.
        putAll(keys("мф", "матф", "матфей", "отматфея"), "MAT")
        putAll(keys("мк", "мар", "марка", "отмарка"), "MRK")
        putAll(keys("лк", "лук", "луки", "лука", "отлуки"), "LUK")
        putAll(keys("ин", "иоан", "иоанна", "отиоанна"), "JHN")
        putAll(keys("деян", "деяния", "деянияапостолов"), "ACT")

        putAll(keys("рим", "римлянам"), "ROM")
        putAll(keys("1кор", "1коринф", "1коринфянам"), "1CO")
        putAll(keys("2кор", "2коринф", "2коринфянам"), "2CO")
        putAll(keys("гал", "галатам"), "GAL")
        putAll(keys("еф", "ефесянам"), "EPH")
        putAll(keys("флп", "филип", "филиппийцам"), "PHP")
        putAll(keys("кол", "колос", "колоссянам"), "COL")

        putAll(keys("1фес", "1фесс", "1фессалоникийцам"), "1TH")
        putAll(keys("2фес", "2фесс", "2фессалоникийцам"), "2TH")
        putAll(keys("1тим", "1тимоф", "1тимофею"), "1TI")
        putAll(keys("2тим", "2тимоф", "2тимофею"), "2TI")
        putAll(keys("тит"), "TIT")
        putAll(keys("флм", "филим", "филимону"), "PHM")

        putAll(keys("евр", "евреям"), "HEB")
        putAll(keys("иак", "иакова"), "JAS")
        putAll(keys("1пет", "1петр", "1петра"), "1PE")
        putAll(keys("2пет", "2петр", "2петра"), "2PE")
        putAll(keys("1ин", "1иоан", "1иоанна"), "1JN")
        putAll(keys("2ин", "2иоан", "2иоанна"), "2JN")
        putAll(keys("3ин", "3иоан", "3иоанна"), "3JN")
        putAll(keys("иуд", "иуды"), "JUD")

        putAll(keys("откр", "откров", "откровение", "апокалипсис"), "REV")
    }

    /**
     * The aliases are normalized before they are stored, and spellings that normalize alike
     * collapse into one key.
     */
    private fun keys(vararg raw: String): Set<String> = raw.asSequence()
        .map { normalizeKey(it) }
        .toSet()

    // Lowercases, folds 'ё' into 'е' and strips dots and spaces.
    fun normalizeKey(raw: String): String {
        // For example, "Песнь Песней" becomes "песньпесней". Kotlin's lowercase() uses the
        // invariant locale, so the result does not depend on the device locale.
        return raw.lowercase()
            .replace('ё', 'е')
            .replace(".", "")
            .replace(" ", "")
    }
}

/**
 * This overload takes a set of keys and one code, and gives every key in the set that same value.
 */
private fun MutableMap<String, String>.putAll(keys: Set<String>, code: String) {
    // put replaces an existing value, so an alias repeated in a later group would end up with that
    // later group's code.
    keys.forEach { put(it, code) }
}
