/*
 * Maps each general-info item to an integer view type and maps it back, so that getItemViewType
 * and onCreateViewHolder in the adapter agree on which row layout to build.
 */
package ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.view.adapter

import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoChild
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoGroup
import ru.rallerel.gelios.ui.newscreens.unitinfosheet.generalinfo.model.UnitGeneralInfoItem

enum class ItemType(val rawValue: Int) {
    GROUP(0),
    CHILD(1);

    companion object {
        fun getItemType(item: UnitGeneralInfoItem) = when (item) {
            is UnitGeneralInfoGroup -> GROUP
            is UnitGeneralInfoChild -> CHILD
        }

        /**
         * Any value other than GROUP's 0 resolves to CHILD, so an unexpected view type still
         * builds a child row.
         */
        fun getByRawValue(viewType: Int): ItemType {
            return when (viewType) {
                GROUP.rawValue -> GROUP
                else -> CHILD
            }
        }
    }
}
