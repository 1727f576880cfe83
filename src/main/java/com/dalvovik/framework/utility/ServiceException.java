/*
 * Unchecked exception that carries an error code and optional arguments instead of message text.
 * getMessage returns null because no message is passed to the superclass.
 */
package com.dalvovik.framework.utility;

/**
 * 服务异常
 */
public class ServiceException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String errorCode = null;
    
    public String getErrorCode() {
		return errorCode;
	}
    
    private Object[] args = null;
    
    public Object[] getArgs() {
		return args;
	}
    
    /**
     * args stays null here. The other constructors either wrap the given strings in a new array or
     * keep the array they are given.
     */
    public ServiceException(String errorCode) {
        this.errorCode = errorCode;
    }

    public ServiceException(String errorCode, String arg1) {
        this.errorCode = errorCode;
        this.args = new Object[] { arg1 };
    }

    public ServiceException(String errorCode, String arg1, String arg2) {
        this.errorCode = errorCode;
        this.args = new Object[] { arg1, arg2 };
    }

    public ServiceException(String errorCode, Object[] args) {
        super();
        this.errorCode = errorCode;
        this.args = args;
    }

}
