@file:JvmName("CachedUserEntityKt")

package ru.rallerel.gelios_core.mvp.model.cache.entity

import ru.rallerel.gelios_core.mvp.model.entity.User

/**
 * cacheKey is not passed, so every converted user gets KEY_CURRENT_USER. Storing a different user
 * replaces the previous one.
 */
fun User.toLocal(): CachedUserEntity = CachedUserEntity(
    id = id,
    name = name,
    phone = phone,
    mail = mail,
    currency = currency,
    possibilityOfPayment = possibilityOfPayment,
    hideMenu = hideMenu,
    timeZoneSec = timeZoneSec,
    isWinterTime = isWinterTime,
    balance = balance
)

/**
 * cacheKey is dropped because User has no matching field.
 */
fun CachedUserEntity.toDomain(): User = User(
    id = id,
    name = name,
    phone = phone,
    mail = mail,
    currency = currency,
    possibilityOfPayment = possibilityOfPayment,
    hideMenu = hideMenu,
    timeZoneSec = timeZoneSec,
    isWinterTime = isWinterTime,
    balance = balance
)
