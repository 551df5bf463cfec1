/*
 * Carries the total_recipients and valid_recipients counts, which are fixed at construction. It
 * also holds an optional numbers array that can be set later.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class MessageResult {
	@SerializedName("total_recipients")
	protected final int totalRecipients;
	
	@SerializedName("valid_recipients")
	protected final int validRecipients;
	
    /**
     * Has no SerializedName and is not final; it stays null until setNumbers stores an array,
     * which is kept by reference.
     */
    private String[] numbers;
    
    public MessageResult(int tR, int vR) {
        totalRecipients = tR;
        validRecipients = vR;        
    }

    public int getTotalRecipients() {
        return totalRecipients;
    }

    public int getValidRecipients() {
        return validRecipients;
    }

    public String[] getNumbers() {
        return numbers;
    }

    public void setNumbers(String[] numbers) {
        this.numbers = numbers;
    }
}
