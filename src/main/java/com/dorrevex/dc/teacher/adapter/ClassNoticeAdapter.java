/*
 * Shows class notices in a one-layout list. Each row gets the title, the publisher behind a fixed
 * label, the time, and the contents reduced to plain text by getHtmlString.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.DzClassInformListEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassNoticeAdapter extends SingleDelegateAdapter {

	public ClassNoticeAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}
	
	protected void bindItem(ViewHolder holder, DzClassInformListEntity.ListData item, int position) {
		holder.setText(R.id.title, item.noticTitle);
		holder.setText(R.id.addusername, "发布人:" + item.addUserName);
		holder.setText(R.id.time, item.addTime);
		holder.setText(R.id.content, getHtmlString(item.noticContents));
	}
	
	@Override
	protected void convert(ViewHolder holder, Object item, int position) {
		// Items must be ListData; any other type fails with ClassCastException.
		bindItem(holder, (DzClassInformListEntity.ListData)item, position);
	}
	
	/**
	 * Removes all whitespace before removing tags, so the spaces between words go as well. For
	 * example "<p>a b</p>" becomes "<p>ab</p>" and then "ab". A null argument throws from matcher.
	 */
	public String getHtmlString(String htmlStr) {
        // strip whitespace first, then all HTML tags
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(htmlStr);
        String textStr = m.replaceAll("");

        p = Pattern.compile("<[^>]*>");
        m = p.matcher(textStr);
        textStr = m.replaceAll("");
		return textStr;
	}
}
