package com.melranex.melranex.model;

/**
 * The server's reply envelope. StringCallback screens read result, message and data; the
 * ITaskFinishListener screens read the same flag and text as getCode() and getMsg().
 */
public class BaseResponse<T> {
    private boolean result;
    private String message;
    private T data;

    public boolean isResult() { return result; }
    public void setResult(boolean result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }

    public boolean getCode() { return result; }
    public void setCode(boolean code) { this.result = code; }
    public String getMsg() { return message; }
    public void setMsg(String msg) { this.message = msg; }
}
