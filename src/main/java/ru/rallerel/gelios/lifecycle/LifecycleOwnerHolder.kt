/*
 * Lets an object expose the LifecycleOwner it is bound to.
 */
package ru.rallerel.gelios.lifecycle

import androidx.lifecycle.LifecycleOwner

interface LifecycleOwnerHolder {

  val lifecycleOwner: LifecycleOwner
}
