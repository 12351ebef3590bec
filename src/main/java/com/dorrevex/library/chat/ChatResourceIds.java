/*
 * Gathers the app's generated resource ids into nested holder classes, one per resource kind, so
 * chat code reads them as ChatResourceIds.Kind.name. Every field is final and copies one R value
 * when its holder is initialized; nothing here holds state or needs a call order. The values are
 * ids, not resources, so callers still resolve them through Resources, LayoutInflater,
 * AnimationUtils or obtainStyledAttributes. Each field reads R by name, so renaming or deleting a
 * resource breaks compilation in this class first, and this is where the chat code's reference
 * must be updated.
 */
package com.dorrevex.library.chat;

import com.dorrevex.dc.teacher.R;

/**
 * The chat library's resource ids, read from the app's R: one holder per resource kind, each
 * constant named after its resource (the emoji drawables smiley_0 … smiley_99 and the 20 emoji_N
 * that EmojiTags lists, the chat layouts, view ids, strings, arrays, animations and dimensions).
 */
public final class ChatResourceIds {

    /**
     * Private so the class is never instantiated; like every holder below, which also has a
     * private constructor, it only groups constants.
     */
    private ChatResourceIds() {
    }

    /** Drawables: the chat widgets' images, then the 100 smileys and the 20 emoji (all distinct). */
    public static final class ChatDrawables {
        /**
         * Each value is an int such as R.drawable.x, not a Drawable; it has to go through
         * Resources.getDrawable or ImageView.setImageResource to be shown.
         */
        public static final int audio_animation_list_left = R.drawable.audio_animation_list_left;
        public static final int audio_animation_list_right = R.drawable.audio_animation_list_right;
        public static final int byx_teamsns_img_default_map = R.drawable.byx_teamsns_img_default_map;
        public static final int message_image_place = R.drawable.message_image_place;
        public static final int message_input_delete_btn = R.drawable.message_input_delete_btn;
        public static final int message_input_face_bg = R.drawable.message_input_face_bg;
        public static final int message_plus_agenda_selector = R.drawable.message_plus_agenda_selector;
        public static final int message_plus_business_card_selector = R.drawable.message_plus_business_card_selector;
        public static final int message_plus_ecp_call_selector = R.drawable.message_plus_ecp_call_selector;
        public static final int message_plus_location_selector = R.drawable.message_plus_location_selector;
        public static final int message_plus_photo_selector = R.drawable.message_plus_photo_selector;
        public static final int message_plus_video_selector = R.drawable.message_plus_video_selector;
        public static final int new_start_audio_record_cancel = R.drawable.new_start_audio_record_cancel;
        public static final int new_start_audio_record_normal = R.drawable.new_start_audio_record_normal;
        public static final int new_start_audio_record_pressed = R.drawable.new_start_audio_record_pressed;
        public static final int poi_mylocation_icon = R.drawable.poi_mylocation_icon;
        public static final int product_indicator_img_normal = R.drawable.product_indicator_img_normal;
        public static final int product_indicator_img_selected = R.drawable.product_indicator_img_selected;
        public static final int radiobutton_on_normal = R.drawable.radiobutton_on_normal;
        public static final int transparent = R.drawable.transparent;
        public static final int widget_default_avatar_small = R.drawable.widget_default_avatar_small;
        /**
         * The 100 smileys are separate fields with no array over them, so code that picks a smiley
         * by number needs its own table listing smiley_0 to smiley_99 in order; the suffix is the
         * only link between a number and its field.
         */
        public static final int smiley_0 = R.drawable.smiley_0;
        public static final int smiley_1 = R.drawable.smiley_1;
        public static final int smiley_2 = R.drawable.smiley_2;
        public static final int smiley_3 = R.drawable.smiley_3;
        public static final int smiley_4 = R.drawable.smiley_4;
        public static final int smiley_5 = R.drawable.smiley_5;
        public static final int smiley_6 = R.drawable.smiley_6;
        public static final int smiley_7 = R.drawable.smiley_7;
        public static final int smiley_8 = R.drawable.smiley_8;
        public static final int smiley_9 = R.drawable.smiley_9;
        public static final int smiley_10 = R.drawable.smiley_10;
        public static final int smiley_11 = R.drawable.smiley_11;
        public static final int smiley_12 = R.drawable.smiley_12;
        public static final int smiley_13 = R.drawable.smiley_13;
        public static final int smiley_14 = R.drawable.smiley_14;
        public static final int smiley_15 = R.drawable.smiley_15;
        public static final int smiley_16 = R.drawable.smiley_16;
        public static final int smiley_17 = R.drawable.smiley_17;
        public static final int smiley_18 = R.drawable.smiley_18;
        public static final int smiley_19 = R.drawable.smiley_19;
        public static final int smiley_20 = R.drawable.smiley_20;
        public static final int smiley_21 = R.drawable.smiley_21;
        public static final int smiley_22 = R.drawable.smiley_22;
        public static final int smiley_23 = R.drawable.smiley_23;
        public static final int smiley_24 = R.drawable.smiley_24;
        public static final int smiley_25 = R.drawable.smiley_25;
        public static final int smiley_26 = R.drawable.smiley_26;
        public static final int smiley_27 = R.drawable.smiley_27;
        public static final int smiley_28 = R.drawable.smiley_28;
        public static final int smiley_29 = R.drawable.smiley_29;
        public static final int smiley_30 = R.drawable.smiley_30;
        public static final int smiley_31 = R.drawable.smiley_31;
        public static final int smiley_32 = R.drawable.smiley_32;
        public static final int smiley_33 = R.drawable.smiley_33;
        public static final int smiley_34 = R.drawable.smiley_34;
        public static final int smiley_35 = R.drawable.smiley_35;
        public static final int smiley_36 = R.drawable.smiley_36;
        public static final int smiley_37 = R.drawable.smiley_37;
        public static final int smiley_38 = R.drawable.smiley_38;
        public static final int smiley_39 = R.drawable.smiley_39;
        public static final int smiley_40 = R.drawable.smiley_40;
        public static final int smiley_41 = R.drawable.smiley_41;
        public static final int smiley_42 = R.drawable.smiley_42;
        public static final int smiley_43 = R.drawable.smiley_43;
        public static final int smiley_44 = R.drawable.smiley_44;
        public static final int smiley_45 = R.drawable.smiley_45;
        public static final int smiley_46 = R.drawable.smiley_46;
        public static final int smiley_47 = R.drawable.smiley_47;
        public static final int smiley_48 = R.drawable.smiley_48;
        public static final int smiley_49 = R.drawable.smiley_49;
        public static final int smiley_50 = R.drawable.smiley_50;
        public static final int smiley_51 = R.drawable.smiley_51;
        public static final int smiley_52 = R.drawable.smiley_52;
        public static final int smiley_53 = R.drawable.smiley_53;
        public static final int smiley_54 = R.drawable.smiley_54;
        public static final int smiley_55 = R.drawable.smiley_55;
        public static final int smiley_56 = R.drawable.smiley_56;
        public static final int smiley_57 = R.drawable.smiley_57;
        public static final int smiley_58 = R.drawable.smiley_58;
        public static final int smiley_59 = R.drawable.smiley_59;
        public static final int smiley_60 = R.drawable.smiley_60;
        public static final int smiley_61 = R.drawable.smiley_61;
        public static final int smiley_62 = R.drawable.smiley_62;
        public static final int smiley_63 = R.drawable.smiley_63;
        public static final int smiley_64 = R.drawable.smiley_64;
        public static final int smiley_65 = R.drawable.smiley_65;
        public static final int smiley_66 = R.drawable.smiley_66;
        public static final int smiley_67 = R.drawable.smiley_67;
        public static final int smiley_68 = R.drawable.smiley_68;
        public static final int smiley_69 = R.drawable.smiley_69;
        public static final int smiley_70 = R.drawable.smiley_70;
        public static final int smiley_71 = R.drawable.smiley_71;
        public static final int smiley_72 = R.drawable.smiley_72;
        public static final int smiley_73 = R.drawable.smiley_73;
        public static final int smiley_74 = R.drawable.smiley_74;
        public static final int smiley_75 = R.drawable.smiley_75;
        public static final int smiley_76 = R.drawable.smiley_76;
        public static final int smiley_77 = R.drawable.smiley_77;
        public static final int smiley_78 = R.drawable.smiley_78;
        public static final int smiley_79 = R.drawable.smiley_79;
        public static final int smiley_80 = R.drawable.smiley_80;
        public static final int smiley_81 = R.drawable.smiley_81;
        public static final int smiley_82 = R.drawable.smiley_82;
        public static final int smiley_83 = R.drawable.smiley_83;
        public static final int smiley_84 = R.drawable.smiley_84;
        public static final int smiley_85 = R.drawable.smiley_85;
        public static final int smiley_86 = R.drawable.smiley_86;
        public static final int smiley_87 = R.drawable.smiley_87;
        public static final int smiley_88 = R.drawable.smiley_88;
        public static final int smiley_89 = R.drawable.smiley_89;
        public static final int smiley_90 = R.drawable.smiley_90;
        public static final int smiley_91 = R.drawable.smiley_91;
        public static final int smiley_92 = R.drawable.smiley_92;
        public static final int smiley_93 = R.drawable.smiley_93;
        public static final int smiley_94 = R.drawable.smiley_94;
        public static final int smiley_95 = R.drawable.smiley_95;
        public static final int smiley_96 = R.drawable.smiley_96;
        public static final int smiley_97 = R.drawable.smiley_97;
        public static final int smiley_98 = R.drawable.smiley_98;
        public static final int smiley_99 = R.drawable.smiley_99;
        /**
         * Unlike the smileys, the emoji suffixes are neither contiguous nor in numeric order, so
         * these 20 can't be reached by counting; each must be named by its own field.
         */
        public static final int emoji_360 = R.drawable.emoji_360;
        public static final int emoji_351 = R.drawable.emoji_351;
        public static final int emoji_357 = R.drawable.emoji_357;
        public static final int emoji_348 = R.drawable.emoji_348;
        public static final int emoji_355 = R.drawable.emoji_355;
        public static final int emoji_352 = R.drawable.emoji_352;
        public static final int emoji_96 = R.drawable.emoji_96;
        public static final int emoji_342 = R.drawable.emoji_342;
        public static final int emoji_344 = R.drawable.emoji_344;
        public static final int emoji_349 = R.drawable.emoji_349;
        public static final int emoji_353 = R.drawable.emoji_353;
        public static final int emoji_115 = R.drawable.emoji_115;
        public static final int emoji_116 = R.drawable.emoji_116;
        public static final int emoji_394 = R.drawable.emoji_394;
        public static final int emoji_368 = R.drawable.emoji_368;
        public static final int emoji_165 = R.drawable.emoji_165;
        public static final int emoji_136 = R.drawable.emoji_136;
        public static final int emoji_337 = R.drawable.emoji_337;
        public static final int emoji_280 = R.drawable.emoji_280;
        public static final int emoji_107 = R.drawable.emoji_107;

        private ChatDrawables() {
        }
    }

    /** Layouts of the message rows, the smiley cell and the location row. */
    public static final class ChatLayouts {
        /**
         * Incoming and outgoing rows each come in text, image, voice and location variants, plus
         * an incoming-only system-message row and a header, ten message-row ids in all; mapping a
         * message's kind and direction onto one of them is left to the caller.
         */
        public static final int activity_chat_item_header = R.layout.activity_chat_item_header;
        public static final int activity_chat_item_incoming_text = R.layout.activity_chat_item_incoming_text;
        public static final int activity_chat_item_incoming_image = R.layout.activity_chat_item_incoming_image;
        public static final int activity_chat_item_incoming_voice = R.layout.activity_chat_item_incoming_voice;
        public static final int activity_chat_item_incoming_location = R.layout.activity_chat_item_incoming_location;
        public static final int activity_chat_item_incoming_sysmsg = R.layout.activity_chat_item_incoming_sysmsg;
        public static final int activity_chat_item_outgoing_text = R.layout.activity_chat_item_outgoing_text;
        public static final int activity_chat_item_outgoing_image = R.layout.activity_chat_item_outgoing_image;
        public static final int activity_chat_item_outgoing_voice = R.layout.activity_chat_item_outgoing_voice;
        public static final int activity_chat_item_outgoing_location = R.layout.activity_chat_item_outgoing_location;
        public static final int activity_chat_location_item = R.layout.activity_chat_location_item;
        public static final int activity_chat_smiley_item = R.layout.activity_chat_smiley_item;

        private ChatLayouts() {
        }
    }

    /** Layouts of the image browser and the paged grid. */
    public static final class Layout {
        /**
         * gridview and viewpager carry no chat_ prefix because they read the R layouts of exactly
         * those names.
         */
        public static final int activity_chat_imagebrowse_single_layout = R.layout.activity_chat_imagebrowse_single_layout;
        public static final int gridview = R.layout.gridview;
        public static final int viewpager = R.layout.viewpager;

        private Layout() {
        }
    }

    /** View ids (chat_data_tag is the view-tag key for a row's message or URL). The paged grid's pager is the shared viewpager layout's pager. */
    public static final class ChatViewIds {
        /**
         * View.setTag(int, Object) accepts only keys that are resource ids, which is why the tag
         * key is an R.id value rather than a plain number.
         */
        public static final int chat_data_tag = R.id.chat_data_tag;
        /**
         * Ids are grouped by row kind (image, location, text, voice), each kind with its own uname
         * and timestamp ids, so code filling a row must use the set that belongs to the layout it
         * inflated.
         */
        public static final int chat_image_item_image = R.id.chat_image_item_image;
        public static final int chat_image_item_progress = R.id.chat_image_item_progress;
        public static final int chat_image_item_state = R.id.chat_image_item_state;
        public static final int chat_image_item_timestamp = R.id.chat_image_item_timestamp;
        public static final int chat_image_item_uname = R.id.chat_image_item_uname;
        public static final int chat_input_voice_state = R.id.chat_input_voice_state;
        public static final int chat_input_voice_text = R.id.chat_input_voice_text;
        public static final int chat_item_sysmsg = R.id.chat_item_sysmsg;
        public static final int chat_location_address = R.id.chat_location_address;
        public static final int chat_location_check_state = R.id.chat_location_check_state;
        public static final int chat_location_item_address = R.id.chat_location_item_address;
        public static final int chat_location_item_image = R.id.chat_location_item_image;
        public static final int chat_location_item_progress = R.id.chat_location_item_progress;
        public static final int chat_location_item_state = R.id.chat_location_item_state;
        public static final int chat_location_item_timestamp = R.id.chat_location_item_timestamp;
        public static final int chat_location_item_uname = R.id.chat_location_item_uname;
        public static final int chat_location_name = R.id.chat_location_name;
        public static final int chat_message_item_avatar = R.id.chat_message_item_avatar;
        public static final int chat_smiley_item_icon = R.id.chat_smiley_item_icon;
        public static final int chat_text_item_message = R.id.chat_text_item_message;
        public static final int chat_text_item_timestamp = R.id.chat_text_item_timestamp;
        public static final int chat_text_item_uname = R.id.chat_text_item_uname;
        /**
         * Here alone the field name differs from the R field it reads, so a search of R for
         * chat_viewpager finds nothing; the resource is R.id.viewpager.
         */
        public static final int chat_viewpager = R.id.viewpager;
        public static final int chat_voice_item_length = R.id.chat_voice_item_length;
        public static final int chat_voice_item_timestamp = R.id.chat_voice_item_timestamp;
        public static final int chat_voice_item_uname = R.id.chat_voice_item_uname;
        public static final int chat_voice_item_voice_playing = R.id.chat_voice_item_voice_playing;
        public static final int gesture_imageview = R.id.gesture_imageview;
        public static final int linearlayout = R.id.linearlayout;

        private ChatViewIds() {
        }
    }

    /** Strings. */
    public static final class ChatStrings {
        /**
         * Each is an R.string id; the text is resolved for the current locale at run time by
         * Resources.getString, so these ints stay the same across languages.
         */
        public static final int chat_audio_record_cancel = R.string.chat_audio_record_cancel;
        public static final int chat_audio_record_prepare = R.string.chat_audio_record_prepare;
        public static final int chat_audio_record_start = R.string.chat_audio_record_start;
        public static final int chat_audio_record_timeshort = R.string.chat_audio_record_timeshort;
        public static final int chat_dialog_buttext_call_phone = R.string.chat_dialog_buttext_call_phone;
        public static final int chat_dialog_buttext_cancel = R.string.chat_dialog_buttext_cancel;
        public static final int chat_dialog_message_call_phone = R.string.chat_dialog_message_call_phone;
        public static final int chat_dialog_title_call_phone = R.string.chat_dialog_title_call_phone;
        public static final int chat_dialog_title_selector_photo = R.string.chat_dialog_title_selector_photo;
        public static final int chat_format_timestamp_minute = R.string.chat_format_timestamp_minute;
        public static final int chat_format_timestamp_minute_1 = R.string.chat_format_timestamp_minute_1;
        public static final int chat_format_timestamp_now = R.string.chat_format_timestamp_now;
        public static final int chat_message_voice_play_error_d = R.string.chat_message_voice_play_error_d;
        public static final int chat_message_voice_play_error_f = R.string.chat_message_voice_play_error_f;

        private ChatStrings() {
        }
    }

    /** String arrays: function panel names and photo source items per flavor. */
    public static final class ChatArrays {
        /**
         * Each kind comes in a _dorrevex and a _xian variant; nothing in this class picks between
         * them, so the caller decides which id to load with Resources.getStringArray.
         */
        public static final int chat_function_names_dorrevex = R.array.chat_function_names_dorrevex;
        public static final int chat_function_names_xian = R.array.chat_function_names_xian;
        public static final int chat_group_function_names_dorrevex = R.array.chat_group_function_names_dorrevex;
        public static final int chat_group_function_names_xian = R.array.chat_group_function_names_xian;
        public static final int chat_photo_items_dorrevex = R.array.chat_photo_items_dorrevex;
        public static final int chat_photo_items_xian = R.array.chat_photo_items_xian;

        private ChatArrays() {
        }
    }

    /** Slide animations of the send / function buttons. */
    public static final class ChatAnimations {
        /**
         * Anim resource ids, loaded with AnimationUtils.loadAnimation; there is an in and an out
         * animation for each of the two slide directions.
         */
        public static final int slide_in_left_to_right = R.anim.slide_in_left_to_right;
        public static final int slide_in_right_to_left = R.anim.slide_in_right_to_left;
        public static final int slide_out_left_to_right = R.anim.slide_out_left_to_right;
        public static final int slide_out_right_to_left = R.anim.slide_out_right_to_left;

        private ChatAnimations() {
        }
    }

    /** Dimensions: emoji size in text, default image bubble size. */
    public static final class ChatDimensions {
        /**
         * Dimension ids, not sizes: Resources.getDimensionPixelSize turns them into pixels for the
         * screen's density, so for example a 24dp dimension at density 2.0 gives 48 px.
         */
        public static final int chat_emoji_size = R.dimen.chat_emoji_size;
        public static final int chat_message_image_defheight = R.dimen.chat_message_image_defheight;
        public static final int chat_message_image_defwidth = R.dimen.chat_message_image_defwidth;

        private ChatDimensions() {
        }
    }

    /** Colors. */
    public static final class Color {
        /**
         * A color resource id, not an ARGB value: it must go through Resources.getColor before
         * use, because the raw id passed where a color int is expected paints an unrelated color.
         */
        public static final int chat_transparent = R.color.chat_transparent;

        private Color() {
        }
    }

    /** Styles. */
    public static final class Style {
        /**
         * A style id, usable wherever Android takes a theme or style resource, such as the theme
         * argument of a Dialog constructor.
         */
        public static final int dialog = R.style.dialog;

        private Style() {
        }
    }

    /** The paged grid's attributes (chat_pagecount, chat_numColumns). */
    public static final class Styleable {
        /**
         * Chat_HorizontalGrid is the attribute array handed to obtainStyledAttributes; the two int
         * fields below are positions in that array, not resource ids, and serve as the index
         * argument of TypedArray getters such as getInt(Chat_HorizontalGrid_chat_numColumns,
         * fallback).
         */
        public static final int[] Chat_HorizontalGrid = R.styleable.Chat_HorizontalGrid;
        public static final int Chat_HorizontalGrid_chat_numColumns = R.styleable.Chat_HorizontalGrid_chat_numColumns;
        /**
         * The build assigns these indexes when it generates R, so they must be taken from R and
         * never written as literals: adding an attribute to the styleable can shift them.
         */
        public static final int Chat_HorizontalGrid_chat_pagecount = R.styleable.Chat_HorizontalGrid_chat_pagecount;

        private Styleable() {
        }
    }
}
