/*
 * Wraps the offline config response: a code, an OffLineData payload and a message.
 */
package com.cloud.hisavana.sdk.offline;

public class OffLineResponseBody {

    private Integer code;
    private OffLineData data;
    private String message;

    /**
     * An unset code reads as 0 and an unset message as an empty string, while data may be null.
     */
    public Integer getCode() {
        return code == null ? 0 : code;
    }

    public OffLineData getData() {
        return data;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(OffLineData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
