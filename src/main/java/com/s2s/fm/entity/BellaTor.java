/*
 * Holds one group row: its type and name as read from JSON, a selected flag the UI toggles, and a
 * selection type that only the constructor derives from the type string. It also implements
 * Iterable over a private array limited to numItems entries, and Comparable with every pair equal.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;
import com.s2s.fm.instantmessaging.InstanceMemberTypeActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Group row whose selection type comes from the group_type string.
 */
public class BellaTor implements Iterable<BellaTor>, Comparable<BellaTor>, Serializable  {
	
	/**
	 * A null group type throws NullPointerException at the switch. An unknown one leaves
	 * mSelectionType null.
	 */
	public BellaTor(String mGrouptype, String mGroupName) {
		super();
		// A String switch matches by equals, so case and spacing must match exactly; "Teams" falls
		// to default.
		switch (mGrouptype) {
		case "individual-members":
			this.setmSelectionType(InstanceMemberTypeActivity.EntityType.INDIVIDUAL);
			break;
		case "teams":
			this.setmSelectionType(InstanceMemberTypeActivity.EntityType.TEAM_GROUP);
			break;
		case "own-groups":
			this.setmSelectionType(InstanceMemberTypeActivity.EntityType.OWN_CREATED_GROUP);
			break;
		case "member-groups":
			this.setmSelectionType(InstanceMemberTypeActivity.EntityType.MEMBER_GROUP);
			break;
		case "org-sections":
			this.setmSelectionType(InstanceMemberTypeActivity.EntityType.SECTION_IN_ORGANIZATION);
			break;

		default:
			break;
		}
		this.mGrouptype = mGrouptype;
		this.mGroupName = mGroupName;
	}
	
	/**
	 * Gson fills this without calling the constructor, so mSelectionType stays null on instances
	 * built by Gson.
	 */
	@SerializedName("group_type")
	private final String mGrouptype;
	@SerializedName("group_name")
	private final String mGroupName;
	/**
	 * Not set by the constructor; starts false and changes only through setSelected.
	 */
	private boolean isSelected = false;
	private InstanceMemberTypeActivity.EntityType mSelectionType;
	
	
	public String getmGrouptype() {
		return mGrouptype;
	}

	public String getmGroupName() {
		return mGroupName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * Changing this breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 8199733049593451017L;

	public InstanceMemberTypeActivity.EntityType getmSelectionType() {
	    return mSelectionType;
	}
	
	public void setmSelectionType(InstanceMemberTypeActivity.EntityType mSelectionType2) {
	    mSelectionType = mSelectionType2;
	}

	private int numItems;

	@Override
	public String toString() {
		// mSelectionType is not included.
		return "BellaTor [mGrouptype=" + mGrouptype + ", mGroupName="
				+ mGroupName + ", isSelected=" + isSelected + "]";
	}
	
    @Override
    public Iterator<BellaTor> iterator() {
        // Iterates the first numItems entries. A null array becomes an empty one, so with numItems
        // 0 the iterator is empty, and a numItems above the array length makes subList throw
        // IndexOutOfBoundsException.
        return Arrays.asList(numbers == null ? new BellaTor[0] : numbers).subList(0, numItems).iterator();
    }

	private BellaTor[] numbers;

	@Override
	public int compareTo(BellaTor another) {
		// Returns 0 for every argument, so a stable sort such as Collections.sort keeps the input
		// order.
		return 0;
	}

}
