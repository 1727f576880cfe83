package com.zalredex.auth.common;

/**
 * Answer of the Ajax handlers, sent to the page as JSON: {"status":1,"message":"..."}.
 */
public class ActionResponse {

	/** 操作成功 */
	public static final int SUCCESS = 1;

	/** 操作失败 */
	public static final int FALIURE = 0;

	/** JSON text of a plain success answer */
	public static final String success = "{\"status\":1,\"message\":\"操作成功\"}";

	private int status;

	private String message;

	public ActionResponse(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
