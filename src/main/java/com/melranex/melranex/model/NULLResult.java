package com.melranex.melranex.model;

/** A reply whose body is only its message. */
public class NULLResult {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** The message, which for an upload is the address of the uploaded file. */
    public String getMsg() {
        return message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
