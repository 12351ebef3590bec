package com.dorrevex.dc.teacher.adapter;

import android.content.Context;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.model.ServerConfigModel;

import java.util.List;

/**
 * School servers found by the server search, showing each server's name. The list is held by
 * reference, so changes to it show after notifyDataSetChanged.
 */
public class ServerListAdapter extends BaseListAdapter2<ServerConfigModel> {

	public ServerListAdapter(Context context, List<ServerConfigModel> servers) {
		super(context, servers, R.layout.servers_search_item_layout);
	}

	@Override
	public void getViewByVH(ViewHolder viewHolder, ServerConfigModel server, int position) {
		viewHolder.setText(R.id.server_name, server.getServerName());
	}
}
