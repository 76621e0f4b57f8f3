/*
 * Uniform reply envelope whose state is SUCCESS, ERROR or UNKNOWN. It holds an error code and
 * errorMsg for failures, and a free-text message and data payload for success. The static
 * factories fill only the fields that suit each state.
 */
package com.daltavio.fulllink.module.vo;

import java.io.Serializable;

public class ResponseVO implements Serializable {

    public enum ResponseState {
        SUCCESS, ERROR, UNKNOWN
    }

    /**
     * Leaves errorCode at its default of 0 and leaves both messages null.
     */
    public static ResponseVO success(Object data) {
        ResponseVO responseVO = new ResponseVO();
        responseVO.setState(ResponseState.SUCCESS);
        responseVO.setData(data);
        return responseVO;
    }


    public static ResponseVO success(Object data, String message) {
        ResponseVO responseVO = new ResponseVO();
        responseVO.setState(ResponseState.SUCCESS);
        responseVO.setMessage(message);
        responseVO.setData(data);
        return responseVO;
    }

    /**
     * Data stays null here; ResponseErrorEnum.toResponseVO builds the same shape from a fixed
     * code.
     */
    public static ResponseVO error(int errorCode, String errorMsg) {
        ResponseVO responseVO = new ResponseVO();
        responseVO.setState(ResponseState.ERROR);
        responseVO.setErrorCode(errorCode);
        responseVO.setErrorMsg(errorMsg);
        return responseVO;
    }

    /**
     * Same shape as error but with state UNKNOWN, which isSuccess treats as failure; resetEnv uses
     * it with code -1 when the request has no product id.
     */
    public static ResponseVO unknown(int errorCode, String errorMsg) {
        ResponseVO responseVO = new ResponseVO();
        responseVO.setState(ResponseState.UNKNOWN);
        responseVO.setErrorCode(errorCode);
        responseVO.setErrorMsg(errorMsg);
        return responseVO;
    }

    private ResponseState state;
    private int errorCode;
    private String errorMsg;
    private String message;
    /**
     * Held as Object, so when this class goes through Java serialization the payload must itself
     * be serializable at run time.
     */
    private Object data;

    public ResponseState getState() {
        return state;
    }

    public void setState(ResponseState state) {
        this.state = state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return this.getState() == ResponseState.SUCCESS;
    }
}
