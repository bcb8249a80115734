/*
 * Collects login, password, mail and phone, and registers a new user on the server named in the
 * launching intent. Pressing submit runs one Rx chain: ask a permission, fail on refusal, call the
 * login manager's registration, then open the main screen as a new task on the main thread. The
 * chain's subscription is kept so that a second submit or destroying the activity cancels it.
 * showProgress locks the form while the chain runs.
 */
package ru.rallerel.gelios.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.tbruyelle.rxpermissions.RxPermissions
import ru.rallerel.gelios.Config
import ru.rallerel.gelios.LoginManagerImpl
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.ActivityRegistrationBinding
import ru.rallerel.gelios.ui.showErrorSnackbar
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate
import ru.rallerel.gelios_core.mvp.model.LoginManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.Subscriptions

class RegistrationActivity : BaseAppCompatActivity(R.layout.activity_registration) {

	companion object {
		const val BASE_SERVER_KEY = "server"
	}

	// The binding class is inflated with the activity's own inflater
	override val binding: ActivityRegistrationBinding by ActivityViewBindingDelegate {
		ActivityRegistrationBinding.inflate(layoutInflater)
	}

	private var loginManager: LoginManager? = null

	/**
	 * Server read from the intent extra in onCreate; it is null when the extra is missing and is
	 * passed as is to the registration call.
	 */
	var mDns: String? = ""

	/**
	 * Starts as an empty subscription so it is never null and can be checked and cancelled before
	 * the first submit.
	 */
	var loginSubscription: Subscription = Subscriptions.empty()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		loginManager = LoginManagerImpl.getInstance()
		mDns = intent.getStringExtra(BASE_SERVER_KEY)
		init()
	}

	private fun init() {
		setSupportActionBar(binding.toolbar)
		supportActionBar?.apply {
			setTitle(R.string.register)
			setDisplayHomeAsUpEnabled(true)
		}

		binding.contentRegistation.submitButton.setOnClickListener {
			showProgress(true)
			// Cancel a chain still running from an earlier press before starting a new one.
			if (!loginSubscription.isUnsubscribed)
				loginSubscription.unsubscribe()
			logger?.debug("login")
			loginSubscription = RxPermissions
				.getInstance(this)
				// Storage is asked only on API 29 and lower, as on the login screen; later systems refuse it.
				.request(if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) android.Manifest.permission.WRITE_EXTERNAL_STORAGE
					else android.Manifest.permission.INTERNET)
				.doOnNext {
					// A refused permission becomes an error, so registration is skipped and the
					// error handler shows it and unlocks the form.
					if (!it) {
						throw RuntimeException(getString(R.string.permission_error))
					}
				}
				.flatMap {
					// The fields are read when the permission result arrives, not at the moment
					// the button was pressed.
					val login = binding.contentRegistation.loginText.text.toString()
					val password = binding.contentRegistation.passText.text.toString()
					val mail = binding.contentRegistation.mailText.text.toString()
					val phone = binding.contentRegistation.phoneText.text.toString()
					showProgress(true)
					LoginManagerImpl.getInstance()
						.registerNewUser(login, password, mail, phone, mDns, Config.COST_MODE, Config.COST_VALUE)
				}
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext {
					// Each item the registration emits starts the main screen; the two flags clear
					// the task, so back does not return here.
					val myIntent = Intent(this, MainActivity::class.java)
					myIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
							or Intent.FLAG_ACTIVITY_CLEAR_TASK)
					startActivity(myIntent)
				}.subscribe({
					logger?.debug("next")
				}, { error ->
					logger?.debug("error: ${error.message}")
					showError(error)
					showProgress(false)
				}, {
					logger?.debug("complete")
					showProgress(false)
				})
		}
	}

	/**
	 * true shows the spinner and disables the button and all four fields together, so input can't
	 * change and submit can't be pressed while a request runs; false reverses both.
	 */
	fun showProgress(show: Boolean) {
		binding.contentRegistation.progressBar.visibility = if (show) View.VISIBLE else View.GONE
		binding.contentRegistation.submitButton.isEnabled = !show
		binding.contentRegistation.loginText.isEnabled = !show
		binding.contentRegistation.passText.isEnabled = !show
		binding.contentRegistation.mailText.isEnabled = !show
		binding.contentRegistation.phoneText.isEnabled = !show
	}

	override fun onDestroy() {
		logger?.debug("onDestroy: ")
		// Cancelling here keeps callbacks from reaching the views of a destroyed activity.
		if (!loginSubscription.isUnsubscribed) {
			loginSubscription.unsubscribe()
		}
		super.onDestroy()
	}

	override fun showError(e: Throwable) {
		showErrorSnackbar(e, null)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			onBackPressedDispatcher.onBackPressed()
		}
		return super.onOptionsItemSelected(item)
	}
}
