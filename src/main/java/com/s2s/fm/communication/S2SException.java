/*
 * Carries a server failure as an ErrorType plus the server's message text. Numeric codes become
 * ErrorType values through a lookup filled once when the enum loads, and the retry filter reads
 * getErrorType to spot AUTHORIZATION_REQUIRED.
 */
package com.s2s.fm.communication;

import android.util.SparseArray;

public final class S2SException extends Exception {

	private static final long serialVersionUID = -3069779163343470343L;

	public static enum ErrorType {
		UNKNOWN_EROR(0), UNKNOWN_METHOD_CALLED(1), METHOD_DEPRICATED(2), ONLY_GET_POST_ALLOWED(3), AUTHORIZATION_REQUIRED(4), PARAMETER_MIISING_OR_INVALID(5), OBJECT_NOT_LONGER_EXISTS(7), NOT_ALOOWED_TO_VIEW_THIS_OBJECT(
				8), POST_METHOD_REQUIRED(9), IMAGE_CANNOT_BE_BIGGER_THAN_800(10), INVALID_IMAGE_FORMAT(11), USERNAME_OR_PASSWORD_INCORRECT(100);

		/**
		 * Filled by the static block below from values(), keyed by each constant's int code.
		 */
		private final static SparseArray<ErrorType> codeToErrorMapping = new SparseArray<S2SException.ErrorType>();
		static {
			for (ErrorType object : ErrorType.values()) {
				codeToErrorMapping.append(object.getCode(), object);
			}
		}

		private final int code;

		private ErrorType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Overloads the enum's built-in valueOf(String) and returns null for a code with no
		 * constant, such as 6.
		 */
		public static ErrorType valueOf(int code) {
			return codeToErrorMapping.get(code);
		}
	}

	private final String errorMessage;
	private ErrorType errorType;

	public S2SException(int code, String errorMessage) {
		// An unmapped code leaves errorType null, so the message reads code = null.
		this(ErrorType.valueOf(code), errorMessage);
	}

	public S2SException(ErrorType errorType, String errorMessage) {
		super(String.format("code = %s, message = %s", errorType, errorMessage));

		this.errorType = errorType;
		this.errorMessage = errorMessage;
	}

	public ErrorType getErrorType() {
		// Replaces a null type with UNKNOWN_EROR on first read; toString reads the field directly.
		if (errorType == null) {
			errorType = ErrorType.UNKNOWN_EROR;
		}
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "S2SException [ErrorType=" + errorType + ", errorMessage=" + errorMessage + "]";
	}
}
