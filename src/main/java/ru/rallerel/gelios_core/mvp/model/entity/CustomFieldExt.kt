/*
 * Builds a key-to-value map; on a duplicate key, the later field wins.
 */
package ru.rallerel.gelios_core.mvp.model.entity

fun List<CustomField>.asMap():Map<String, String>
  = this.associate { field -> field.key to field.value }
