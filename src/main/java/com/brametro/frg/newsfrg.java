/*
 * A fragment that shows four fixed group titles in an ExpandableListView, each opening onto one
 * block of text. The adapter is an anonymous class built in onCreateView and reads two parallel
 * arrays by the same group position. Its row views are created in code on every call. Clicking a
 * child shows that child's text in a Toast, which the listener reads back through the same
 * adapter.
 */
package com.brametro.frg;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.hbpkiller.R;

public class newsfrg extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Records 6 through currentfrgdata before the view is built; the other screens here set
		// their own values (5, 100 and 108).
		currentfrgdata.setCur(6);
		
		
		View v = inflater.inflate(R.layout.activity_news, container, false);
		//创建一个Adapter的实例
		final ExpandableListAdapter exlistadapter = new BaseExpandableListAdapter(){
		// Parallel to generals: the group count comes from this array, but getChildrenCount
		// indexes generals with the same position, so both arrays must keep the same length.
		private String[] generalsTypes = new String[]{ "治疗高血压的偏方 一","治疗高血压的偏方 二", "治疗高血压的偏方 三","治疗高血压的偏方 四"}; 
		// 子级显示的内容
		private String[][] generals = new String[][]{ 
				{"双耳灵芝汤\n灵芝，黑木耳、银耳，冰糖少许。将灵芝、银耳、黑木耳用温水洗净，泡发，放人碗内，加适量水和冰糖入蒸笼用旺火蒸。吃银耳、黑木耳，喝汤。适用于血管硬化、高血压眼底出血。"},
				{"银耳炖灵芝\n灵芝，银耳，冰糖。将灵芝、银耳洗净，用小火炖，至银耳熬成稠汁，取出灵芝残渣，分3次服用。可降血压，治疗失眠多梦、心神不安。"},
				{"菊槐绿茶\n菊花、槐花、绿茶各3克。以沸水沏。待浓后频频饮用。平时可常饮。功效清热、散风。治高血压引起的头晕头痛。"},
				{"醋浸花生米\n生花生米、醋各适量。生花生米(带衣者)半碗，用好醋倒至满碗，浸泡7天。每日早晚各吃10粒。血压下降后可隔数日服用1次。"}};
		//创建统一样式的文本视图
		
		TextView getTextView() {
			// Every row is at least 300 px high and grows with a long text; the padding below is
			// also in pixels, not dp.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams
			(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(getActivity());
			textView.setLayoutParams(lp);
			textView.setMinHeight(300);
			//文本靠左居中对齐
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(36, 0, 0, 0); 
			textView.setTextSize(20);
			textView.setTextColor(Color.BLACK);
			return textView;
			}
	@Override
	public boolean hasStableIds() {
	 // True holds because ids are plain array positions and the arrays never change.
	 return true;
	 }
	
	@Override
	public int getGroupCount() {
		return generalsTypes.length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return generalsTypes[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every inner array has a single entry, so each group expands to exactly one child.
		return generals[groupPosition].length;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return generals[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		// Each group has one child, so this is always 0; BaseExpandableListAdapter combines it
		// with the group id, so the combined ids still differ between groups.
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		//创建线性布局对象
		LinearLayout ll = new LinearLayout(getActivity());
		//设置该线性布局为水平方向布局。
		ll.setOrientation(LinearLayout.HORIZONTAL);
		// The ImageView gets no drawable; only its 150 px left padding takes space, which indents
		// the title.
		ImageView logo = new ImageView(getActivity());
		logo.setPadding(150, 0, 0, 0);
		ll.addView(logo);
		TextView textView = getTextView();
		textView.setTextColor(Color.BLACK);
		// getGroup returns the title String, so toString gives the title itself.
		textView.setText(getGroup(groupPosition).toString());
		ll.addView(textView);
		return ll;
	}
	
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is not reused; a new layout, image and text view are built for each row that
		// is shown.
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		// With no drawable and no padding, this image takes no space, so the child text starts at
		// the 36 px padding from getTextView.
		ImageView generallogo = new ImageView(getActivity());
		
		ll.addView(generallogo);
		TextView textView = getTextView();
		textView.setText(getChild(groupPosition, childPosition).toString());
		ll.addView(textView);
		return ll;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable, or onChildClick below would not be called.
		return true;
	}};
	
	//定义一个ExpandableListView对象
	ExpandableListView expandableListView = (ExpandableListView)
	v.findViewById(R.id.expandableListView1);
	expandableListView.setAdapter(exlistadapter);
	expandableListView.setOnChildClickListener(new OnChildClickListener(){

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
		
			//通过getChild方法获取所需的数据项，这里使用点击作为响应
			Toast.makeText(getActivity(), 
			""+exlistadapter.getChild(groupPosition, childPosition), 
			Toast.LENGTH_SHORT).show();
			// Returning false reports the click as unhandled, so the list's own child-click
			// handling still runs after the Toast.
			return false;
		}
	});

	
	return v;
	}
	
}
