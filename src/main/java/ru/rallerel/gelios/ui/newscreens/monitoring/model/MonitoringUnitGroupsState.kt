/*
 * Holds the unit groups and user for the monitoring groups view, defaulting to an empty list and a
 * default User.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring.model

import kotlin.collections.emptyList
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup
import ru.rallerel.gelios_core.mvp.model.entity.User

data class MonitoringUnitGroupsState(
    val unitsGroups: List<UnitsGroup> = emptyList(),
    val user: User = User(),
)
