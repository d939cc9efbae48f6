/*
 * Feeds an ExpandableListView drawer menu: groups come from a list of MenuItems, and each group's
 * children from a map keyed by the group item. Group and child rows inflate the same layout and
 * keep their subviews in a holder stored as the view tag. Each row shows either an avatar block,
 * filled from the hosting BaseActivity's user profile, or a menu block with icon, name and expand
 * arrow. The selected group and child indices are set from outside and decide which row gets the
 * highlight background.
 */
package my.com.privono.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.model.MenuItem;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.util.ImageUtil;

public class MenuAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<MenuItem> drawerItemList;
	private int layoutResID;
	/**
	 * Index of the highlighted child within groupSelected; -1 means no child is selected, which
	 * lets getGroupView highlight the group row itself.
	 */
	private int childSelected = -1;
	/**
	 * Index of the highlighted group, -1 for none; the setters do not refresh the list, so the
	 * caller must notify it for a new selection to be drawn.
	 */
	private int groupSelected = -1;
	/**
	 * Child lists are keyed by the group MenuItem itself, so lookups rely on its equals and
	 * hashCode; a group with no entry has no children.
	 */
	private HashMap<MenuItem, List<MenuItem>> _listDataChild;

	/**
	 * The context is later cast to Activity for inflation and to BaseActivity for the profile, so
	 * it must be a BaseActivity.
	 */
	public MenuAdapter(Context context, int layoutResourceID,
			List<MenuItem> listItems,
			HashMap<MenuItem, List<MenuItem>> listItemsChild) {

		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;
		this._listDataChild = listItemsChild;
	}

	public int getChildSelected() {
		return childSelected;
	}

	public void setChildSelected(int childSelected) {
		this.childSelected = childSelected;
	}

	public int getGroupSelected() {
		return groupSelected;
	}

	public void setGroupSelected(int groupSelected) {
		this.groupSelected = groupSelected;
	}

	@Override
	public MenuItem getChild(int groupPosition, int childPosition) {
		return this._listDataChild
				.get(this.drawerItemList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View view = convertView;
		DrawerItemHolder drawerHolder;
		// With nothing to recycle, the layout is inflated once and its subviews cached in the
		// holder, so reused rows skip the findViewById lookups.
		if (view == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			drawerHolder = new DrawerItemHolder();

			view = inflater.inflate(layoutResID, parent, false);
			drawerHolder.ItemName = (TextView) view
					.findViewById(R.id.drawer_itemName);
			drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);
			drawerHolder.imgAvatar = (ImageView) view
					.findViewById(R.id.imgAvatar);
			drawerHolder.txtName = (TextView) view.findViewById(R.id.txtName);

			drawerHolder.view = view.findViewById(R.id.vline);
			drawerHolder.drawer_indicator = (ImageView) view
					.findViewById(R.id.drawer_indicator);

			drawerHolder.llAvatar = (LinearLayout) view
					.findViewById(R.id.llAvatar);
			drawerHolder.llMenu = (LinearLayout) view.findViewById(R.id.llMenu);
			view.setTag(drawerHolder);

		} else {
			drawerHolder = (DrawerItemHolder) view.getTag();

		}
		MenuItem dItem = this.getChild(groupPosition, childPosition);
		// Only non-avatar children are filled: the avatar block is hidden and the menu block gets
		// icon, divider state and name.
		if (!dItem.Avatar) {
			drawerHolder.llAvatar.setVisibility(View.GONE);
			drawerHolder.llMenu.setVisibility(View.VISIBLE);
			if (dItem.imgResID != 0) {

				drawerHolder.icon.setImageDrawable(view.getResources()
						.getDrawable(dItem.imgResID));
			}

			if (!dItem.IsHasChildren)
				drawerHolder.view.setVisibility(View.GONE);

			drawerHolder.ItemName.setText(dItem.ItemName);
		}

		// Both indices must match, e.g. groupSelected 1 and childSelected 2 highlight the third
		// child of the second group.
		if (this.childSelected == childPosition
				&& this.groupSelected == groupPosition)
			view.setBackgroundColor(Color.parseColor("#3598DC"));
		else
			view.setBackgroundColor(Color.parseColor("#fafdff"));

		return view;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		View view = convertView;
		DrawerItemHolder drawerHolder;
		if (view == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			drawerHolder = new DrawerItemHolder();
			view = inflater.inflate(layoutResID, parent, false);
			drawerHolder.ItemName = (TextView) view
					.findViewById(R.id.drawer_itemName);
			drawerHolder.txtName = (TextView) view.findViewById(R.id.txtName);
			drawerHolder.imgAvatar = (ImageView) view
					.findViewById(R.id.imgAvatar);

			drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);
			drawerHolder.view = view.findViewById(R.id.vline);
			drawerHolder.drawer_indicator = (ImageView) view
					.findViewById(R.id.drawer_indicator);
			drawerHolder.llAvatar = (LinearLayout) view
					.findViewById(R.id.llAvatar);
			drawerHolder.llMenu = (LinearLayout) view.findViewById(R.id.llMenu);
			view.setTag(drawerHolder);

		} else {
			drawerHolder = (DrawerItemHolder) view.getTag();

		}
		MenuItem dItem = this.getGroup(groupPosition);
		// The avatar group shows the profile picture and name of the hosting BaseActivity's user;
		// with no profile those views are left as they are.
		if (dItem.Avatar) {
			drawerHolder.llAvatar.setEnabled(false);
			drawerHolder.llAvatar.setVisibility(View.VISIBLE);
			drawerHolder.llMenu.setVisibility(View.GONE);
			if (((BaseActivity) context).getUserProfile() != null) {
				if (((BaseActivity) context).getUserProfile().avatarImage != null) {

					drawerHolder.imgAvatar
							.setImageBitmap(ImageUtil.DrawAvatar(
									((BaseActivity) context)
											.getUserProfile().avatarImage, 2));
				}
				drawerHolder.txtName
						.setText(((BaseActivity) context).getUserProfile().name);
			}

		} else {
			drawerHolder.llAvatar.setVisibility(View.GONE);
			drawerHolder.llMenu.setVisibility(View.VISIBLE);
			if (dItem.imgResID != 0) {

				drawerHolder.icon.setImageDrawable(view.getResources()
						.getDrawable(dItem.imgResID));
			}

			if (!dItem.IsHasChildren)
				drawerHolder.view.setVisibility(View.GONE);
			// The arrow appears whenever the map holds a list for this item, even an empty one,
			// and points up or down according to isExpanded.
			if (_listDataChild.get(dItem) != null) {
				drawerHolder.drawer_indicator.setVisibility(View.VISIBLE);
				if (isExpanded)
					drawerHolder.drawer_indicator
							.setImageResource(R.drawable.icon_up);
				else
					drawerHolder.drawer_indicator
							.setImageResource(R.drawable.icon_down);
				// A new listener is set on each bind, capturing this call's isExpanded and
				// position, so a tap collapses a group drawn expanded and otherwise expands it
				// with animation.
				drawerHolder.drawer_indicator
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (isExpanded)
									((ExpandableListView) parent)
											.collapseGroup(groupPosition);
								else
									((ExpandableListView) parent).expandGroup(
											groupPosition, true);
							}
						});
			} else {
				drawerHolder.drawer_indicator.setVisibility(View.GONE);
			}
			drawerHolder.ItemName.setText(dItem.ItemName);

		}

		// The group row is highlighted only while no child is selected, so selecting a child moves
		// the highlight from its group to that child.
		if (this.groupSelected == groupPosition && this.childSelected < 0)
			view.setBackgroundColor(Color.parseColor("#3598DC"));
		else
			view.setBackgroundColor(Color.parseColor("#fafdff"));

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return _listDataChild.get(this.drawerItemList.get(groupPosition)) == null ? 0
				: _listDataChild.get(this.drawerItemList.get(groupPosition))
						.size();

	}

	@Override
	public MenuItem getGroup(int groupPosition) {

		return this.drawerItemList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.drawerItemList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Group and child rows share this holder type because both inflate layoutResID.
	 */
	private static class DrawerItemHolder {
		LinearLayout headerLayout, itemLayout, llAvatar, llMenu;
		TextView ItemName, title, txtName;
		ImageView icon, imgAvatar;
		Spinner spinner;
		View view;
		ImageView drawer_indicator;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}
}
