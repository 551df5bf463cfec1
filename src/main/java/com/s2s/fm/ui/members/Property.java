package com.s2s.fm.ui.members;

import java.io.Serializable;

/**
 * One profile field sent to ws/user/update_profile/: its form key, the name shown for it and its
 * value. The "password" field is a Password property, whose values are old, new and repeated
 * password; every other field is a plain string.
 */
public class Property implements Serializable {

	private static final long serialVersionUID = 2460361945823047812L;

	public enum FieldType {
		Sting, Password
	}

	private final String key;
	private final String name;
	private final FieldType type;
	private String value;
	private String[] values;

	public Property(String key, String value) {
		this.key = key;
		this.name = key;
		this.type = "password".equals(key) ? FieldType.Password : FieldType.Sting;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public FieldType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}
}
