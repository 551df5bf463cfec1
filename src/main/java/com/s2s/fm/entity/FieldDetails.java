/*
 * Carries one playing-field record as Gson reads it from JSON: IDs, descriptive strings, contact
 * details and location, each bound by @SerializedName to a snake_case key of the same name. Fields
 * are final and exposed through getters only, and toString builds a single-line dump for logging.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FieldDetails implements Serializable {


	/**
	 * Changing this value makes FieldDetails objects serialized under the current value
	 * unreadable.
	 */
	private static final long serialVersionUID = -6829472761541568760L;

	@SerializedName("id")
	private final int id;
	@SerializedName("club_id")
	private final int club_id;
	@SerializedName("type")
	private final String type;
	@SerializedName("facility")
	private final String facility;
	@SerializedName("name")
	private final String name;
	@SerializedName("address")
	private final String address;
	@SerializedName("map_url")
	private final String map_url;
	@SerializedName("contact_person")
	private final String contact_person;
	@SerializedName("contact_phone")
	private final String contact_phone;
	/**
	 * Kept as the raw int the JSON carries and not turned into a boolean; getIs_active returns it
	 * unchanged.
	 */
	@SerializedName("is_active")
	private final int is_active;
	/**
	 * Stored as a String, so sorting by order number compares text: "10" comes before "9".
	 */
	@SerializedName("order_no")
	private final String order_no;
	@SerializedName("zipcode")
	private final String zipcode;
	@SerializedName("city")
	private final String city;

	/**
	 * Arguments map one-to-one to fields in declaration order with no checks, so null strings pass
	 * through to the getters and to toString, which prints them as null.
	 */
	public FieldDetails(int id, int club_id, String type, String facility, String name, String address, String map_url, String contact_person, String contact_phone, int is_active, String order_no, String zipcode, String city) {
		this.id = id;
		this.club_id = club_id;
		this.type = type;
		this.facility = facility;
		this.name = name;
		this.address = address;
		this.map_url = map_url;
		this.contact_person = contact_person;
		this.contact_phone = contact_phone;
		this.is_active = is_active;
		this.order_no = order_no;
		this.zipcode = zipcode;
		this.city = city;
	}

	public int getId() {
		return id;
	}

	public int getClub_id() {
		return club_id;
	}

	public String getType() {
		return type;
	}

	public String getFacility() {
		return facility;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getMap_url() {
		return map_url;
	}

	public String getContact_person() {
		return contact_person;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public int getIs_active() {
		return is_active;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getCity() {
		return city;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and ints are not.
		return "HomeTypeField{" +
				"id=" + id +
				", club_id=" + club_id +
				", type='" + type + '\'' +
				", facility='" + facility + '\'' +
				", name='" + name + '\'' +
				", address='" + address + '\'' +
				", map_url='" + map_url + '\'' +
				", contact_person='" + contact_person + '\'' +
				", contact_phone='" + contact_phone + '\'' +
				", is_active=" + is_active +
				", order_no='" + order_no + '\'' +
				", zipcode='" + zipcode + '\'' +
				", city='" + city + '\'' +
				'}';
	}
}
