/*
 * Outcome of an operation, holding a numeric code, a success flag, a message, and data and detail
 * strings. Instances are made through the nested Builder, whose fields the constructor copies.
 * After construction, data and detail can still be changed through their setters, while code,
 * message and success have only getters.
 */
package app.model;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class Response2 {

    /**
     * These defaults of -1 and false are always overwritten by the constructor with the builder's
     * values, which have the same defaults.
     */
    public int code = -1;
    public String data;
    public String message;
    public String detail;
    public boolean success = false;

    /**
     * Copies all five builder fields. detail can reach the builder only through its public field,
     * since the builder offers no setter for it, so it is normally null until setDetail is called.
     */
    public Response2(Builder b) {
        this.code = b.code;
        this.message = b.message;
        this.success = b.success;
        this.data = b.data;
        this.detail = b.detail;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Fluent builder in which each setter returns this so calls chain. For example, new
     * Builder().setCode(200).setSuccess(true).build() yields code 200, success true, and null
     * message, data and detail.
     */
    public static class Builder {
        public int code = -1;
        public boolean success = false;
        public String data;
        public String detail;
        public String message;

        public Builder() {
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Response2 build() {
            return new Response2(this);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
    }

    public String getData() {
        return data;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }


    public int getCode() {
        return code;
    }


    public void setData(String data) {
        this.data = data;
    }

    public String getDetail() {
        return detail;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Joins decoded labels with the five fields. The string fields are followed by a quote,
        // while code and success are printed bare.
        return StringDecoder.decode(new byte[]{},154) + code +
                StringDecoder.decode(new byte[]{},95) + message + '\'' +
                StringDecryptor.decryptString(new byte[]{},181) + success +
                StringDecoder.decode(new byte[]{},65) + data + '\'' +
                StringDecryptor.decryptString(new byte[]{},71) + detail + '\'' +
                '}';
    }
}
