/*
 * Requests an exported report for a single unit over a from/to range, with language, report id,
 * format and zone ids, serialized to JSON by ApiModule's Gson.
 */
package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

public class QueryExportReportPapams {
    @SerializedName("id_unit")
    private long unitId;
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
    /**
     * Zone ids go out under id_geozones, a different key from the group report's id_zones.
     */
    @SerializedName("id_geozones")
    private Long[] geozoneId;

    public QueryExportReportPapams(long unitId, long from, long to, String lang, String reportId,
                                   Long[] geozones, String reportFormat) {
        this.unitId = unitId;
        this.from = from;
        this.to = to;
        this.lang = lang;
        this.reportId = reportId;
        // report_type mirrors the report id, so the two keys never differ.
        this.reportType = reportId;
        this.reportFormat = reportFormat;
        // The array reference is stored, not a copy.
        this.geozoneId = geozones;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryExportReportPapams.class);
    }
}
