/*
 * Lists classes in red banner ranking with rank, name and score, marking the classes that hold a
 * red banner. setData swaps in the list as given and redraws, and getView rebinds every field on
 * each call.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.redbanner.RedBannerTeam;

import java.util.ArrayList;
import java.util.List;

/**
 * 红旗评定的班级积分排名：名次、班级、积分，获得红旗的班级显示红旗
 */
public class RedBannerScoreListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty so the list can be shown before data arrives.
	 */
	private List<RedBannerTeam> teams = new ArrayList<RedBannerTeam>();

	public RedBannerScoreListAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(List<RedBannerTeam> teams) {
		this.teams = teams;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return teams.size();
	}

	@Override
	public Object getItem(int position) {
		return teams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_redbanner_score, parent, false);
		}
		RedBannerTeam team = teams.get(position);
		((TextView) convertView.findViewById(R.id.tvRank)).setText(String.valueOf(team.getRank()));
		((TextView) convertView.findViewById(R.id.tvTeamName)).setText(team.getTeamName());
		((TextView) convertView.findViewById(R.id.tvScore)).setText(String.valueOf(team.getScore()));
		// INVISIBLE keeps the banner's space in the layout when hidden, unlike GONE.
		convertView.findViewById(R.id.ivRedBanner).setVisibility(team.isRedBanner() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
