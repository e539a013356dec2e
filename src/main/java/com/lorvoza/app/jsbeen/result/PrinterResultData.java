/*
 * Serializable pair of an error code and a message; the accessors use camel-cased ErrorCode and
 * ErrorMsg while the fields stay lower-case.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;

public class PrinterResultData implements Serializable {

	int errorcode;// 打印结果错误码
	String errormsg;// 错误描述
	public int getErrorCode() {
		return errorcode;
	}
	public void setErrorCode(int errorCode) {
		this.errorcode = errorCode;
	}
	public String getErrorMsg() {
		return errormsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errormsg = errorMsg;
	}


}
