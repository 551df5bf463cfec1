/*
 * Carries the same eight string fields as InsntatModelOld, each bound by @SerializedName to a JSON
 * key. Gson writes these fields by reflection, and the constructor ignores its arguments, so
 * values come only from deserialization. Getters expose the fields unchanged. equals and hashCode
 * are built over all eight fields, so records with equal values give equal hashes.
 */
package com.s2s.fm.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Instances can be passed through Java serialization as they are, since every field is a String.
 */
public class InsntatModelOldList implements Serializable{

	@SerializedName("entry_date")
	private final String entry_date = null;
	
	@SerializedName("content")
	private final String content = null;
	
	@SerializedName("status")
	private final String status = null;
	
	@SerializedName("msg_count")
	private final String msg_count = null;
	
	@SerializedName("user_id")
	private final String user_id = null;
	
	@SerializedName("user_name")
	private final String user_name = null;
	
	@SerializedName("device_type")
	private final String device_type = null;
	
	@SerializedName("picture_filename")
	private final String picture_filename = null;
	
	/**
	 * constructor; the fields are only filled by Gson
	 */
	public InsntatModelOldList(String entry_date, String content, String status, String msg_count, 
			String user_id, String user_name, String device_type, String picture_filename ) {
	}
	
    public String getentry_date() {
        return entry_date;
    }

    public String getcontent() {
    	return content;
    }
    
    public String getstatus() {
    	return status;
    }
    
    public String getmsg_count() {
    	return msg_count;
    }
    
    public String getuser_id() {
    	return user_id;
    }
    
    public String getuser_name() {
    	return user_name;
    }
    
    public String getdevice_type() {
    	return device_type;
    }
    
    public String getpicture_filename() {
    	return picture_filename;
    }
    

	@Override
	public int hashCode() {
		// Field order matters: the same text in a different field gives a different hash. With
		// only content set to "a" (hash 97), the result goes 31, then 31*31+97 = 1058, then six
		// more multiplications by 31. This gives 1058 * 31^6, which wraps in int to -1618943326.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((entry_date == null) ? 0 : entry_date.hashCode());
		result = prime * result
				+ ((content == null) ? 0 : content.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result
				+ ((msg_count == null) ? 0 : msg_count.hashCode());
		result = prime * result + ((user_id == null) ? 0 : user_id.hashCode());
		result = prime * result
				+ ((user_name == null) ? 0 : user_name.hashCode());
		result = prime * result
				+ ((device_type == null) ? 0 : device_type.hashCode());
		result = prime * result
				+ ((picture_filename == null) ? 0 : picture_filename.hashCode());
		
		
		
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is used rather than instanceof, so a subclass instance or an InsntatModelOld
		// with identical values is never equal.
		if (getClass() != obj.getClass())
			return false;
		InsntatModelOldList other = (InsntatModelOldList) obj;
		// A null field equals only a null field. Non-null fields go to String.equals, and any
		// single difference ends the comparison with false.
		if (entry_date == null) {
			if (other.entry_date != null)
				return false;
		} else if (!entry_date.equals(other.entry_date))
			return false;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		if (msg_count == null) {
			if (other.msg_count != null)
				return false;
		} else if (!msg_count.equals(other.msg_count))
			return false;
		if (user_id == null) {
			if (other.user_id != null)
				return false;
		} else if (!user_id.equals(other.user_id))
			return false;
		if (user_name == null) {
			if (other.user_name != null)
				return false;
		} else if (!user_name.equals(other.user_name))
			return false;
		if (device_type == null) {
			if (other.device_type != null)
				return false;
		} else if (!device_type.equals(other.device_type))
			return false;
		if (picture_filename == null) {
			if (other.picture_filename != null)
				return false;
		} else if (!picture_filename.equals(other.picture_filename))
			return false;
	
		return true;
	}

	@Override
    public String toString() {
        return " ";
    }
	
	

	
}
