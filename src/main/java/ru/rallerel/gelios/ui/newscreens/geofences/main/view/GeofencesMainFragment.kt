/*
 * Hosts the geofence collection screen: a search field, a two-page pager of grouped and plain
 * geofence lists with linked tabs, an add button and a select-all button. User input goes one way
 * into the view model (search text, select-all requests, the id of a newly created geofence).
 * State and one-shot effects come back through two flows that feed renderState and
 * renderSideEffect. onViewCreated runs the setup in a fixed order: the pager first, then the
 * listeners, then the flow subscriptions.
 */
package ru.rallerel.gelios.ui.newscreens.geofences.main.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.Injector
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentGeofencesMainBinding
import ru.rallerel.gelios.lifecycle.lifecycleAware
import ru.rallerel.gelios.ui.activity.AddGeozoneActivity
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.newscreens.geliosViewModels
import ru.rallerel.gelios.ui.newscreens.geofences.main.GeofencesMainViewModel
import ru.rallerel.gelios.ui.newscreens.geofences.main.model.GeofencesMainSideEffect
import ru.rallerel.gelios.ui.newscreens.geofences.main.model.GeofencesMainState
import ru.rallerel.gelios.viewbinding.FragmentViewBindingDelegate
import ru.rallerel.gelios_core.mvp.presenter.EmptyPresenter

/*
 * Основной фрагмент-коллекция геозон
 * В этом фрагменте содержатся поисковая строка, вкладки, кнопка добавления геозоны и кнопка Выбрать всё.
 * */
class GeofencesMainFragment : BaseFragment<EmptyPresenter>() {

    /**
     * Binds the view already inflated in onCreateView through requireView(), so it must not be
     * read before onCreateView has returned a view.
     */
    private val binding: FragmentGeofencesMainBinding by FragmentViewBindingDelegate {
        FragmentGeofencesMainBinding.bind(requireView())
    }

    /**
     * The view model gets the shared geofence callback from Injector; how it is scoped and
     * retained is left to geliosViewModels.
     */
    private val viewModel: GeofencesMainViewModel by geliosViewModels {
        GeofencesMainViewModel(
            geofenceCallback = Injector.geofenceCallback
        )
    }

    // Адаптер с фрагментами, отображающими две вкладки с двумя разными списками геозон
    private val pagerAdapter: GeofencesMainPagerAdapter by lifecycleAware { GeofencesMainPagerAdapter(this) }

    // Медиатор, реализующий связку таб-лейаута и вьюпейджера
    // отцепляем при разрушении вью
    private val tabsMediator: TabLayoutMediator by lifecycleAware(
        onDestroy = { mediator -> mediator.detach() }
    ) {
        // Position 0 is titled as groups and any other position as the plain list. This must match
        // GeofencesMainPagerAdapter, where position 0 creates the grouped fragment.
        TabLayoutMediator(binding.tlGeofences, binding.vpGeofences) { tab, pos ->
            tab.text = if (pos == 0) {
                getString(R.string.feature_geofences_groups)
            } else {
                getString(R.string.feature_geofences_plain)
            }
        }
    }

    // Коллбэк для экрана создания геозон. Если создание удачно, то выбираем только что созданую геозону
    private val createGeofenceResultCallback: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A geofence is selected only on RESULT_OK with a "newId" extra that parses as a Long.
            // A missing extra, or a value such as "abc", becomes null and is ignored. The launcher
            // is registered in a property initializer, which keeps registration before the
            // fragment starts, as AndroidX requires.
            result.data?.getStringExtra("newId")?.toLongOrNull()?.let { rowId ->
                viewModel.setSelectedGeofence(rowId)
            }
        }
    }


    /**
     * Inflates without attaching to the container; the binding delegate later binds this same
     * view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.fragment_geofences_main,
        container,
        false
    )


    /**
     * The listeners and observers use binding, so they are set up only after the view exists. The
     * pager is set up before the observers so the first rendered state finds it ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initClickers()
        initObservers()
    }


    private fun initViews() {
        // Установим адаптер вьюпейджера
        // и подключим медиатор, чтобы таб-лейаут и вьюпейджер были связаны
        binding.vpGeofences.adapter = pagerAdapter
        // TabLayoutMediator.attach fails if the ViewPager2 has no adapter, so the adapter must be
        // set first.
        tabsMediator.attach()
    }


    private fun initClickers() {
        // Поиск геозон
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // ничего
            }
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // ничего
            }
            // Sends the whole text on every edit, with no debounce here. A null Editable sends
            // nothing; an empty field sends "".
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString() ?: return
                viewModel.setSearchQuery(query)
            }
        })

        // Кнопка добавления геозоны
        binding.ivAddGeofence.setOnClickListener {
            Intent(requireContext(), AddGeozoneActivity::class.java).also { intent ->
                createGeofenceResultCallback.launch(intent)
            }
        }

        // The new state passed to the listener is ignored. The action comes from the view model's
        // current state: NONE or SEMI calls setSelectedAllGeofences(true), and FULL calls it with
        // false.
        binding.cbSelectAll.setOnStateChangeListener { _, _ ->
            val state = viewModel.stateFlow.value.selectAllButtonState
            when (state) {
                MultiStateButton.States.NONE, MultiStateButton.States.SEMI -> {
                    viewModel.setSelectedAllGeofences(true)
                }
                MultiStateButton.States.FULL -> {
                    viewModel.setSelectedAllGeofences(false)
                }
            }
        }

    }


    /**
     * Both subscriptions run only while the view lifecycle is at least STARTED, the
     * flowWithLifecycle default. They end with the view's lifecycleScope, so they do not outlive
     * the view.
     */
    private fun initObservers() {

        // подписка на обновление экрана основной колеции геозон
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach (::renderState)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // подписка на сайдэффекты фрагмента основной коллекции геозон
        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach (::renderSideEffect)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }


    /**
     * Runs for each state emission. The silent set updates the button without firing the listener
     * above, so rendering does not send a new select-all request back to the view model.
     */
    private fun renderState(state: GeofencesMainState) {
        changeProgressState(state.isProgress)

        // Обновляем кнопку селекта всех путем установки нового состояния (значение без события)
        binding.cbSelectAll.setStateSilent(state.selectAllButtonState)

        // Обновим текст кнопки
        setSelectedStateText(state.selectAllButtonState)
    }


    /**
     * The safe cast means that, if the host activity is not MainActivity, OpenMapTab is dropped
     * without any action.
     */
    private fun renderSideEffect(sideEffect: GeofencesMainSideEffect) {
        when (sideEffect) {
            GeofencesMainSideEffect.OpenMapTab -> {
                (requireActivity() as? MainActivity)?.openMapTab()
            }
        }
    }


    /**
     * While in progress, the bar is shown and search, add, select-all and the tabs are disabled;
     * the pager itself is not disabled here.
     */
    private fun changeProgressState(isProgress: Boolean) {
        val enabledView = !isProgress
        binding.pbLoading.isVisible = isProgress
        binding.etSearch.isEnabled = enabledView
        binding.ivAddGeofence.isEnabled = enabledView
        binding.cbSelectAll.isEnabled = enabledView
        binding.tlGeofences.isEnabled = enabledView
    }


    // Установка правильного текствого состояния кнопки
    private fun setSelectedStateText(state: MultiStateButton.States) {
        // NONE gets the "display all" text and FULL the "all displayed" text. SEMI, and any other
        // state, falls to the "some selected" text.
        binding.cbSelectAll.text = when(state) {
            MultiStateButton.States.NONE -> getString(R.string.feature_geofences_display_all)
            MultiStateButton.States.FULL -> getString(R.string.feature_geofences_all_displayed)
            else -> getString(R.string.feature_geofences_some_selected)
        }
    }

}
