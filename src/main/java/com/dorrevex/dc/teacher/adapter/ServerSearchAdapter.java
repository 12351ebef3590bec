/*
 * Lists server configurations, showing only each server's name.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.ServerConfigEntity;

import java.util.List;

public class ServerSearchAdapter extends BaseListAdapter2 {
	
	public ServerSearchAdapter(Context context, List dataList) {
		super(context, dataList, R.layout.servers_search_item_layout);
	}

	@Override
	public void getViewByVH(ViewHolder viewHolder, Object data, int position) {
		// Every item in the list must be a ServerConfigEntity, or this cast fails.
		ServerConfigEntity item = (ServerConfigEntity) data;
		viewHolder.setText(R.id.server_name, item.serverName);
	}

}
