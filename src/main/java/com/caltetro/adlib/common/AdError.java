package com.caltetro.adlib.common;

public class AdError {

    /**
     * Stays at this negative default until a caller assigns a code.
     */
    public int code = -1*(18*100*100+12*100+35);

    public  String message = "";

    /**
     * Get error code.
     * @return Error code.
     */
    public int getCode() {
        return code;
    }

    /**
     *  Get error message.
     * @return Error message.
     */
    public String getMessage() {
        return message;
    }
}
