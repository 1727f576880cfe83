package com.dalvovik.vo;

/**
 * An entry of the code table: within a code type, the stored value and the name shown for it.
 */
public class Code {

	private String codeType;

	private String codeValue;

	private String codeName;

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getCodeValue() {
		return codeValue;
	}

	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
}
