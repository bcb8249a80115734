/*
 * Paging parameters that Gson serializes as the "page" and "per_page" request fields.
 */
package ru.rallerel.gelios_core.api.dto.request

import com.google.gson.annotations.SerializedName

data class QueryGetGeozonesPagingParams(
    @SerializedName("page") val page: Int,
    @SerializedName("per_page") val pageSize: Int
)
