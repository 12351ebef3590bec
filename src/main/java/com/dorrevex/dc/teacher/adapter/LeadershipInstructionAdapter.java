/*
 * Shows leader instruction rows: the content text, then a publisher-and-time line from a format
 * string, with a leading icon picked by the item's fromType. Items that are not
 * MyPlanEntity.LdpzList are skipped, so that row keeps whatever its views already held.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.MyPlanEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 领导批示
 */
public class LeadershipInstructionAdapter extends BaseListAdapter2 {

    private final Resources resources;
    /**
     * Keys are the exact lowercase fromType values "ios", "android" and "web".
     */
    private final HashMap<String, Integer> iconMap = new HashMap<>();


    public LeadershipInstructionAdapter(Context context, List list) {
        super(context, list, R.layout.leadership_instruction_item_layout);
        this.resources = context.getResources();
        iconMap.put("ios", R.drawable.terminal_icon_ios);
        iconMap.put("android", R.drawable.terminal_icon_mobile);
        iconMap.put("web", R.drawable.terminal_icon_pc);
    }

    @Override
    public void getViewByVH(ViewHolder vh, Object item, int position) {
        TextView pubInfo = (TextView) vh.getView(R.id.instru_item_publishinfo);

        if (item instanceof MyPlanEntity.LdpzList) {
            MyPlanEntity.LdpzList leaderInstrution = (MyPlanEntity.LdpzList) item;
            vh.setText(R.id.instru_item_content, leaderInstrution.content);

            String pubName = leaderInstrution.userName;
            String pubTime = leaderInstrution.addtime;
            pubInfo.setText(resources.getString(R.string.format_comment_pubinfo, pubName, pubTime));
            // fromType must match a map key. For any other value iconMap.get returns null, which
            // cannot unbox to the int drawable argument.
            pubInfo.setCompoundDrawablesWithIntrinsicBounds(iconMap.get(leaderInstrution.fromType), 0, 0, 0);
        }

    }
}
