/*
 * Builds and wires the chat input UI: the function grids for one-to-one and group chats, the
 * smiley grid, the send/function button swap, the keyboard/panel switch, and the call and photo
 * dialogs. A static block fills two position-to-icon maps by build flavor, and setupFunctions and
 * setupGroupFunctions pair each map with a flavor-chosen name array by index. Each grid gets a
 * page selector that reuses one adapter across pages and a click listener that turns the tapped
 * index into a broadcast. Smiley taps insert an image span into the EditText, and the delete cell
 * calls simulateDelKeyboard, which removes a whole emoji label or one character.
 */
package com.dorrevex.library.chat.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.library.chat.ChatResourceIds;
import com.dorrevex.library.chat.adapter.FunctionAdapter;
import com.dorrevex.library.chat.adapter.SmileyAdapter;
import com.dorrevex.library.chat.config.ChatConfig;
import com.dorrevex.library.chat.entitys.EmojiTags;
import com.dorrevex.library.chat.message.ChatReceiver;
import com.dorrevex.library.chat.views.HorizontalGridView;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;
import com.dorrevex.library.hybrid.util.CameraUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChatUiUtils {
    /**
     * Maps grid position to the icon drawable for the one-to-one chat grid; positions must match
     * the order of the flavor's name array, because setupFunctions reads both by the same index.
     */
    private static SparseIntArray chatFunctionIcons = new SparseIntArray();
    /**
     * Group-chat counterpart of chatFunctionIcons, read by setupGroupFunctions with the same
     * position rule.
     */
    private static SparseIntArray groupFunctionIcons;

    static {
        //聊天功能列表icons初始化，注：如需其他功能，请在此处添加。
        if (ChatConfig.flavor.contains("dorrevex") || ChatConfig.flavor.contains("office")) {
            chatFunctionIcons.put(0, ChatResourceIds.ChatDrawables.message_plus_photo_selector);
            chatFunctionIcons.put(1, ChatResourceIds.ChatDrawables.message_plus_video_selector);
            chatFunctionIcons.put(2, ChatResourceIds.ChatDrawables.message_plus_location_selector);
            chatFunctionIcons.put(3, ChatResourceIds.ChatDrawables.message_plus_ecp_call_selector);
            chatFunctionIcons.put(4, ChatResourceIds.ChatDrawables.message_plus_business_card_selector);
            chatFunctionIcons.put(5, ChatResourceIds.ChatDrawables.message_plus_agenda_selector);
        }
        // Runs after the dorrevex/office block, so if the flavor string matches both, keys 0 to 2
        // are overwritten with the xian icons while keys 3 to 5 keep the dorrevex ones.
        if (ChatConfig.flavor.contains("xian")) {
            chatFunctionIcons.put(0, ChatResourceIds.ChatDrawables.message_plus_photo_selector);
            chatFunctionIcons.put(1, ChatResourceIds.ChatDrawables.message_plus_location_selector);
            chatFunctionIcons.put(2, ChatResourceIds.ChatDrawables.message_plus_ecp_call_selector);
        }

        // Positions here differ from the chat map: the group grid has no call entry, so business
        // card and agenda move down to 3 and 4.
        groupFunctionIcons = new SparseIntArray();
        if (ChatConfig.flavor.contains("dorrevex") || ChatConfig.flavor.contains("office")) {
            groupFunctionIcons.put(0, ChatResourceIds.ChatDrawables.message_plus_photo_selector);
            groupFunctionIcons.put(1, ChatResourceIds.ChatDrawables.message_plus_video_selector);
            groupFunctionIcons.put(2, ChatResourceIds.ChatDrawables.message_plus_location_selector);
            groupFunctionIcons.put(3, ChatResourceIds.ChatDrawables.message_plus_business_card_selector);
            groupFunctionIcons.put(4, ChatResourceIds.ChatDrawables.message_plus_agenda_selector);
        }
        if (ChatConfig.flavor.contains("xian")) {
            groupFunctionIcons.put(0, ChatResourceIds.ChatDrawables.message_plus_photo_selector);
            groupFunctionIcons.put(1, ChatResourceIds.ChatDrawables.message_plus_location_selector);
        }

    }

    private Context context;

    public ChatUiUtils() {
    }

    /**
     * Instantiates a new Chat ui utils.
     *
     * @param context the context
     */
    public ChatUiUtils(Context context) {
        // Only this constructor sets the field; every static method below takes its own Context
        // argument instead.
        this.context = context;
    }

    /**
     * Switch function keyboard button.
     *
     * @param inputEditText  the input edit text
     * @param functionButton the function button
     * @param sendTextButton the send text button
     */
    public static void onSwitchFunctionButton(final EditText inputEditText, final View functionButton, final View sendTextButton) {
        // The watcher keeps its own inputEmpty flag, so each EditText passed in gets an
        // independent state that starts as empty.
        inputEditText.addTextChangedListener(new TextWatcher() {
            private boolean inputEmpty = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The state is recomputed from the full text after every edit, so pasting or
                // clearing several characters at once is handled like typing one.
                final int length = s.length();
                if (length > 0) {
                    // Animates only on the empty-to-non-empty change; further typing while text
                    // exists leaves both buttons as they are instead of replaying the slide
                    // animation.
                    if (inputEmpty) {
                        functionButton.setAnimation(AnimationUtils.loadAnimation(functionButton.getContext(), ChatResourceIds.ChatAnimations.slide_out_right_to_left));
                        functionButton.setVisibility(View.GONE);
                        sendTextButton.setAnimation(AnimationUtils.loadAnimation(sendTextButton.getContext(), ChatResourceIds.ChatAnimations.slide_in_right_to_left));
                        sendTextButton.setVisibility(View.VISIBLE);
                    }
                    inputEmpty = false;
                } else {
                    // Unlike the other branch, this one has no transition guard, so every edit
                    // that leaves the text empty replays both slide animations.
                    inputEmpty = true;
                    sendTextButton.setAnimation(AnimationUtils.loadAnimation(sendTextButton.getContext(), ChatResourceIds.ChatAnimations.slide_out_left_to_right));
                    sendTextButton.setVisibility(View.GONE);
                    functionButton.setAnimation(AnimationUtils.loadAnimation(functionButton.getContext(), ChatResourceIds.ChatAnimations.slide_in_left_to_right));
                    functionButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sets listener on switches to hide or show KeyBoard soft input.
     *
     * @param panelLayout            the panel layout
     * @param switchClickedButtonIds the button that switches between panel and keyboard
     * @param editTextToBeChecked    the edit text to be checked
     */
    public static void setSwitchClickListener(final KPSwitchPanelLinearLayout panelLayout, View switchClickedButtonIds, final EditText editTextToBeChecked) {
        // The library listener reports which side the switch moved to; focus is moved so the soft
        // keyboard follows that choice.
        KPSwitchConflictUtil.attach(panelLayout, switchClickedButtonIds, editTextToBeChecked, new KPSwitchConflictUtil.SwitchClickListener() {

            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (switchToPanel) {
                    // Dropping focus lets the panel take the space without the keyboard reopening
                    // over it.
                    editTextToBeChecked.clearFocus();
                } else {
                    editTextToBeChecked.requestFocus();
                }
            }
        });
    }

    /**
     * Setup functions from resources for all chat items.
     *
     * @param context             the current app context
     * @param functionsCustomizer the {@link HorizontalGridView} to setup
     */
    public static void setupFunctions(Context context, HorizontalGridView functionsCustomizer) {
        // Items are rebuilt from resources on every call, so calling again replaces the grid's
        // data rather than appending to it.
        List<FunctionAdapter.FunctionItem> items = new ArrayList<>();
        //聊天功能列表名称初始化，注：如需其他功能，请在此处添加。
        String[] names = new String[]{};
        if (ChatConfig.flavor.contains("dorrevex") || ChatConfig.flavor.contains("office")) {
            names = context.getResources().getStringArray(ChatResourceIds.ChatArrays.chat_function_names_dorrevex);
        }
        // Checked after dorrevex/office, so a flavor containing both substrings uses the xian
        // names.
        if (ChatConfig.flavor.contains("xian")) {
            names = context.getResources().getStringArray(ChatResourceIds.ChatArrays.chat_function_names_xian);
        }
        for (int i = 0; i < names.length; i++) {
            FunctionAdapter.FunctionItem item = new FunctionAdapter.FunctionItem();
            item.index = i;
            // SparseIntArray.get returns 0 for a missing key, so a name with no icon at its
            // position gets resource id 0.
            item.iconRes = chatFunctionIcons.get(i);
            item.name = names[i];
            items.add(item);
        }
        functionsCustomizer.setOnGridPageSelectedListener(new FunctionPageSelector(context, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The trace engine enter and exit calls bracket the whole handler; the exit runs
                // even when the clicked item is not a FunctionItem.
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Object item = parent.getItemAtPosition(position);
                if (item instanceof FunctionAdapter.FunctionItem) {
                    FunctionAdapter.FunctionItem functionItem = (FunctionAdapter.FunctionItem) item;

                    // Both flavor checks can pass for one flavor string, and then both switches
                    // run, so one tap could send two broadcasts.
                    if (ChatConfig.flavor.contains("dorrevex") || ChatConfig.flavor.contains("office")) {
                        // Case numbers follow the dorrevex name order. Photo and video share one
                        // broadcast. Indices with no case send nothing.
                        switch (functionItem.index) {
                            // The stored index is the item's position in the full list, not within
                            // its page, so the same case applies on every page.
                            case 0:
                            case 1://照片,录像
                                context.sendBroadcast(new Intent(ChatReceiver.ChatActions.registerPhotoAction));
                                break;
                            case 2://位置
                                context.sendBroadcast(new Intent(ChatReceiver.ChatActions.registerLocationAction));
                                break;
                            case 3://企业电话
                            {
                                context.sendBroadcast(new Intent(ChatReceiver.ChatActions.registerCallPhoneAction));
                            }
                            break;
                        }
                    }
                    if (ChatConfig.flavor.contains("xian")) {
                        // Xian has no video entry, so its indices are shifted down by one against
                        // the dorrevex switch.
                        switch (functionItem.index) {
                            case 0://照片
                                context.sendBroadcast(new Intent(ChatReceiver.ChatActions.registerPhotoAction));
                                break;
                            case 1://位置
                                context.sendBroadcast(new Intent(ChatReceiver.ChatActions.registerLocationAction));
                                break;
                            case 2://企业电话
                            {
                                context.sendBroadcast(new Intent(ChatReceiver.ChatActions.registerCallPhoneAction));
                            }
                            break;
                        }
                    }
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        }));
        // The page count is the number of items per page. 8 items in 4 columns gives two rows, so
        // the six dorrevex entries fit on one page.
        functionsCustomizer.setPageCount(8);
        // With 8 items per page and 4 columns each page is two rows of four.
        functionsCustomizer.setNumColumns(4);
        functionsCustomizer.setAdapterDatas(items);
    }


    /**
     * Setup group functions from resources.
     *
     * @param context             the current app context
     * @param functionsCustomizer the {@link HorizontalGridView} to setup
     */
    public static void setupGroupFunctions(Context context, HorizontalGridView functionsCustomizer) {
        // Rebuilt on each call, mirroring setupFunctions but using the group name arrays and
        // groupFunctionIcons.
        List<FunctionAdapter.FunctionItem> items = new ArrayList<>();
        // Same flavor precedence as setupFunctions: an unmatched flavor gives no items, and xian
        // wins over dorrevex/office.
        String[] names = new String[]{};
        if (ChatConfig.flavor.contains("dorrevex") || ChatConfig.flavor.contains("office")) {
            names = context.getResources().getStringArray(ChatResourceIds.ChatArrays.chat_group_function_names_dorrevex);
        }
        if (ChatConfig.flavor.contains("xian")) {
            names = context.getResources().getStringArray(ChatResourceIds.ChatArrays.chat_group_function_names_xian);
        }
        for (int i = 0; i < names.length; i++) {
            FunctionAdapter.FunctionItem item = new FunctionAdapter.FunctionItem();
            item.index = i;
            // A missing group icon key also reads as 0 here.
            item.iconRes = groupFunctionIcons.get(i);
            item.name = names[i];
            items.add(item);
        }
        functionsCustomizer.setOnGridPageSelectedListener(new FunctionPageSelector(context, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Object item = parent.getItemAtPosition(position);
                if (item instanceof FunctionAdapter.FunctionItem) {
                    FunctionAdapter.FunctionItem functionItem = (FunctionAdapter.FunctionItem) item;
                    if (ChatConfig.flavor.contains("dorrevex") || ChatConfig.flavor.contains("office")) {
                        // Only indices 0 to 2 have cases; the dorrevex group entries at 3 and 4
                        // (business card and agenda icons) send no broadcast from this listener.
                        switch (functionItem.index) {
                            case 0://照片,录像
                            case 1:
                                context.sendBroadcast(new Intent(ChatReceiver.ChatActions.registerPhotoAction));
                                break;
                            case 2://位置
                                context.sendBroadcast(new Intent(ChatReceiver.ChatActions.registerLocationAction));
                                break;
                        }
                    }
                    if (ChatConfig.flavor.contains("xian")) {
                        // The xian group grid has two entries, photo at 0 and location at 1.
                        switch (functionItem.index) {
                            case 0://照片
                                context.sendBroadcast(new Intent(ChatReceiver.ChatActions.registerPhotoAction));
                                break;
                            case 1://位置
                                context.sendBroadcast(new Intent(ChatReceiver.ChatActions.registerLocationAction));
                                break;
                        }
                    }

                }
                NBSEventTraceEngine.onItemClickExit();
            }
        }));
        // Same page layout as the chat grid: 8 items per page in 4 columns.
        functionsCustomizer.setPageCount(8);
        functionsCustomizer.setNumColumns(4);
        functionsCustomizer.setAdapterDatas(items);
    }

    /**
     * Setup Smileys.
     *
     * @param context           the context
     * @param smileysCustomizer the smileys customizer
     * @param inputMessage      the input message
     */
    public static void setupSmileys(Context context, HorizontalGridView smileysCustomizer, EditText inputMessage) {
        // a grid view page contains 3*7 items: 20 smileys followed by a deleting button
        List<SmileyAdapter.SmileyItem> items = new ArrayList<>();
        // Each key is a drawable resource id; the label shown as text is the map value looked up
        // on click.
        Set<Integer> smileys = EmojiTags.emojiLabels.keySet();//可获取无重复的key
        Iterator<Integer> iterator = smileys.iterator();
        // The explicit size bound drives the loop, and each next() call matches one step. Example:
        // 45 smileys give smileys 1 to 20, delete, 21 to 40, delete, 41 to 45, so 47 items and
        // pages of 21, 21 and 5, where the last short page has no delete cell.
        for (int i = 0, size = smileys.size(); i < size; i++) {
            int value = iterator.next();
            SmileyAdapter.SmileyItem item = new SmileyAdapter.SmileyItem();
            item.resId = value;
            items.add(item);
            // Inserting after every 20th smiley keeps the delete cell last on each full page only
            // because setPageCount(21) below matches 20 plus 1.
            if ((i + 1) % 20 == 0) {
                SmileyAdapter.SmileyItem deleteItem = new SmileyAdapter.SmileyItem();
                deleteItem.resId = ChatResourceIds.ChatDrawables.message_input_delete_btn;
                items.add(deleteItem);
            }
        }
        smileysCustomizer.setOnGridPageSelectedListener(new SmileyPageSelector(context, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Object item = parent.getItemAtPosition(position);
                if (item instanceof SmileyAdapter.SmileyItem) {
                    SmileyAdapter.SmileyItem smiley = (SmileyAdapter.SmileyItem) item;
                    int resId = smiley.resId;
                    // The delete cell is recognised by its drawable id alone, so no emoji key may
                    // share that id.
                    if (resId == ChatResourceIds.ChatDrawables.message_input_delete_btn) {
                        ChatUiUtils.simulateDelKeyboard(inputMessage);
                    } else {
                        // The span covers the label text, so the EditText stores the text label
                        // while displaying the image; simulateDelKeyboard relies on that label to
                        // delete the emoji as one unit.
                        String as = EmojiTags.emojiLabels.get(resId);
                        Drawable drawable = context.getResources().getDrawable(resId);
                        int width = context.getResources().getDimensionPixelSize(ChatResourceIds.ChatDimensions.chat_emoji_size);
                        if (drawable != null) {
                            // Bounds are forced square at the emoji dimension; a non-positive
                            // dimension collapses them to 0 rather than passing a negative size.
                            drawable.setBounds(0, 0, width > 0 ? width : 0, width > 0 ? width : 0);
                        }
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        SpannableString spannableString = new SpannableString(as);
                        spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Inserts at the cursor rather than appending, so a smiley can go in the
                        // middle of the text.
                        inputMessage.getEditableText().insert(inputMessage.getSelectionStart(), spannableString);
                    }

                }
                NBSEventTraceEngine.onItemClickExit();
            }
        }));
        // 21 items per page in 7 columns gives three rows, matching the delete-cell spacing above.
        smileysCustomizer.setPageCount(21);
        smileysCustomizer.setNumColumns(7);
        smileysCustomizer.setAdapterDatas(items);

    }

    public static void showCallPhoneDialog(final Context context, final String phoneNumber) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(ChatResourceIds.ChatStrings.chat_dialog_title_call_phone);
        // The number is passed as the format argument of the message string resource.
        String customerMessage = context.getResources().getString(ChatResourceIds.ChatStrings.chat_dialog_message_call_phone, phoneNumber);
        dialog.setMessage(customerMessage);
        // A null listener means the cancel button only dismisses the dialog.
        dialog.setNegativeButton(ChatResourceIds.ChatStrings.chat_dialog_buttext_cancel, null);
        dialog.setPositiveButton(ChatResourceIds.ChatStrings.chat_dialog_buttext_call_phone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call directly rather than opening the dialer, which on
                // Android needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number is appended to the tel: scheme as given, without any reformatting.
                Uri data = Uri.parse("tel:".concat(phoneNumber));
                intent.setData(data);
                IntentUtils.getInstance().startActivity(context, intent);
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    public static void showPhotoSelector(final Context context, final CameraUtil.OnPhotoSelectorListener l) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(ChatResourceIds.ChatStrings.chat_dialog_title_selector_photo);
        // Defaults to the dorrevex list, so unlike setupFunctions an unmatched flavor still gets
        // items; only a xian flavor switches lists.
        int arrayRes = ChatResourceIds.ChatArrays.chat_photo_items_dorrevex;
        if (ChatConfig.flavor.contains("xian")) {
            arrayRes = ChatResourceIds.ChatArrays.chat_photo_items_xian;
        }
        dialog.setItems(arrayRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the second list entry opens the album; index 0 and any other index start
                // the camera, so both flavor arrays must keep the album entry at position 1.
                boolean openAlbum = i == 1;
                if (openAlbum)
                    CameraUtil.openPhoto(context, l);
                else {
                    CameraUtil.startOpenCamera(context, l);
                }
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Simulate del keyboard.
     *
     * @param editText the edit text
     */
    public static void simulateDelKeyboard(EditText editText) {
        if (editText != null) {
            // Deletion works backward from the selection start; when the cursor is at the start,
            // or there is no selection and this is negative, nothing is removed.
            int selection = editText.getSelectionStart();
            if (selection > 0) {
                CharSequence allText = editText.getText();
                if (!TextUtils.isEmpty(allText)) {
                    // Only text before the cursor is considered, so the search for a label start
                    // cannot look past the cursor.
                    CharSequence subText = allText.subSequence(0, selection);
                    int length = subText.length();
                    if (length > 0) {
                        Editable edit = editText.getEditableText();
                        // A trailing bracket may end an emoji label, which is deleted whole.
                        // Example: text "ab[x]" with cursor at 5 gives lastIndexOf "[" as 2 and
                        // candidate "[x]"; if that is a known label, delete(2, 5) leaves "ab".
                        if (subText.charAt(length - 1) == ']') {
                            int startIndex = subText.toString().lastIndexOf("[");
                            if (startIndex > -1) {
                                CharSequence subText2 = subText.subSequence(startIndex, length);
                                String emojiString = subText2.toString().trim();
                                // The candidate is compared against every label value, so a
                                // bracketed span that is not a label, such as a plain typed
                                // "[note]", falls through to the one-character delete.
                                if (EmojiTags.emojiLabels.values().contains(emojiString)) {
                                    edit.delete(startIndex, length);
                                    return ;
                                }
                            }
                        }
                        // Falls back to removing the single character before the cursor, like a
                        // hardware backspace.
                        edit.delete(length - 1, length);
                    }
                }
            }
        }
    }

    /**
     * Pairs one FunctionAdapter with whichever page HorizontalGridView reports, re-pointing it at
     * that page's items.
     */
    private static class FunctionPageSelector implements HorizontalGridView.OnGridPageSelectedListener<FunctionAdapter.FunctionItem> {

        private final Context context;
        private final AdapterView.OnItemClickListener itemClickListener;
        /**
         * Created lazily on the first non-empty page and then reused for later pages.
         */
        private FunctionAdapter adapter;

        private FunctionPageSelector(Context context, AdapterView.OnItemClickListener itemClickListener) {
            this.context = context;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onPageSelected(GridView gridView, final List<FunctionAdapter.FunctionItem> items, final int position) {
            // An empty page list leaves the grid untouched, so no adapter is built until there is
            // data.
            if (!items.isEmpty()) {
                if (adapter == null) {
                    adapter = new FunctionAdapter(context, items);
                } else {
                    // Reuses the existing adapter with the new page's items instead of allocating
                    // one per page.
                    adapter.onResetDatas(items);
                }
                // Set on every call because the reported GridView may be a different page view
                // each time.
                gridView.setAdapter(adapter);
                gridView.setSelector(ChatResourceIds.ChatDrawables.transparent);
                gridView.setOnItemClickListener(itemClickListener);
            }
        }
    }

    /**
     * Same reuse pattern as FunctionPageSelector, but for smiley pages and with a different
     * selector drawable.
     */
    private static class SmileyPageSelector implements HorizontalGridView.OnGridPageSelectedListener<SmileyAdapter.SmileyItem> {

        private final Context context;
        private final AdapterView.OnItemClickListener itemClickListener;
        /**
         * Built on the first non-empty page and reset with each later page's items.
         */
        private SmileyAdapter adapter;

        private SmileyPageSelector(Context context, AdapterView.OnItemClickListener itemClickListener) {
            this.context = context;
            this.itemClickListener = itemClickListener;
        }


        @Override
        public void onPageSelected(GridView gridView, final List<SmileyAdapter.SmileyItem> items, final int position) {
            // Skips empty pages so the adapter is never built from an empty list.
            if (!items.isEmpty()) {
                if (adapter == null) {
                    adapter = new SmileyAdapter(context, items);
                } else {
                    adapter.onResetDatas(items);
                }
                gridView.setAdapter(adapter);
                // Smiley cells use the face background as the press highlight, whereas function
                // cells use a transparent selector.
                gridView.setSelector(ChatResourceIds.ChatDrawables.message_input_face_bg);
                gridView.setOnItemClickListener(itemClickListener);
            }
        }
    }

}
