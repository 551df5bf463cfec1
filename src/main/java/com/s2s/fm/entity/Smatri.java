/*
 * Gson-mapped bundle of four SmatriModel entries, read from the JSON keys 1 to 4, plus an array of
 * Diagram objects from key d. The getters hand back the stored references, the diagrams array
 * itself included, and toString expands that array element by element.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class Smatri implements Serializable {

	private static final long serialVersionUID = -3716112450191473076L;
	@SerializedName("1")
	private final SmatriModel smatriModel1;
	@SerializedName("2")
	private final SmatriModel smatriModel2;
	@SerializedName("3")
	private final SmatriModel smatriModel3;
	@SerializedName("4")
	private final SmatriModel smatriModel4;
	/**
	 * Arrays.toString in toString prints a null array as null instead of throwing.
	 */
	@SerializedName("d")
	private final Diagram[] diagrams;

	public Smatri(SmatriModel smatriModel1, SmatriModel smatriModel2,
			SmatriModel smatriModel3, SmatriModel smatriModel4,
			Diagram[] diagrams) {
		super();
		this.smatriModel1 = smatriModel1;
		this.smatriModel2 = smatriModel2;
		this.smatriModel3 = smatriModel3;
		this.smatriModel4 = smatriModel4;
		this.diagrams = diagrams;
	}

	public SmatriModel getSmatriModel1() {
		return smatriModel1;
	}

	public SmatriModel getSmatriModel2() {
		return smatriModel2;
	}

	public SmatriModel getSmatriModel3() {
		return smatriModel3;
	}

	public SmatriModel getSmatriModel4() {
		return smatriModel4;
	}

	public Diagram[] getDiagrams() {
		return diagrams;
	}

	@Override
	public String toString() {
		return "Smatri [smatriModel1=" + smatriModel1 + ", smatriModel2="
				+ smatriModel2 + ", smatriModel3=" + smatriModel3
				+ ", smatriModel4=" + smatriModel4 + ", diagrams="
				+ Arrays.toString(diagrams) + "]";
	}

	/**
	 * Returns the class's serialVersionUID, the value Java serialization checks for stream
	 * compatibility.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
