/*
 * Models one group node decoded by Gson from name, id, disable and subgroups. Subgroups holds
 * nested nodes of this same type, so the data forms a tree of any depth whose leaves have a null
 * or empty array.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class DepartmentInOrgnizationFirstChildEntity implements Serializable{
	
	private static final long serialVersionUID = 8199733049593451619L;
	@SerializedName("name")
	    private final String mName;
	    @SerializedName("id")
		private final int mId;
	    @SerializedName("disable")
		private final int mDisable;
	    /**
	     * The only non-final field, with no setter. Gson leaves it null when the JSON has no
	     * subgroups key.
	     */
	    @SerializedName("subgroups")
		private DepartmentInOrgnizationFirstChildEntity[] mSubgroups;
		public DepartmentInOrgnizationFirstChildEntity(String mName, int mId,
				int mDisable,
				DepartmentInOrgnizationFirstChildEntity[] mSubgroups) {
			super();
			this.mName = mName;
			this.mId = mId;
			this.mDisable = mDisable;
			this.mSubgroups = mSubgroups;
		}
		public String getmName() {
			return mName;
		}
		public int getmId() {
			return mId;
		}
		public int getmDisable() {
			return mDisable;
		}
		public DepartmentInOrgnizationFirstChildEntity[] getmSubgroups() {
			return mSubgroups;
		}
		/**
		 * Prints the children through Arrays.toString, which calls toString on each child, so the
		 * output walks the whole subtree.
		 */
		@Override
		public String toString() {
			return "DepartmentInOrgnizationEntity{" +
					
					", mName='" + mName + '\'' +
					", mId=" + mId +
					", mDisable=" + mDisable +
					", mSubgroups=" + Arrays.toString(mSubgroups) +
					'}';
		}
	    
		
	    
	    
	    

}
