// Stand-in for the trs ChannelLib's ChannelDataHelepr [sic] (com.trs.channellib.channel.channel.helper;
// library not served): decides which channels are shown. The user's choice is kept per key in
// SharedPreferences; a channel the user never chose for is shown when its ChannelEntity is
// subscribed (isSubscible 1). showPop() opens a popup list, anchored to the TextView given at
// construction, where the user ticks channels on and off. Channels keep the order of the list
// given to getShowChannels (this stand-in does not let the user reorder them).
package com.trs.channellib.channel.channel.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.trs.channellib.channel.channel.ChannelEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelDataHelepr<T extends ChannelEntity.ChannelEntityCreater> {

    public interface ChannelDataRefreshListenter {
        /** The user ticked (true) or unticked the channel at this position of the popup list. */
        void onChannelSeleted(boolean isChecked, int position);

        /** The popup closed; the app should ask getShowChannels again. */
        void updateData();
    }

    private static final String PREFS_NAME = "trs_channellib_channels";

    private final Context context;
    private final ChannelDataRefreshListenter listener;
    private final TextView anchor;
    private final String key;
    private final List<T> allChannels = new ArrayList<T>();

    /**
     * @param anchor the view the channel popup drops down from
     * @param key    the SharedPreferences key the user's choice is stored under
     */
    public ChannelDataHelepr(Context context, ChannelDataRefreshListenter listener, TextView anchor, String key) {
        this.context = context;
        this.listener = listener;
        this.anchor = anchor;
        this.key = key;
    }

    /**
     * Returns the channels of allChannels that are shown, in the same order. clearCache forgets
     * the user's stored choice first, so every channel falls back to its default.
     */
    public List<T> getShowChannels(List<T> allChannels, boolean clearCache) {
        if (clearCache) {
            prefs().edit().remove(key).apply();
        }
        this.allChannels.clear();
        this.allChannels.addAll(allChannels);
        Map<String, Boolean> choices = loadChoices();
        List<T> shown = new ArrayList<T>();
        for (T channel : this.allChannels) {
            if (isShown(channel.createChannelEntity(), choices)) {
                shown.add(channel);
            }
        }
        return shown;
    }

    /** Lists every channel last passed to getShowChannels, ticked when shown. */
    public void showPop() {
        final List<ChannelEntity> entities = new ArrayList<ChannelEntity>();
        List<String> names = new ArrayList<String>();
        for (T channel : allChannels) {
            ChannelEntity entity = channel.createChannelEntity();
            entities.add(entity);
            names.add(entity.getName());
        }
        final Map<String, Boolean> choices = loadChoices();

        final ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < entities.size(); i++) {
            list.setItemChecked(i, isShown(entities.get(i), choices));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean checked = list.isItemChecked(position);
                choices.put(entities.get(position).getChannelId(), checked);
                saveChoices(choices);
                listener.onChannelSeleted(checked, position);
            }
        });

        PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.updateData();
            }
        });
        popup.showAsDropDown(anchor);
    }

    private static boolean isShown(ChannelEntity entity, Map<String, Boolean> choices) {
        Boolean chosen = choices.get(entity.getChannelId());
        return chosen != null ? chosen : entity.getIsSubscible() == 1;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Channel id to shown (true) or hidden (false), for the channels the user chose for. */
    private Map<String, Boolean> loadChoices() {
        Map<String, Boolean> choices = new LinkedHashMap<String, Boolean>();
        String stored = prefs().getString(key, null);
        if (stored == null) {
            return choices;
        }
        try {
            JSONObject json = new JSONObject(stored);
            Iterator<String> ids = json.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                choices.put(id, json.getBoolean(id));
            }
        } catch (JSONException e) {
            // An unreadable entry is treated as no choice at all.
            choices.clear();
        }
        return choices;
    }

    private void saveChoices(Map<String, Boolean> choices) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Boolean> choice : choices.entrySet()) {
                json.put(String.valueOf(choice.getKey()), choice.getValue().booleanValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e); // put(String, boolean) fails only on a null name
        }
        prefs().edit().putString(key, json.toString()).apply();
    }
}
