/*
 * Fixed business error codes, each pairing the ERROR state with a number and a Chinese message,
 * and each able to turn itself into a ResponseVO for a reply.
 */
package com.daltavio.fulllink.common.emum;

import com.daltavio.fulllink.module.vo.ResponseVO;
import com.daltavio.fulllink.module.vo.ResponseVO.ResponseState;

public enum ResponseErrorEnum {
    STOCK_ERROR(ResponseState.ERROR,1,"库存不足"),
    ORDER_ERROR(ResponseState.ERROR,2,"订单不存在"),
    REPEAT_REQUEST_ERROR(ResponseState.ERROR,3,"重复请求"),
    PRODUCT_NOT_EXIST_ERROR(ResponseState.ERROR,4,"产品不存在"),
    ACCOUNT_NOT_EXIST_ERROR(ResponseState.ERROR,5,"账户不存在");

    private ResponseState state;

    private int errorCode;

    private String errorMsg;

    ResponseErrorEnum(ResponseState state, int errorCode, String errorMsg) {
        this.state = state;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ResponseState getState() {
        return state;
    }

    /**
     * Enum constants are single shared instances, so any setter call here changes that constant
     * for every later user in the JVM.
     */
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

    /**
     * Builds a new ResponseVO on each call that holds only the state, code and errorMsg, leaving
     * message and data null; for example STOCK_ERROR gives state ERROR and errorCode 1.
     */
    public ResponseVO toResponseVO() {
        ResponseVO responseVO = new ResponseVO();
        responseVO.setState(this.getState());
        responseVO.setErrorCode(this.getErrorCode());
        responseVO.setErrorMsg(this.getErrorMsg());
        return responseVO;
    }

}
