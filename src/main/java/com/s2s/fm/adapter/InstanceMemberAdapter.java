/*
 * Generic list adapter whose row binding and checkbox behaviour depend on mType, an entity kind
 * chosen at construction. The caller must pass setList a list whose elements match that kind,
 * because getView casts each item to the matching entity class. Every kind uses the same
 * mim_list_row layout through a ViewHolder. Checkbox clicks write the selected flag on the entity
 * objects in the shared list and then redraw, so getView rebuilds each checkbox from those flags.
 * Some kinds allow only one selection and others allow any number.
 */
package com.s2s.fm.adapter;

import BellaTor.IMTeamGroupList;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s2s.fm.R;
import com.s2s.fm.entity.DepartmentInOrgnizationMainGroupList;
import com.s2s.fm.entity.IMIndividualMemberList;
import com.s2s.fm.entity.BellaTor;
import com.s2s.fm.entity.IMOwnCreatedGroupList;
import com.s2s.fm.entity.IMTeamMemberList;
import com.s2s.fm.entity.MesaggeUserBean;
import com.s2s.fm.instantmessaging.InstanceMemberTypeActivity;

import java.util.ArrayList;
import java.util.List;

public class InstanceMemberAdapter<T> extends BaseAdapter{

	private SparseBooleanArray checkBoxGroup = new SparseBooleanArray();
	private Context mContext;
	/**
	 * Decides which entity class items are cast to and which selection rule applies; it is public,
	 * so it can be changed between setList calls.
	 */
	public InstanceMemberTypeActivity.EntityType mType;
	private List<T> objects;
	private ArrayList<MesaggeUserBean> mParticipiantList;
	/**
	 * Shared holder of the row currently being bound; each getView branch reassigns it before use,
	 * so it carries nothing between calls.
	 */
	private ViewHolder h;
	private int selectedTeamPosition;
	private LayoutInflater inflater;

	public InstanceMemberAdapter(Context context, InstanceMemberTypeActivity.EntityType mType,
			ArrayList<MesaggeUserBean> mParticipiantList) {
		this.mContext = context;
		this.mParticipiantList = mParticipiantList;
		this.mType = mType;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reports zero rows until setList has supplied a list.
		return objects == null ? 0 : objects.size();
	}

	/**
	 * The list is kept by reference, so the selected flags set by the click handlers are visible
	 * to whoever passed it in.
	 */
	public void setList(List<T> list_) {
		this.objects = list_;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (mType) {
		
		// Plain display only: the checkbox is not made visible or wired here.
		case MAIN_LIST:

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mim_list_row, parent,
						false);
				h = new ViewHolder(convertView);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			BellaTor mTempMain = (BellaTor) getItem(position);
			h.mTittle.setText(mTempMain.getmGroupName());
			break;
		case MEMBER_GROUP:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mim_list_row, parent,
						false);
				h = new ViewHolder(convertView);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			BellaTor mTempGroup = (BellaTor) getItem(position);
			h.selectedTeamCheckBox.setVisibility(View.VISIBLE);
			h.mTittle.setText(mTempGroup.getmGroupName());

			// Single choice: a click selects this row and clears every other, so clicking an
			// already-selected row leaves it selected.
			h.selectedTeamCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					List<T> tempList = objects;
					for (int i = 0; i < tempList.size(); i++) {
						if (position == i) {
							((BellaTor) tempList.get(i)).setSelected(true);
						} else {
							((BellaTor) tempList.get(i)).setSelected(false);
						}
					}

					notifyDataSetChanged();
				}
			});
			h.selectedTeamCheckBox.setChecked(mTempGroup.isSelected());

			break;
		case TEAM_GROUP:
			IMTeamGroupList mTempTeam = (IMTeamGroupList) getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mim_list_row, parent,
						false);
				h = new ViewHolder(convertView);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			h.selectedTeamCheckBox.setVisibility(View.VISIBLE);
			h.mTittle.setText(mTempTeam.getmTeamName());

			LinearLayout.LayoutParams mLayParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A fresh LayoutParams is set on each bind, so a recycled view does not keep the
			// previous row's margins. Sub-teams get a 30dp left indent and top-level teams a 5dp
			// bottom margin.
			if (mTempTeam.isIsSubTeam()) {
				mLayParams.setMargins(getDpToPx(mContext, 30), 0, 0, 0);
				h.selectedTeamCheckBox.setLayoutParams(mLayParams);
			} else {
				mLayParams.setMargins(0, 0, 0, getDpToPx(mContext, 5));
				h.selectedTeamCheckBox.setLayoutParams(mLayParams);
			}

			// Same single-choice rule as the member groups: this row is set, all others cleared.
			h.selectedTeamCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					List<T> tempList = objects;
					for (int i = 0; i < tempList.size(); i++) {
						if (position == i) {
							((IMTeamGroupList) tempList.get(i)).setSelected(true);
						} else {
							((IMTeamGroupList) tempList.get(i)).setSelected(false);
						}
					}

					notifyDataSetChanged();
				}
			});
			h.selectedTeamCheckBox.setChecked(mTempTeam.isSelected());
			break;
		case OWN_CREATED_GROUP:
			final IMOwnCreatedGroupList mTempOwn = (IMOwnCreatedGroupList) getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mim_list_row, parent,
						false);
				h = new ViewHolder(convertView);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			h.selectedTeamCheckBox.setVisibility(View.VISIBLE);
			h.mTittle.setText(mTempOwn.getmGroupName());

			// Independent toggle: each own-created group flips its own flag, so any number can be
			// selected at once.
			h.selectedTeamCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mTempOwn.isSelected()) {
						mTempOwn.setSelected(false);
					} else {
						mTempOwn.setSelected(true);
					}
					notifyDataSetChanged();
				}
			});
			h.selectedTeamCheckBox.setChecked(mTempOwn.isSelected());
			break;
		case INDIVIDUAL:
			final IMIndividualMemberList mMemberObj = (IMIndividualMemberList) getItem(position);
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.mim_list_row, parent,
						false);
				h = new ViewHolder(convertView);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			h.selectedTeamCheckBox.setVisibility(View.VISIBLE);
			// The display name is the first and last name joined by a single space.
			h.mTittle.setText(mMemberObj.getmFirstName() + " " + mMemberObj.getmLastName());

			// Independent toggle, like own-created groups, so several members can be chosen.
			h.selectedTeamCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mMemberObj.isSelected()) {
						mMemberObj.setSelected(false);
					} else {
						mMemberObj.setSelected(true);
					}
					notifyDataSetChanged();
				}
			});
			// Members already among the participants start out selected
			if (mParticipiantList != null && mParticipiantList.size() > 0) {
				for (MesaggeUserBean tempbean : mParticipiantList) {
					// The member's id is turned into a string and compared case-insensitively with
					// each participant id. The loop stops at the first match.
					if (tempbean.getmId().equalsIgnoreCase(
							"" + mMemberObj.getmId())) {
						mMemberObj.setSelected(true);
						break;
					}

				}
			}

			h.selectedTeamCheckBox.setChecked(mMemberObj.isSelected());
			break;

		case TEAM_MEMBER:
			IMTeamMemberList mTempTeamMember = (IMTeamMemberList) getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mim_list_row, parent,
						false);
				h = new ViewHolder(convertView);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			h.selectedTeamCheckBox.setVisibility(View.VISIBLE);
			h.mTittle.setText(mTempTeamMember.getmGroupName());

			// Toggle with at most one selection: the clicked row flips while every other row is
			// cleared. For example, clicking row 2 while row 2 is selected leaves no row selected.
			h.selectedTeamCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					List<T> tempList = objects;
					for (int i = 0; i < tempList.size(); i++) {
						if (position == i) {
							if (((IMTeamMemberList) tempList.get(i)).isSelected()) {
								((IMTeamMemberList) tempList.get(i))
										.setSelected(false);
							} else {
								((IMTeamMemberList) tempList.get(i))
										.setSelected(true);
							}
						} else {
							((IMTeamMemberList) tempList.get(i))
									.setSelected(false);
						}
					}

					notifyDataSetChanged();
				}
			});
			h.selectedTeamCheckBox.setChecked(mTempTeamMember.isSelected());

			break;
		case SECTION_IN_ORGANIZATION:
			final DepartmentInOrgnizationMainGroupList mTempSection = (DepartmentInOrgnizationMainGroupList) getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mim_list_row, parent,
						false);
				h = new ViewHolder(convertView);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			h.selectedTeamCheckBox.setVisibility(View.VISIBLE);
			h.mTittle.setText(mTempSection.getmName());

			// Same toggle-with-at-most-one rule as team members.
			h.selectedTeamCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					List<T> tempList = objects;
					for (int i = 0; i < tempList.size(); i++) {
						if (position == i) {
							if (((DepartmentInOrgnizationMainGroupList) tempList
									.get(i)).isSelected()) {
								((DepartmentInOrgnizationMainGroupList) tempList
										.get(i)).setSelected(false);
							} else {
								((DepartmentInOrgnizationMainGroupList) tempList
										.get(i)).setSelected(true);
							}
						} else {
							((DepartmentInOrgnizationMainGroupList) tempList
									.get(i)).setSelected(false);
						}
					}

					notifyDataSetChanged();
				}
			});
			h.selectedTeamCheckBox.setChecked(mTempSection.isSelected());
			LinearLayout.LayoutParams mLayParams_Section = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// isChild is checked before isSubChild, so a section flagged as both is laid out as a
			// child. Each branch indents one view and restores the other to the params saved when
			// the row was inflated. Without that restore, a recycled view would keep an indent
			// from an earlier row.
			if (mTempSection.getIsChild() == 1) {
				// Child rows shift the title 10dp right and 7dp down, and the checkbox goes back
				// to its original params.
				mLayParams_Section.setMargins(
						getDpToPx(mContext, 10),
						getDpToPx(mContext, 7), 0, 0);
				h.mTittle.setLayoutParams(mLayParams_Section);
				h.selectedTeamCheckBox.setLayoutParams(h.mCheckBoxParams);

			} else if (mTempSection.getIsSubChild() == 1) {
				// Sub-child rows shift the checkbox 20dp right and 7dp down, and the title goes
				// back to its original params.
				mLayParams_Section.setMargins(
						getDpToPx(mContext, 20),
						getDpToPx(mContext, 7), 0, 0);
				h.selectedTeamCheckBox.setLayoutParams(mLayParams_Section);
				h.mTittle.setLayoutParams(h.mTittleParams);

			} else {

				// Top-level rows get no left indent, only the 7dp top margin on the checkbox.
				mLayParams_Section.setMargins(getDpToPx(mContext, 0),
						getDpToPx(mContext, 7), 0, 0);
				h.selectedTeamCheckBox.setLayoutParams(mLayParams_Section);
				h.mTittle.setLayoutParams(h.mTittleParams);

			}
			break;
		}

		return convertView;
	}

	/**
	 * Caches the row's title and checkbox together with their original layout params, so per-row
	 * margin changes can be undone when the view is reused.
	 */
	public class ViewHolder {

		public TextView mTittle;
		public ImageView mUserIV;
		private CheckBox selectedTeamCheckBox;
		private ViewGroup.LayoutParams mTittleParams;
		private ViewGroup.LayoutParams mCheckBoxParams;

		public ViewHolder(View v) {

			mTittle = (TextView) v.findViewById(R.id.countries_list_item_text);
			selectedTeamCheckBox = (CheckBox) v.findViewById(R.id.select_item);
			mTittleParams = mTittle.getLayoutParams();
			mCheckBoxParams = selectedTeamCheckBox.getLayoutParams();

		}
	}

	// Converts a dip value to pixels
	private int getDpToPx(final Context mContxt, final int dpValue) {
		// applyDimension scales by the display density and the cast truncates. For example, 30dp
		// at density 1.5 gives 45px, and 5dp at density 2.625 gives 13.125, which becomes 13px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContxt.getResources()
                .getDisplayMetrics());
	}
}
