/*
 * Builds, once when the class is first initialized, a table from drawable resource ids in
 * ChatDrawables to text tags, where each tag is the constant's name in square brackets. Because
 * the map is a LinkedHashMap, iteration follows the order of the put calls: smiley_0 through
 * smiley_99 come first, then the emoji_ entries in the order they are listed below. Looking up by
 * id gives the tag directly, while going from a tag back to its id needs a scan over the entries.
 */
package com.dorrevex.library.chat.entitys;

import com.dorrevex.library.chat.ChatResourceIds.ChatDrawables;

import java.util.LinkedHashMap;
import java.util.Map;

public class EmojiTags {
    /**
     * The key is an int resource id boxed as Integer, and the value is the tag text, e.g. the key
     * ChatDrawables.smiley_7 maps to "[smiley_7]". The map is static and shared, so every reader
     * sees the same entries in the same order.
     */
    public static final Map<Integer, String> emojiLabels = new LinkedHashMap<Integer, String>();

    static {
        // The static block runs a single time, before the map is first used; this first put fixes
        // iteration position 0.
        emojiLabels.put(ChatDrawables.smiley_0, "[smiley_0]");
        emojiLabels.put(ChatDrawables.smiley_1, "[smiley_1]");
        emojiLabels.put(ChatDrawables.smiley_2, "[smiley_2]");
        emojiLabels.put(ChatDrawables.smiley_3, "[smiley_3]");
        emojiLabels.put(ChatDrawables.smiley_4, "[smiley_4]");
        emojiLabels.put(ChatDrawables.smiley_5, "[smiley_5]");
        emojiLabels.put(ChatDrawables.smiley_6, "[smiley_6]");
        emojiLabels.put(ChatDrawables.smiley_7, "[smiley_7]");
        emojiLabels.put(ChatDrawables.smiley_8, "[smiley_8]");
        emojiLabels.put(ChatDrawables.smiley_9, "[smiley_9]");
        // While all ids are distinct, smiley_n sits at iteration position n; smiley_10 is
        // therefore the eleventh entry.
        emojiLabels.put(ChatDrawables.smiley_10, "[smiley_10]");
        emojiLabels.put(ChatDrawables.smiley_11, "[smiley_11]");
        emojiLabels.put(ChatDrawables.smiley_12, "[smiley_12]");
        emojiLabels.put(ChatDrawables.smiley_13, "[smiley_13]");
        emojiLabels.put(ChatDrawables.smiley_14, "[smiley_14]");
        emojiLabels.put(ChatDrawables.smiley_15, "[smiley_15]");
        emojiLabels.put(ChatDrawables.smiley_16, "[smiley_16]");
        emojiLabels.put(ChatDrawables.smiley_17, "[smiley_17]");
        emojiLabels.put(ChatDrawables.smiley_18, "[smiley_18]");
        emojiLabels.put(ChatDrawables.smiley_19, "[smiley_19]");
        // If two constants held the same int, the later put would replace the earlier tag but keep
        // the earlier position, leaving the map one entry shorter.
        emojiLabels.put(ChatDrawables.smiley_20, "[smiley_20]");
        emojiLabels.put(ChatDrawables.smiley_21, "[smiley_21]");
        emojiLabels.put(ChatDrawables.smiley_22, "[smiley_22]");
        emojiLabels.put(ChatDrawables.smiley_23, "[smiley_23]");
        emojiLabels.put(ChatDrawables.smiley_24, "[smiley_24]");
        emojiLabels.put(ChatDrawables.smiley_25, "[smiley_25]");
        emojiLabels.put(ChatDrawables.smiley_26, "[smiley_26]");
        emojiLabels.put(ChatDrawables.smiley_27, "[smiley_27]");
        emojiLabels.put(ChatDrawables.smiley_28, "[smiley_28]");
        emojiLabels.put(ChatDrawables.smiley_29, "[smiley_29]");
        // A tag's text always matches the name of its constant, so a tag can be traced to its
        // drawable just by reading it.
        emojiLabels.put(ChatDrawables.smiley_30, "[smiley_30]");
        emojiLabels.put(ChatDrawables.smiley_31, "[smiley_31]");
        emojiLabels.put(ChatDrawables.smiley_32, "[smiley_32]");
        emojiLabels.put(ChatDrawables.smiley_33, "[smiley_33]");
        emojiLabels.put(ChatDrawables.smiley_34, "[smiley_34]");
        emojiLabels.put(ChatDrawables.smiley_35, "[smiley_35]");
        emojiLabels.put(ChatDrawables.smiley_36, "[smiley_36]");
        emojiLabels.put(ChatDrawables.smiley_37, "[smiley_37]");
        emojiLabels.put(ChatDrawables.smiley_38, "[smiley_38]");
        emojiLabels.put(ChatDrawables.smiley_39, "[smiley_39]");
        // Positions stay contiguous across the smiley run; smiley_40 is entry 41.
        emojiLabels.put(ChatDrawables.smiley_40, "[smiley_40]");
        emojiLabels.put(ChatDrawables.smiley_41, "[smiley_41]");
        emojiLabels.put(ChatDrawables.smiley_42, "[smiley_42]");
        emojiLabels.put(ChatDrawables.smiley_43, "[smiley_43]");
        emojiLabels.put(ChatDrawables.smiley_44, "[smiley_44]");
        emojiLabels.put(ChatDrawables.smiley_45, "[smiley_45]");
        emojiLabels.put(ChatDrawables.smiley_46, "[smiley_46]");
        emojiLabels.put(ChatDrawables.smiley_47, "[smiley_47]");
        emojiLabels.put(ChatDrawables.smiley_48, "[smiley_48]");
        emojiLabels.put(ChatDrawables.smiley_49, "[smiley_49]");
        // Inserting a new line in the middle of this run shifts every later entry one position
        // further in iteration order.
        emojiLabels.put(ChatDrawables.smiley_50, "[smiley_50]");
        emojiLabels.put(ChatDrawables.smiley_51, "[smiley_51]");
        emojiLabels.put(ChatDrawables.smiley_52, "[smiley_52]");
        emojiLabels.put(ChatDrawables.smiley_53, "[smiley_53]");
        emojiLabels.put(ChatDrawables.smiley_54, "[smiley_54]");
        emojiLabels.put(ChatDrawables.smiley_55, "[smiley_55]");
        emojiLabels.put(ChatDrawables.smiley_56, "[smiley_56]");
        emojiLabels.put(ChatDrawables.smiley_57, "[smiley_57]");
        emojiLabels.put(ChatDrawables.smiley_58, "[smiley_58]");
        emojiLabels.put(ChatDrawables.smiley_59, "[smiley_59]");
        // smiley_60 occupies position 60 under the same distinct-id rule.
        emojiLabels.put(ChatDrawables.smiley_60, "[smiley_60]");
        emojiLabels.put(ChatDrawables.smiley_61, "[smiley_61]");
        emojiLabels.put(ChatDrawables.smiley_62, "[smiley_62]");
        emojiLabels.put(ChatDrawables.smiley_63, "[smiley_63]");
        emojiLabels.put(ChatDrawables.smiley_64, "[smiley_64]");
        emojiLabels.put(ChatDrawables.smiley_65, "[smiley_65]");
        emojiLabels.put(ChatDrawables.smiley_66, "[smiley_66]");
        emojiLabels.put(ChatDrawables.smiley_67, "[smiley_67]");
        emojiLabels.put(ChatDrawables.smiley_68, "[smiley_68]");
        emojiLabels.put(ChatDrawables.smiley_69, "[smiley_69]");
        // The smiley tags all follow the pattern "[smiley_" plus a decimal index plus "]".
        emojiLabels.put(ChatDrawables.smiley_70, "[smiley_70]");
        emojiLabels.put(ChatDrawables.smiley_71, "[smiley_71]");
        emojiLabels.put(ChatDrawables.smiley_72, "[smiley_72]");
        emojiLabels.put(ChatDrawables.smiley_73, "[smiley_73]");
        emojiLabels.put(ChatDrawables.smiley_74, "[smiley_74]");
        emojiLabels.put(ChatDrawables.smiley_75, "[smiley_75]");
        emojiLabels.put(ChatDrawables.smiley_76, "[smiley_76]");
        emojiLabels.put(ChatDrawables.smiley_77, "[smiley_77]");
        emojiLabels.put(ChatDrawables.smiley_78, "[smiley_78]");
        emojiLabels.put(ChatDrawables.smiley_79, "[smiley_79]");
        // The smiley run continues without gaps, from smiley_80 up to smiley_99.
        emojiLabels.put(ChatDrawables.smiley_80, "[smiley_80]");
        emojiLabels.put(ChatDrawables.smiley_81, "[smiley_81]");
        emojiLabels.put(ChatDrawables.smiley_82, "[smiley_82]");
        emojiLabels.put(ChatDrawables.smiley_83, "[smiley_83]");
        emojiLabels.put(ChatDrawables.smiley_84, "[smiley_84]");
        emojiLabels.put(ChatDrawables.smiley_85, "[smiley_85]");
        emojiLabels.put(ChatDrawables.smiley_86, "[smiley_86]");
        emojiLabels.put(ChatDrawables.smiley_87, "[smiley_87]");
        emojiLabels.put(ChatDrawables.smiley_88, "[smiley_88]");
        emojiLabels.put(ChatDrawables.smiley_89, "[smiley_89]");
        // smiley_90 is entry 91 of the map.
        emojiLabels.put(ChatDrawables.smiley_90, "[smiley_90]");
        emojiLabels.put(ChatDrawables.smiley_91, "[smiley_91]");
        emojiLabels.put(ChatDrawables.smiley_92, "[smiley_92]");
        emojiLabels.put(ChatDrawables.smiley_93, "[smiley_93]");
        emojiLabels.put(ChatDrawables.smiley_94, "[smiley_94]");
        emojiLabels.put(ChatDrawables.smiley_95, "[smiley_95]");
        emojiLabels.put(ChatDrawables.smiley_96, "[smiley_96]");
        emojiLabels.put(ChatDrawables.smiley_97, "[smiley_97]");
        emojiLabels.put(ChatDrawables.smiley_98, "[smiley_98]");
        // smiley_99 closes the run, so the smileys fill positions 0 through 99, which makes 100
        // entries.
        emojiLabels.put(ChatDrawables.smiley_99, "[smiley_99]");
        // The emoji_ entries start at position 100 and follow the written order rather than their
        // numbers; for example, emoji_360 comes before emoji_351.
        emojiLabels.put(ChatDrawables.emoji_360, "[emoji_360]");
        emojiLabels.put(ChatDrawables.emoji_351, "[emoji_351]");
        emojiLabels.put(ChatDrawables.emoji_357, "[emoji_357]");
        emojiLabels.put(ChatDrawables.emoji_348, "[emoji_348]");
        emojiLabels.put(ChatDrawables.emoji_355, "[emoji_355]");
        emojiLabels.put(ChatDrawables.emoji_352, "[emoji_352]");
        // emoji_96 lands at position 106. Its tag "[emoji_96]" differs from "[smiley_96]" through
        // the prefix, so the two do not clash as text, even though they share a number.
        emojiLabels.put(ChatDrawables.emoji_96, "[emoji_96]");
        emojiLabels.put(ChatDrawables.emoji_342, "[emoji_342]");
        emojiLabels.put(ChatDrawables.emoji_344, "[emoji_344]");
        emojiLabels.put(ChatDrawables.emoji_349, "[emoji_349]");
        emojiLabels.put(ChatDrawables.emoji_353, "[emoji_353]");
        emojiLabels.put(ChatDrawables.emoji_115, "[emoji_115]");
        emojiLabels.put(ChatDrawables.emoji_116, "[emoji_116]");
        // emoji_394 sits at position 107; moving any of these lines changes where its drawable
        // appears in iteration.
        emojiLabels.put(ChatDrawables.emoji_394, "[emoji_394]");
        emojiLabels.put(ChatDrawables.emoji_368, "[emoji_368]");
        emojiLabels.put(ChatDrawables.emoji_165, "[emoji_165]");
        emojiLabels.put(ChatDrawables.emoji_136, "[emoji_136]");
        emojiLabels.put(ChatDrawables.emoji_337, "[emoji_337]");
        emojiLabels.put(ChatDrawables.emoji_280, "[emoji_280]");
        // This is the last put, so with distinct ids the map holds 120 entries; a new tag added
        // after it would become entry 121.
        emojiLabels.put(ChatDrawables.emoji_107, "[emoji_107]");
    }
}
