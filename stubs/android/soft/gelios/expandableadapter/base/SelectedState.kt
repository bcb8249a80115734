// Stand-in for the maker's expandable-list library (not served): selection of a list row.
package soft.gelios.expandableadapter.base

enum class SelectedState { SELECTED, NOT_SELECTED, PARTIALLY_SELECTED }
