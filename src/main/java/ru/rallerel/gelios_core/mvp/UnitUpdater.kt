/*
 * Broadcasts updated units to every collector of updateUnitFlow. unitUpdated launches the emit on
 * an IO scope, so callers never suspend and may call it from any thread.
 */
package ru.rallerel.gelios_core.mvp

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel

object UnitUpdater {

    private val _updateUnitFlow = MutableSharedFlow<UnitModel>()

    val updateUnitFlow: SharedFlow<UnitModel> = _updateUnitFlow.asSharedFlow()

    /**
     * SupervisorJob keeps one failed emit from cancelling the scope and every later emit.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun unitUpdated(unit: UnitModel) {

        scope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e("UnitUpdater", "error", throwable)
            }
        ) {
            // The flow has no replay or buffer, so emit waits for the current collectors, and the
            // unit is lost if nothing is collecting.
            _updateUnitFlow.emit(unit)
        }
    }
}
