/*
 * Lets the user pick one entry from a grid of strings and returns it to the calling activity.
 * After injection, After loads the first string array, wraps the shared list in an adapter and
 * installs the item click handler. The five category buttons swap in another array and title, and
 * NotifyDataSet refills the same list so the adapter redraws. A tap returns the entry as the
 * "emoticon" extra with RESULT_OK.
 */
package com.caltatro.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;

@EActivity(R.layout.activity_icon)
@NoTitle
public class IconActivity extends Activity {
	@ViewById
	public Button icon_bt1,icon_bt2,icon_bt3,icon_bt4,icon_bt5;
	@ViewById
	public TextView icon_title;
	@ViewById(R.id.iconlv)
	public GridView iconlv;
	/**
	 * The adapter holds this exact list, so it must be refilled in place rather than replaced.
	 */
	public ArrayList<String> list = new ArrayList<String>();
	private ArrayAdapter adapter;
	public String ic[];
	/**
	 * The close button finishes without setting a result, so the caller sees the default canceled
	 * result.
	 */
	@Click({R.id.icon_close_btn,R.id.icon_bt1,R.id.icon_bt2,R.id.icon_bt3,R.id.icon_bt4,R.id.icon_bt5})
	void OnclickButton(View v) {
		switch(v.getId()) {
			case R.id.icon_close_btn:
				finish();
			break;
			case R.id.icon_bt1:
				icon_title.setText(getResources().getString(R.string.title_section1));
				ic = getResources().getStringArray(R.array.ic_1);
				NotifyDataSet();
			break;
			case R.id.icon_bt2:
				icon_title.setText(getResources().getString(R.string.title_section2));
				ic = getResources().getStringArray(R.array.ic_2);
				NotifyDataSet();
			break;
			case R.id.icon_bt3:
				icon_title.setText(getResources().getString(R.string.title_section3));
				ic = getResources().getStringArray(R.array.ic_3);
				NotifyDataSet();
			break;
			case R.id.icon_bt4:
				icon_title.setText(getResources().getString(R.string.title_section4));
				ic = getResources().getStringArray(R.array.ic_4);
				NotifyDataSet();
			break;
			case R.id.icon_bt5:
				icon_title.setText(getResources().getString(R.string.title_section5));
				ic = getResources().getStringArray(R.array.ic_5);
				NotifyDataSet();
			break;
		}
	}
	/**
	 * Needs the adapter that After creates, so it must not run before the views are injected.
	 */
	public void NotifyDataSet() {
		list.clear();
		for(int i=0;i<ic.length;i++) {
			list.add(ic[i]);
		}
		adapter.notifyDataSetChanged();
		
	}
	@AfterViews
	public void After() {
		ic = getResources().getStringArray(R.array.ic_1);
		icon_title.setText(getResources().getString(R.string.title_section1));
		list.clear();
		for(int i=0;i<ic.length;i++) {
			list.add(ic[i]);
		}
		// Each entry is shown as a single text item.
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, list);
		iconlv.setAdapter(adapter);
		iconlv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				Intent intent = new Intent();
				// The position indexes list directly because that list is the adapter's data.
				intent.putExtra("emoticon", list.get(position));
				setResult(RESULT_OK,intent); //resultCode를 다시 설정.
				finish();
				finish();
			}
		});
	}
}
