/*
 * Runs sanity checks on the app's resources under Robolectric. Every layout of the app's R class
 * must inflate, and every int field of the listed R classes must map back to a resource of the
 * same type and name. Bindings of several kinds must bind, and the settings arrays must line up.
 * Failures are gathered into lists and compared with an empty list, so one run reports every
 * broken entry at once.
 */
package ru.rallerel.gelios

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.rallerel.gelios.databinding.FragmentLoginBinding
import ru.rallerel.gelios.databinding.FragmentMonitoringBinding
import ru.rallerel.gelios.databinding.RvItemUnitBinding
import ru.rallerel.gelios.merged.maphepler.databinding.MapStopBubbleBinding
import ru.rallerel.gelios.pdf.viewer.databinding.ListItemPdfPageBinding

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    /**
     * Inflating through the app theme lets layouts resolve theme attributes.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    private val rClasses = listOf(
        R::class.java, ru.rallerel.gelios_core.R::class.java, ru.rallerel.gelios.merged.maphepler.R::class.java,
        ru.rallerel.gelios.pdf.viewer.R::class.java, io.github.pelrato.maphelper.R::class.java,
        io.github.pelrato.maphelper.openstreetmaps.R::class.java, io.github.pelrato.maphelper.yandexmapkit.R::class.java
    )

    @Test
    fun everyLayoutInflates() {
        val failures = R.layout::class.java.fields.mapNotNull { field ->
            runCatching { inflater.inflate(field.getInt(null), FrameLayout(context), false) }
                .exceptionOrNull()?.let { "${field.name}: $it" }
        }
        assertEquals(emptyList<String>(), failures)
    }

    @Test
    fun everyRFieldNamesAResourceOfItsOwnNameAndType() {
        val res = context.resources
        // styleable is skipped because its fields are attribute indexes and arrays, not resource
        // ids; those are checked below.
        val wrong = rClasses.flatMap { it.classes.toList() }.filter { it.simpleName != "styleable" }.flatMap { type ->
            type.fields.filter { it.type == Int::class.javaPrimitiveType }.mapNotNull { field ->
                val id = field.getInt(null)
                // Dots become underscores as they do in R field names, so a style named A.B is
                // expected as style/A_B; an id that no longer resolves yields none and is
                // reported.
                val found = runCatching { res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_') }
                    .getOrDefault("none")
                if (found != "${type.simpleName}/${field.name}") "${type.simpleName}.${field.name} -> $found" else null
            }
        }
        assertEquals(emptyList<String>(), wrong)
        val styleable = ru.rallerel.gelios.pdf.viewer.R.styleable::class.java
        val attrs = styleable.getField("PdfRendererView").get(null) as IntArray
        // Each PdfRendererView_x index field must point into the attrs array at an attribute named
        // x.
        styleable.fields.filter { it.name.startsWith("PdfRendererView_") }.forEach {
            assertEquals(it.name.removePrefix("PdfRendererView_"), res.getResourceEntryName(attrs[it.getInt(null)]))
        }
    }

    /**
     * Covers one binding per kind: a plain root, a nested child, two library layouts, and an
     * included layout whose nested binding root carries the include's id.
     */
    @Test
    fun committedBindingsOfEachKindBind() {
        val parent = FrameLayout(context)
        val login = FragmentLoginBinding.inflate(inflater, parent, false)
        assertTrue(login.root === login.rootView)
        val monitoring = FragmentMonitoringBinding.inflate(inflater, parent, false)
        assertTrue(monitoring.rvGroups.parent === monitoring.swipeRefreshLayout)
        // These two have no assertions: inflate alone fails if a required view is missing.
        RvItemUnitBinding.inflate(inflater, parent, false)
        MapStopBubbleBinding.inflate(inflater, parent, false)
        val page = ListItemPdfPageBinding.inflate(inflater, parent, false)
        assertEquals(ru.rallerel.gelios.pdf.viewer.R.id.loading_page, page.loadingPage.root.id)
    }

    @Test
    fun settingsArraysPairUpByIndex() {
        val res = context.resources
        assertEquals(res.getStringArray(R.array.map_names).size, res.getStringArray(R.array.map_names_value).size)
        val colors = res.getIntArray(R.array.track_color_values)
        assertEquals(res.getStringArray(R.array.track_color_names).size, colors.size)
        // No two colour names may share one value.
        assertEquals(colors.size, colors.toSet().size)
    }
}
