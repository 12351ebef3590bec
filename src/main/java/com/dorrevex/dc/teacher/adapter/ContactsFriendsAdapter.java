/*
 * Shows a flat friend list through ImageLoadAdapter, filling each row with a portrait, the screen
 * name and the mobile number. createImageSize answers with the intrinsic width and height of the
 * small default avatar drawable.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;

import java.util.List;

public class ContactsFriendsAdapter extends ImageLoadAdapter {

	public ContactsFriendsAdapter(Context context, List<?> data) {
		super(context, data, R.layout.fragment_contacts_friends_item);
	}

	@Override
	protected ImageSize createImageSize() {
		// resources is not declared in this class, so it comes from the superclass.
		Drawable placeholderDrawable = resources.getDrawable(R.drawable.widget_default_avatar_small);
		return new ImageSize(placeholderDrawable.getIntrinsicWidth(), placeholderDrawable.getIntrinsicHeight());
	}

	@Override
	public void getViewByVH(ViewHolder vh, Object item, int position) {
		ImageView portraitView = (ImageView) vh.getView(R.id.contacts_friends_item_portrait);

		ContactsFriendsEntity friendEntity = (ContactsFriendsEntity) (item);
		// Only screenName is shown here, never trueName.
		vh.setText(R.id.contacts_friends_item_name, friendEntity.screenName);
		vh.setText(R.id.contacts_friends_item_signature, friendEntity.mobile);
		// The default avatar is passed as the fallback image for this load.
		loadImage(friendEntity.portraitUrl, R.drawable.widget_default_avatar_small, portraitView);

	}
}
