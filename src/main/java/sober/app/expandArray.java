package sober.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The stats groups: a title each, and rows of a description (left) and its value (right).
 */
public class expandArray extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> titles;
	private ArrayList<ArrayList<String>> left;
	private ArrayList<ArrayList<String>> right;

	public expandArray(Context con, ArrayList<String> titles, ArrayList<ArrayList<String>> left,
			ArrayList<ArrayList<String>> right) {
		inflater = LayoutInflater.from(con);
		this.titles = titles;
		this.left = left;
		this.right = right;
	}

	public int getGroupCount() {
		return titles.size();
	}

	// a row needs both sides
	public int getChildrenCount(int group) {
		return Math.min(left.get(group).size(), right.get(group).size());
	}

	public Object getGroup(int group) {
		return titles.get(group);
	}

	public Object getChild(int group, int child) {
		return right.get(group).get(child);
	}

	public long getGroupId(int group) {
		return group;
	}

	public long getChildId(int group, int child) {
		return child;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.group_stats, parent, false);
		((TextView) convertView.findViewById(R.id.label)).setText(titles.get(group));
		return convertView;
	}

	public View getChildView(int group, int child, boolean isLast, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.row_stats, parent, false);
		((TextView) convertView.findViewById(R.id.left)).setText(left.get(group).get(child));
		((TextView) convertView.findViewById(R.id.right)).setText(right.get(group).get(child));
		return convertView;
	}

	public boolean isChildSelectable(int group, int child) {
		return false;
	}
}
