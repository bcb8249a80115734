package ru.rallerel.gelios_core.mvp.model.entity

/**
 * A report the server can build; type "geozones" needs zones chosen.
 */
data class ReportTemplate(
    val id: String,
    val name: String,
    val type: String?
) {
    /**
     * Spinners show the name.
     */
    override fun toString(): String = name
}
