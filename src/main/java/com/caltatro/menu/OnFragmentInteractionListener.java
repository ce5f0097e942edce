package com.caltatro.menu;

import android.view.View;
import android.widget.ExpandableListView;

/**
* Implemented by the activity hosting the menu fragments to receive
* their interaction events.
*/
public interface OnFragmentInteractionListener {
	public void onFragmentInteraction(String id, String name);
	public void onLeftFragmentInteraction(ExpandableListView parent, View view, int groupPosition, int childPosition, long id);
	public void onRightFragmentInteraction(ExpandableListView parent, View view, int groupPosition, int childPosition, long id);


}
