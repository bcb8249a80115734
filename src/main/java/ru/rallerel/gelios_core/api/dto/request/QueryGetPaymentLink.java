/*
 * Requests a payment link for a sum and a legal-entity status, and serializes the request to JSON
 * through ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryGetPaymentLink {
    @SerializedName("sum")
    private double paymentSum;

    @SerializedName("statusLegalEntity")
    private String statusLegalEntity;

    public QueryGetPaymentLink(double paymentSum, LegalEntityStatus legalEntityStatus) {
        this.paymentSum = paymentSum;
        // Stores the status's server name string rather than the status object. A null status
        // throws NullPointerException here.
        this.statusLegalEntity = legalEntityStatus.getServerName();
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryGetPaymentLink.class);
    }
}
