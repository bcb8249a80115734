/*
 * Builds binding delegates through reflection. The reified binding class's static bind(View) or
 * inflate(LayoutInflater) method is looked up and invoked with a null receiver, and the result is
 * cast to T. Fragments bind their existing view, while activities inflate a new one.
 */
package ru.rallerel.gelios.viewbinding

import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

// Для Fragment воспользуемся ленивой инициализацией с делегатом
inline fun <reified T : ViewBinding> Fragment.viewBinding(): FragmentViewBindingDelegate<T> {
    // getMethod throws NoSuchMethodException when T has no public bind(View). The lambda binds
    // requireView() rather than its parameter, which the delegate also passes from requireView().
    val viewBinder: (View) -> T = { view ->
        val methodToInvoke = T::class.java.getMethod("bind", View::class.java)
        val result = methodToInvoke.invoke(null, requireView())
        result as T
    }
    return FragmentViewBindingDelegate(viewBinder)
}

// Аналогично для Activity
inline fun <reified T : ViewBinding> ComponentActivity.viewBinding():
        ActivityViewBindingDelegate<T> {
    // This uses the activity's own layoutInflater, which is the same one the delegate passes in.
    val bindingInitializer: (layoutInflater: LayoutInflater) -> T = { layoutInflater ->
        val methodToInvoke = T::class.java.getMethod("inflate", LayoutInflater::class.java)
        val result = methodToInvoke.invoke(null, this.layoutInflater)
        result as T
    }
    return ActivityViewBindingDelegate(bindingInitializer)
}
