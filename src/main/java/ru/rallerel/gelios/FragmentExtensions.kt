/*
 * Small UI helpers. Toasts can be shown from a string resource, a string or an error, edit text
 * background insets can be trimmed, unchanged text can be skipped, fragment arguments can be read
 * lazily, and a permission can be checked. The fragment variants call requireContext or
 * requireArguments, so they throw when the fragment is detached or has no arguments.
 */
package ru.rallerel.gelios

import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.InsetDrawable
import android.os.Parcelable
import android.widget.EditText
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import java.io.Serializable

fun Fragment.showToast(
    @StringRes messageRes: Int,
    length: Int = Toast.LENGTH_SHORT
) {
    Toast.makeText(requireContext(), messageRes, length).show()
}

fun Fragment.showToast(
    message: String,
    length: Int = Toast.LENGTH_SHORT
) {
    Toast.makeText(requireContext(), message, length).show()
}

fun Fragment.showErrorToast(
    error: Throwable,
    length: Int = Toast.LENGTH_SHORT
) {
    // A null message falls back to the unknown_error string, while an empty message is shown as it
    // is.
    val message: String = if (error.message != null) {
        error.message.toString()
    } else {
        requireContext().getString(R.string.unknown_error)
    }

    showToast(message, length)
}

fun AppCompatActivity.showToast(
    @StringRes messageRes: Int,
    length: Int = Toast.LENGTH_SHORT
) {
    Toast.makeText(this, messageRes, length).show()
}

fun AppCompatActivity.showToast(
    message: String,
    length: Int = Toast.LENGTH_SHORT
) {
    Toast.makeText(this, message, length).show()
}

fun AppCompatActivity.showErrorToast(
    error: Throwable,
    length: Int = Toast.LENGTH_SHORT
) {
    val message: String = if (error.message != null) {
        error.message.toString()
    } else {
        getString(R.string.unknown_error)
    }

    showToast(message, length)
}

fun EditText.removeDefaultInsets() {
    // Only an InsetDrawable background changes. Left and right insets become 0. Top and bottom
    // keep only the inset part, without the inner padding. Example: a bottom padding of 10 with
    // an inner padding of 4 gives 6.
    when (val drawable = background) {
        is InsetDrawable -> {
            // Throws if the inset drawable wraps no inner drawable.
            val paddedDrawable = drawable.drawable!!

            val viewPadding = Rect()
            // An InsetDrawable reports its insets added to its inner drawable's padding, so
            // subtracting the inner padding leaves the insets.
            drawable.getPadding(viewPadding)

            val drawablePadding = Rect()
            paddedDrawable.getPadding(drawablePadding)

            val newPadding = viewPadding - drawablePadding
            setBackground(
                InsetDrawable(
                    paddedDrawable,
                    0,
                    newPadding.top,
                    0,
                    newPadding.bottom
                )
            )
        }
        else -> {
            //do nothing
        }
    }
}

/**
 * Subtracts side by side. A side can turn negative when the other rectangle is larger there.
 */
private operator fun Rect.minus(other: Rect) : Rect {
    return Rect(
        this.left - other.left,
        this.top - other.top,
        this.right - other.right,
        this.bottom - other.bottom
    )
}

fun EditText.setNewText(text: String) {
    // Skipping equal text avoids setText, which would reset the cursor and notify text watchers.
    if (this.text.toString() != text) {
        setText(text)
    }
}

inline fun <reified T> Fragment.lazyArgument(key: String, default: T): Lazy<T> {
    // The value is read once on first access and cached after that.
    return lazy {
        (when(T::class) {
            String::class -> requireArguments().getString(key)
            Boolean::class -> requireArguments().getBoolean(key)
            Byte::class -> requireArguments().getByte(key)
            Short::class -> requireArguments().getShort(key)
            Int::class -> requireArguments().getInt(key)
            Long::class -> requireArguments().getLong(key)
            Float::class -> requireArguments().getFloat(key)
            Double::class -> requireArguments().getDouble(key)
            Parcelable::class -> requireArguments().getParcelable(key)
            Serializable::class -> requireArguments().getSerializable(key)
            else -> null
        } as T?) ?: default
    }
}

fun Fragment.isPermissionGranted(permission: String): Boolean {
    // This is true only when the result equals PERMISSION_GRANTED, so a denied result gives false.
    return ContextCompat.checkSelfPermission(requireContext(), permission) ==
            PackageManager.PERMISSION_GRANTED
}
