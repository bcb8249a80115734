/*
 * Screen for adding a new unit, where a scanner fragment supplies the hardware data and the user
 * types only a name. The fragment reports a scan as a key-value map through onScanResult. A map
 * with both "type" and "id" is stored in the three newUnit fields, swaps the id input for the
 * parameter input, and removes the scanner. The create button checks the name and sends it with
 * the stored values to the presenter. The presenter then drives the progress bar and calls
 * addUnitCompleted, which goes back.
 */
package ru.rallerel.gelios.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivityAddUnitBinding
import ru.rallerel.gelios.ui.fragment.AddUnitFragment
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate
import ru.rallerel.gelios_core.mvp.presenter.AddUnitPresenter
import ru.rallerel.gelios_core.mvp.presenter.AddUnitPresenterImpl
import ru.rallerel.gelios_core.mvp.views.AddNewUnitView

class AddUnitActivity : BaseAppCompatActivity(R.layout.activity_add_unit),
    AddNewUnitView, BaseFragment.ProgressDialogListener, AddUnitFragment.ScanQrListener {

    override val binding by ActivityViewBindingDelegate<ActivityAddUnitBinding> {
        ActivityAddUnitBinding.inflate(layoutInflater)
    }

    /**
     * Created once in onCreate, attached in onStart and removed after a usable scan.
     */
    private var scannerFragment: AddUnitFragment? = null
    var presenter: AddUnitPresenter? = null

    /**
     * These stay null until a scan with both "type" and "id" arrives, so tapping create earlier
     * sends nulls to the presenter.
     */
    var newUnitHwId: String? = null
    var newUnitType: String? = null
    var newUnitPhone: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        // The click listener from init reads presenter only when tapped, so it is fine to create
        // the presenter after init.
        presenter = AddUnitPresenterImpl(this)
        scannerFragment = AddUnitFragment()
    }

    private fun init() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            title = getString(R.string.analytic_select_object)
            setDisplayHomeAsUpEnabled(true)
        }
        binding.createButton.setOnClickListener {
            val unitName = binding.unitNameTextview.text.toString()

            // The limit check runs before the name check, so its error wins when both would fail.
            if (!canCreateUnit()) {
                showError(getString(R.string.error_free_object_limit))
                return@setOnClickListener
            }
            // Only an empty string is rejected here; a name of spaces, such as "  ", goes on to
            // the presenter.
            if (unitName.isEmpty()) {
                showError(getString(R.string.unit_name_empty_error))
                return@setOnClickListener
            }
            presenter!!.onAddUnit(newUnitHwId, unitName, newUnitType, newUnitPhone)
        }
    }

    override fun onStart() {
        super.onStart()
        scannerFragment?.let {
            // Using replace rather than add means a repeated onStart swaps in the same fragment
            // instead of stacking a second copy.
            supportFragmentManager.beginTransaction()
                .replace(R.id.qr_fragment, it).commit()
        } ?: return
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * For example, {"id":"7","type":"x"} stores phone as null, while a map without "id" stores
     * nothing and calls the fragment's resetScan.
     */
    override fun onScanResult(scanResult: Map<String, String>) {
        if (scanResult.containsKey("type") && scanResult.containsKey("id")) {
            newUnitHwId = scanResult["id"]
            newUnitType = scanResult["type"]
            newUnitPhone = if (scanResult.containsKey("tel")) {
                scanResult["tel"]
            } else {
                null
            }
            newUnitType = scanResult["type"]
            logger!!.debug("qr_res id:$newUnitHwId type:$newUnitType tel:$newUnitPhone")
            binding.idInputContainer.visibility = View.GONE

            binding.parameterInputContainer.visibility = View.VISIBLE

            scannerFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
            } ?: return
        } else {
            scannerFragment!!.resetScan()
        }
    }

    /**
     * Both the fragment's progress callbacks and the presenter's showProgress toggle the same
     * progress bar.
     */
    override fun showProgressDialog() {
        showProgress(true)
    }

    override fun hideProgressDialog() {
        showProgress(false)
    }

    override fun showProgress(show: Boolean) {
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The presenter calls this on success, and it leaves the screen through the normal back path.
     */
    override fun addUnitCompleted() {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressedDispatcher.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun canCreateUnit(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.onStop()
    }
}
