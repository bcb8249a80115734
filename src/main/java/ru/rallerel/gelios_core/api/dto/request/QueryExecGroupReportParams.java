/*
 * Collects a group, a from/to range, a language, a report id, an export format and zone ids into a
 * JSON report request built by ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Group report request. The Java field groupId is sent under "id_group".
 */
public class QueryExecGroupReportParams {
    @SerializedName("id_group")
    private long groupId;
    @SerializedName("from")
    private long from;
    @SerializedName("to")
    private long to;
    @SerializedName("language")
    private String lang;
    @SerializedName("id_report")
    private String reportId;
    @SerializedName("report_type")
    private String reportType;
    @SerializedName("export_type")
    private String reportFormat;
    @SerializedName("id_zones")
    private Long[] zonesId;

    /**
     * zones comes before reportFormat in the arguments, while the fields declare the format first;
     * mixing the two Strings up would send the wrong values.
     */
    public QueryExecGroupReportParams(long groupId, long from, long to, String lang, String reportId,
                                      Long[] zones, String reportFormat) {
        this.groupId = groupId;
        this.from = from;
        this.to = to;
        this.lang = lang;
        this.reportId = reportId;
        // The report id is also copied into report_type, so these two keys always carry the same
        // value.
        this.reportType = reportId;
        this.reportFormat = reportFormat;
        // The array is kept by reference, so changes the caller makes to it afterwards appear in
        // the JSON.
        this.zonesId = zones;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryExecGroupReportParams.class);
    }
}
