/*
 * Maps each legal entity status to the lowercase string the server uses.
 */
package ru.rallerel.gelios_core.api.dto.request

enum class LegalEntityStatus(val serverName: String) {
    LEGAL("legal"),
    INDIVIDUAL("individual")
}
