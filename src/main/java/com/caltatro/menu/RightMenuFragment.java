/*
 * Builds a right-side menu as an expandable list of two fixed groups, each with four text-only
 * child rows, and forwards child taps to the hosting activity through onRightFragmentInteraction.
 * Three child rows append a count in parentheses, taken from static fields that setMyGroupCount
 * writes. Because the fields are static, every instance of this fragment shares the counts.
 * onCreateView inflates the layout, converts icon sizes from dp to pixels and attaches the
 * adapter, and keeps the list and the adapter in public fields.
 */
package com.caltatro.menu;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.caltatro.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@EFragment
public class RightMenuFragment extends Fragment {
	private ArrayList<String> mGroupList = null;
	private ArrayList<ArrayList<String>> mChildList = null;
	private ArrayList<String> mChildListContent = null;
	public ExpandableListView mListView;

	public static int myGroupCount;
	public static int myFollowerCount;
	public static int recommandGrpCnt;
	public BaseExpandableAdapter adapter;
	private int pwidth;
	private int pheight;
	private int cwidth;
	private int cheight;

	public class MenuData{
		public int color;
		public int img;
		public int title;

		public MenuData(int color, int img, int title){
			this.color = color;
			this.img = img;
			this.title = title;
		}
	}

	/**
	 * Follows the left menu adapter's shape: menu data is built once in the constructor, children
	 * are keyed by group title, and positions are used as stable ids.
	 */
	public class BaseExpandableAdapter extends BaseExpandableListAdapter {

		private ArrayList<String> groupList = null;
		private ArrayList<ArrayList<String>> childList = null;
		private LayoutInflater inflater = null;
		private ViewHolder viewHolder = null;

		private List<MenuData> _listDataHeader; // header titles
		// child data in format of header title, child title
		private HashMap<String, List<MenuData>> _listDataChild;

		public BaseExpandableAdapter(Context c, ArrayList<String> groupList, ArrayList<ArrayList<String>> childList) {
			super();
			inflater = LayoutInflater.from(c);
			this.groupList = groupList;
			this.childList = childList;
			prepareListData();
		}

		/*
		 * Preparing the list data
		 */
		private void prepareListData() {
			_listDataHeader = new ArrayList<MenuData>();
			_listDataChild = new HashMap<String, List<MenuData>>();

			// Adding group data
			_listDataHeader.add(new MenuData(R.color.background, R.drawable.rmenu_1, R.string.Rmenu1));
			_listDataHeader.add(new MenuData(R.color.background, R.drawable.rmenu_2, R.string.Rmenu2));

			// Adding child data top10
			List<MenuData> top10 = new ArrayList<MenuData>();
			// The drawable id is 0 for every child, so setImageResource in getChildView shows no
			// icon, though the image view is still sized to 35dp.
			top10.add(new MenuData(R.color.background, 0, R.string.Rmenu1_1));
			top10.add(new MenuData(R.color.background, 0, R.string.Rmenu1_2));
			top10.add(new MenuData(R.color.background, 0, R.string.Rmenu1_3));
			top10.add(new MenuData(R.color.background, 0, R.string.Rmenu1_4));

			// Adding child data top20
			List<MenuData> top20 = new ArrayList<MenuData>();
			top20.add(new MenuData(R.color.background, 0, R.string.Rmenu2_1));
			top20.add(new MenuData(R.color.background, 0, R.string.Rmenu2_2));
			top20.add(new MenuData(R.color.background, 0, R.string.Rmenu2_3));
			top20.add(new MenuData(R.color.background, 0, R.string.Rmenu2_4));

			// Each group's children are stored under its localized title, which getGroup later
			// returns as the lookup key. The two titles must differ, or the second put replaces
			// the first list.
			_listDataChild.put(getString(_listDataHeader.get(0).title), top10);
			_listDataChild.put(getString(_listDataHeader.get(1).title), top20);
		}

		@Override
		public String getGroup(int groupPosition) {
			return getString(_listDataHeader.get(groupPosition).title);
		}

		@Override
		public int getGroupCount() {
			return _listDataHeader.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = convertView;
			// A row is inflated only when there is no recycled view, and the 50dp icon size and
			// 20sp text size are applied only then. Recycled rows carry the holder in their tag.
			if (v == null) {
				viewHolder = new ViewHolder();
				v = inflater.inflate(R.layout.left_menu_row, parent, false);
				viewHolder.tv_groupName = (TextView) v.findViewById(R.id.left_menu_row_title);
				viewHolder.tv_groupName.setTextSize(20);
				viewHolder.iv_image = (ImageView) v.findViewById(R.id.left_menu_row_icon);
				viewHolder.iv_image.getLayoutParams().width = pwidth;
				viewHolder.iv_image.getLayoutParams().height = pheight;
				viewHolder.iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			viewHolder.tv_groupName.setText(getGroup(groupPosition));
			int i = _listDataHeader.get(groupPosition).img;
			viewHolder.iv_image.setImageResource(i);
			return v;
		}

		@Override
		public String getChild(int groupPosition, int childPosition) {
			return getString(_listDataChild.get(getGroup(groupPosition)).get(childPosition).title);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return _listDataChild.get(getGroup(groupPosition)).size();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				viewHolder = new ViewHolder();
				// Child rows use the same row layout as groups but are inflated with no parent.
				v = inflater.inflate(R.layout.left_menu_row, null);
				if(childPosition%2 == 0){}
				viewHolder.tv_childName = (TextView) v.findViewById(R.id.left_menu_row_title);
				viewHolder.iv_image = (ImageView) v.findViewById(R.id.left_menu_row_icon);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			Space s = (Space) v.findViewById(R.id.left_menu_space);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			// Sets a 30dp indent, half the left menu's 60dp, on every bind; at density 2.0 this is
			// 60px.
			s.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);

			// Only three positions get a count: group 0 row 0 shows myGroupCount, group 0 row 1
			// shows recommandGrpCnt, and group 1 row 0 shows myFollowerCount. With a title T and
			// myGroupCount 3, the row reads "T(3)". Every other row shows its plain title.
			if(groupPosition == 0 && childPosition == 0){
				viewHolder.tv_childName.setText(getChild(groupPosition, childPosition) + "("+ myGroupCount + ")");
			}else if(groupPosition == 0 && childPosition == 1){
				viewHolder.tv_childName.setText(getChild(groupPosition, childPosition) + "("+ recommandGrpCnt + ")");
			}else if(groupPosition == 1 && childPosition == 0){
				viewHolder.tv_childName.setText(getChild(groupPosition, childPosition) + "("+ myFollowerCount + ")");
			}
			else viewHolder.tv_childName.setText(getChild(groupPosition, childPosition));

			int i = _listDataChild.get(getGroup(groupPosition)).get(childPosition).img;
			viewHolder.iv_image.setImageResource(i);
			// Icon size and scaling are set on every bind, unlike group rows, which size their
			// icon only at inflation.
			viewHolder.iv_image.getLayoutParams().width = cwidth;
			viewHolder.iv_image.getLayoutParams().height = cheight;
			viewHolder.iv_image.setScaleType(ImageView.ScaleType.CENTER);
			return v;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolder {
			public TextView tv_groupName;
			public TextView tv_childName;
			public ImageView iv_image;
		}
	}

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_right_menu, container, false);

		// Pixel sizes are computed before the adapter is attached, because its row views read
		// them. At density 1.5, 50dp is 75px and 35dp is 52px after the cast drops the fraction.
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		pwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
		pheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
		cwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, dm);
		cheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, dm);

		mListView = (ExpandableListView) view.findViewById(R.id.right_menu_frame_list);
		adapter = new BaseExpandableAdapter(getActivity(), mGroupList, mChildList);
		mListView.setAdapter(adapter);
		// Expands both groups so all eight child rows show at start.
		for(int i = 0; i<2; i++){
			mListView.expandGroup(i);
		}

		// Only child clicks are wired, so tapping a group just expands or collapses it and reports
		// nothing.
		mListView.setOnChildClickListener(childClickListener);
		return view;
	}

	/**
	 * Only stores the counts. Rows already on screen change the next time getChildView binds them,
	 * for example after the list redraws.
	 */
	public void setMyGroupCount(int groupCount, int followerCount, int recommendedGroupCount){
		myGroupCount = groupCount;
		myFollowerCount = followerCount;
		recommandGrpCnt = recommendedGroupCount;
	}

	private OnFragmentInteractionListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// childClickListener calls mListener, so the host must implement
			// OnFragmentInteractionListener. A failed cast is caught here and mListener stays
			// unset.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
		}
	}

	public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Passes the tap through unchanged, and returning false leaves the click unconsumed so
			// the list's default child-click handling still runs.
			mListener.onRightFragmentInteraction(parent, v, groupPosition, childPosition, id);
			return false;
		}
	};
}
