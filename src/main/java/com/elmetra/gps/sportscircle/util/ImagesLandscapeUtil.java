/*
 * Opens the picture browser for a tapped feed picture. It turns the feed's picture list into
 * AvatarObject entries and finds the tapped one in that list. It then passes the list, that index,
 * the tapped view's screen position and size, and the feed to SportCircleAvatarBrowseActivity as
 * intent extras.
 */
package com.elmetra.gps.sportscircle.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.syrazo.android.parent.R;
import com.elmetra.gps.bean.AvatarObject;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.bean.FeedPicBean;
import com.elmetra.gps.sportscircle.ui.SportCircleAvatarBrowseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImagesLandscapeUtil {

	private boolean isSaveNetData = false;
	private boolean isWifi;
	private Context context;
	
	public ImagesLandscapeUtil(Context context){
		this.context = context;
	}
	
	/**
	 * Shows a load-failure toast and starts nothing when the list is null or the tapped picture
	 * has no URL; position must be a valid index into picture.
	 */
	public void feedPicClick(View view,int position,List<FeedPicBean> picture,FeedBean feed){
		if (picture != null) {
			Intent intent = new Intent(context, SportCircleAvatarBrowseActivity.class);
			int locations[] = new int[2];
			view.getLocationOnScreen(locations);
			intent.putExtra("locationX", locations[0]);
			intent.putExtra("locationY", locations[1]);
			intent.putExtra("width", view.getWidth());
			intent.putExtra("height", view.getHeight());
			String current = picture.get(position).url;
			if (current == null) {
				Toast.makeText(context, R.string.group_activities_detail_load_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayList<AvatarObject> images = getImageList(current,picture);
			intent.putExtra("key_avatar_list", images);
			// The index is found by URL rather than taken from position, because pictures without
			// a URL are dropped from the list, which shifts later entries. The first avatarUrl
			// containing the tapped URL wins, and with no match no index extra is set. For
			// example, URLs [a, null, c] tapped at 2 give the list [a, c] and index 1.
			for (int i = 0; i < images.size(); i++) {
				AvatarObject image = images.get(i);
				if (image.avatarUrl.contains(current)) {
					intent.putExtra("key_currentavatar_index", i);
					break;
				}
			}
			intent.putExtra("com.elmetra.conversation_image", true);
			intent.putExtra("feed", feed);
			context.startActivity(intent);
		} else{
			Toast.makeText(context, R.string.group_activities_detail_load_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null for null input. Each picture with a URL becomes one Image entry that uses the
	 * URL for both the small and large forms, and an exception for one picture is logged and that
	 * picture skipped.
	 */
	private ArrayList<AvatarObject> getImageList(String currentImage,
			List<FeedPicBean> pictures) {
		if (currentImage == null || pictures == null)
			return null;
		ArrayList<AvatarObject> array = new ArrayList<AvatarObject>();
		if (pictures.size() > 1) {
			for (FeedPicBean picture : pictures) {
				try {
					String messageBody = picture.url;
					if (messageBody != null) {
						AvatarObject chatMessage = new AvatarObject();
						chatMessage.info = picture.info;
						if (messageBody.startsWith("http")) {
							chatMessage.avatarUrl = messageBody;
							chatMessage.avatarBigUrl = messageBody;
						} else {
							chatMessage.avatarUrl = messageBody;
							chatMessage.avatarBigUrl = messageBody;
						}
						chatMessage.avatarShowType = AvatarObject.AvatarShowType.Image;
						array.add(chatMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				String messageBody = pictures.get(0).url;
				if (messageBody != null) {
					AvatarObject chatMessage = new AvatarObject();
					chatMessage.info = pictures.get(0).info;
					if (messageBody.startsWith("http")) {
						chatMessage.avatarUrl = messageBody;
						chatMessage.avatarBigUrl = messageBody;
					} else {
						chatMessage.avatarUrl = messageBody;
						chatMessage.avatarBigUrl = messageBody;
					}
					chatMessage.avatarShowType = AvatarObject.AvatarShowType.Image;
					array.add(chatMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return array;
	}
	
}
