/*
 * Shows the details of one unit by id and lets the user rename or delete it through its presenter.
 * onCreateView reads the id and initial name from the arguments, binds the views, wires the
 * buttons and creates the presenter. onResume subscribes to the presenter's unit stream on the io
 * scheduler, renders each unit on the main thread, then asks the presenter to refresh that unit.
 * onPause disposes the subscription, so each resume/pause pair owns exactly one subscription. A
 * confirmed delete goes to the presenter, and its unitDeleted callback posts a sticky event
 * carrying the id.
 */
package ru.rallerel.gelios.ui.fragment

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.events.DeleteUnitEvent
import ru.rallerel.gelios.utils.Utils
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone
import ru.rallerel.gelios_core.mvp.model.entity.Sensor
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel
import ru.rallerel.gelios_core.mvp.presenter.UnitDetailsPresenter
import ru.rallerel.gelios_core.mvp.presenter.UnitDetailsPresenterImpl
import ru.rallerel.gelios_core.mvp.views.UnitDetailsView

import rx.Subscription
import rx.subscriptions.Subscriptions

class UnitDetailFragment : BaseFragment<UnitDetailsPresenter>(), UnitDetailsView {
    private val logger: Logger = LoggerFactory.getLogger(UnitDetailFragment::class.java)

    private var title: TextView? = null
    private var name: TextView? = null
    private var location: TextView? = null
    private var time: TextView? = null
    private var timeMove: TextView? = null
    private var speed: TextView? = null
    private var phone: TextView? = null
    private var driver_name: TextView? = null
    private var driver_phone: TextView? = null
    private var satellites: TextView? = null
    private var closeButton: View? = null
    private var progressView: ViewGroup? = null
    private var sensors_container: ViewGroup? = null
    private var editNameButton: View? = null
    private var editNameContainer: View? = null
    private var deleteUnitButton: View? = null
    private var mileage: TextView? = null
    private var mileageContainer: View? = null
    private var odometer: TextView? = null
    private var odometerContainer: View? = null
    /**
     * Holds the last unit delivered by the stream; renderUnit draws nothing until it is set.
     */
    private var mUnit: UnitModel? = null

    /**
     * Set in onResume and cleared in onPause; onPause dereferences it with !!, so it relies on
     * onResume having run first.
     */
    private var unitChangedObservable: Disposable? = null
    var subscription: Subscription = Subscriptions.empty()

    private var mId: Long = 0
    private var mName:String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.content_unit_details, container, false)

        // requireArguments throws if the fragment was built without arguments; getLong yields 0
        // when the id key is missing.
        mId = requireArguments().getLong(UNIT_ID_KEY)
        mName = requireArguments().getString(NAME_KEY)

        // findViews must run before init, because init dereferences the bound views with !!.
        findViews(v!!)
        init()
        // The presenter is assigned here, before onResume dereferences it with !!.
        presenter = UnitDetailsPresenterImpl(context, this)
        return v
    }

    private fun findViews(view: View) {
        title = view.findViewById(R.id.info_window_title)
        name = view.findViewById(R.id.unit_name)
        closeButton = view.findViewById(R.id.close_window_button)
        progressView = view.findViewById(R.id.progress_bar)
        location = view.findViewById(R.id.location)
        time = view.findViewById(R.id.time)
        timeMove = view.findViewById(R.id.last_time_in_move)
        speed = view.findViewById(R.id.speed)
        phone = view.findViewById(R.id.phone)
        driver_name = view.findViewById(R.id.driver_name)
        driver_phone = view.findViewById(R.id.driver_phone)
        satellites = view.findViewById(R.id.satellites)
        sensors_container = view.findViewById(R.id.layout_sensor)
        editNameButton = view.findViewById(R.id.edit_icon)
        editNameContainer = view.findViewById(R.id.name_container)
        deleteUnitButton = view.findViewById(R.id.delete_button)

        mileageContainer = view.findViewById(R.id.mileageContainer)
        mileage = view.findViewById(R.id.mileage)
        odometerContainer = view.findViewById(R.id.odometerContainer)
        odometer = view.findViewById(R.id.odometer)
    }

    private fun init() {
        // Shows the name passed in the arguments until the first unit arrives. The edit and delete
        // controls start hidden.
        title!!.text =mName
        editNameContainer!!.visibility = View.GONE
        deleteUnitButton!!.visibility = View.GONE
        closeButton!!.setOnClickListener {
            // requireParentFragment throws unless this fragment is hosted as a child fragment;
            // closing removes it from the parent's child manager.
            this@UnitDetailFragment.requireParentFragment().childFragmentManager.beginTransaction().remove(this@UnitDetailFragment).commit()
        }
        editNameButton!!.setOnClickListener { showEnterPaymentVal() }
        deleteUnitButton!!.setOnClickListener { deleteUnit() }
    }

    override fun onResume() {
        super.onResume()
        val fragment = this
        with(presenter!!) {
            // A new subscription is made on every resume; the one from the previous resume was
            // disposed in onPause.
            unitChangedObservable = this.onGetUnitInfo(mId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe ({ unit ->
                        fragment.mUnit = unit
                        fragment.renderUnit(unit!!)
                    }, { error ->
                              })
        }

        with(presenter!!) {
            // Asks the presenter to refresh the unit; the result is expected to arrive through the
            // stream subscribed above.
            onUpdateUnitInfo(mId)
        }
    }

    override fun onPause() {
        super.onPause()
        unitChangedObservable!!.dispose()
        unitChangedObservable = null
    }

    fun renderUnit(unit: UnitModel) {
        if (!isDataValid()) return
        mName = unit.name
        // Writes the latest name back into the arguments, so a recreated fragment starts with the
        // renamed title.
        requireArguments().putString(NAME_KEY, mName);
        // Any null field hit by !! throws and jumps to the catch below; views set before that
        // point keep their new values and the rest keep their old ones.
        try {
            title!!.text = mName
            name!!.text = unit.name
            val status = unit.lastMessage
            location!!.text = status!!.address
            // Shows the date and the relative age together, joined by a comma.
            time!!.text = String.format("%s, %s", Utils.dateFormat(requireContext(), status.time!!,
                    false), Utils.timeAgoFormat(requireContext(), status.time!!, false))
            // A moving unit (speed above 0) shows "-"; a stopped one shows the interval formatted
            // from lastTimeInMove.
            timeMove!!.text = if (unit.lastMessage!!.speed!! > 0) "-" else
                Utils.timeIntevalFormat(requireContext(), unit.lastMessage!!.lastTimeInMove!!, false)
            speed!!.text = Utils.speedFormat(requireContext(), status.speed!!)
            phone!!.text = unit.phone
            driver_name!!.text = unit.driverName
            driver_phone!!.text = unit.driverPhone
            satellites!!.text = String.format(getString(R.string.satellites_template), status.sats)
            // The mileage and odometer rows appear only when their value is present, and are
            // hidden again when a later unit lacks it.
            if (unit.mileage != null) {
                mileageContainer!!.visibility = View.VISIBLE
                mileage!!.text = String.format(getString(R.string.mileage_template), unit.mileage)
            } else {
                mileageContainer!!.visibility = View.GONE
            }
            if (unit.odometer != null) {
                odometerContainer!!.visibility = View.VISIBLE
                odometer!!.text = String.format(getString(R.string.odometer_template), unit.odometer)
            } else {
                odometerContainer!!.visibility = View.GONE
            }


            // Copies the reported sensors so that the merge below can remove or replace entries
            // without touching the unit's own list.
            val list: MutableList<Sensor> = ArrayList()

            val sensors = unit.lastMessage?.sensors;
            if (sensors != null) {
                for (curSensor in sensors) {
                    list.add(Sensor(curSensor.name, curSensor.value, curSensor.key, curSensor.textValue));
                }
            }

            // Merge reported sensors with sensor settings: hide invisible ones,
            // append measures and add "-" placeholders for sensors without data
            val sensorsInfo = unit.sensorsInfo;
            // With no reported sensors, every visible configured sensor gets a "-" placeholder
            // row.
            if (sensors == null) {
                for (curSensorInfo in sensorsInfo) {
                    if (!curSensorInfo.isVisible) continue;
                    list.add(Sensor(curSensorInfo.name, "-", curSensorInfo.key, "-"));
                }
            } else {
                for (curSensorInfo in sensorsInfo) {
                    var addDash = true;
                    val iterator = list.listIterator()
                    while (iterator.hasNext()) {
                        val curSensor = iterator.next()
                        // Matching is by name, not by key, and every reported entry with that name
                        // is handled. Example: reported A="12", B="on"; settings A visible with
                        // measure "V", B hidden, C visible. The result is A "12 V", B removed, C
                        // "-".
                        if (curSensor.name == curSensorInfo.name) {
                            addDash = false;
                            if (!curSensorInfo.isVisible) {
                                iterator.remove();
                            } else {
                                if (curSensorInfo.measure != null) {
                                    iterator.set(curSensor.copy(textValue = curSensor.textValue + " " + curSensorInfo.measure));
                                }
                            }
                        }
                    }
                    // Placeholders are appended after the reported sensors, in settings order.
                    if (addDash && curSensorInfo.isVisible) {
                        list.add(Sensor(curSensorInfo.name, "-", curSensorInfo.key, "-"));
                    }
                }
            }

            // renderUnit runs on every emission, so the old rows are cleared first; otherwise the
            // sensor rows would pile up.
            sensors_container!!.removeAllViews()

            for(sensor in list) {
                val tv = TextView(context, null, 0, R.style.unitInfoFullText)
                // Each row reads "name: textValue", with the measure already appended where the
                // settings give one.
                tv.text = String.format("%s: %s", sensor.name, sensor.textValue)
                sensors_container!!.addView(tv)
            }
        } catch (ex: NullPointerException) {
            logger.error(Log.getStackTraceString(ex))
        }
    }

    /**
     * Builds a rename dialog with a text field tinted in the palette colour.
     */
    private fun showEnterPaymentVal() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val text = EditText(context)
        text.inputType = InputType.TYPE_CLASS_TEXT
        text.setHint(R.string.set_unit_name_hint)
        text.background.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPalette5), PorterDuff.Mode.SRC_ATOP)
        builder.setView(text)

        builder.setTitle(R.string.set_unit_name_title)
            .setPositiveButton(android.R.string.ok) {_, _ ->
                val name: String = text.text.toString()
                // Only an empty string is rejected here; a name made only of spaces still goes on
                // to the presenter.
                if (name.isNotEmpty()) doRenameUnit(name)
                else showMessage(getString(R.string.unit_name_empty_error))
            }
            .setNegativeButton(android.R.string.cancel) {_, _ -> }

        val dialog = builder.create()
        dialog.show()
    }

    fun doRenameUnit(newName: String) {
        presenter!!.onRenameUnit(mId, newName)
    }

    private fun deleteUnit() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(R.string.confirm_message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                presenter!!.onDeleteUnit(mId)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }

        val dialog = builder.create()
        dialog.show()
    }

    override fun unitDeleted() {
        // A sticky post keeps the last DeleteUnitEvent in the bus, so subscribers that register
        // later still receive it.
        EventBus.getDefault().postSticky(DeleteUnitEvent(mId))
    }

    override fun setGroupsOfZone(groups: MutableList<GroupOfZone>) {

    }

    override fun showProgress(show: Boolean) {
        // Toggles the progress indicator; it must only be called once findViews has bound the
        // view.
        progressView!!.visibility  = if (show) View.VISIBLE else View.GONE
    }

    private fun isDataValid(): Boolean {
        return mUnit != null
    }

    companion object {
        const val UNIT_ID_KEY = "id";
        const val NAME_KEY = "name";

        @JvmStatic
        fun buildFraglent(id: Long, name: String?): UnitDetailFragment {
            // The id and name are stored under the keys that onCreateView and renderUnit read
            // back.
            val f = UnitDetailFragment()
            val args = Bundle();
            args.putLong(UNIT_ID_KEY, id);
            args.putString(NAME_KEY, name);
            f.arguments = args
            return f
        }
    }
}
