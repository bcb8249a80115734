/*
 * Wraps an API reply: a payload of type T read from data, plus error_code and data_error. The
 * error code keeps 0 when the JSON omits it, and the payload is null when data is missing.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * В этом классе хранится ответ на запрос в API.
 */
public class DtoResponse<T> {

    @Expose
    @SerializedName("error_code")
    private int errorCode = 0;
    @Expose
    @SerializedName("data")
    private T response;
    @Expose
    @SerializedName("data_error")
    private String errorMessage;

    public T getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
