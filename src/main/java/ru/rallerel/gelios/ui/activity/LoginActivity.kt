/*
 * Drives the sign-in screen: it fills the login form from stored credentials, lets the user pick
 * or type a server address, and on submit requests runtime permissions, then passes login,
 * password and server address to the login manager before opening the main screen. The server
 * input depends on Config.SERVER_TYPE, and selectedDns reads it back in the same per-type way, so
 * setupDns and selectedDns must stay in step. One shared loginSubscription holds either the
 * server-list load or the login request, so starting one cancels the other, and onDestroy cancels
 * whichever remains. A global layout listener on the root view keeps the footer visible when the
 * keyboard is shown and when it is hidden.
 */
package ru.rallerel.gelios.ui.activity

import android.Manifest
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Toast
import com.tbruyelle.rxpermissions.RxPermissions
import org.apache.commons.lang3.StringUtils
import ru.rallerel.gelios.BaseConfig
import ru.rallerel.gelios.Config
import ru.rallerel.gelios.LoginManagerImpl
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentLoginBinding
import ru.rallerel.gelios.ui.PostNotificationsManager
import ru.rallerel.gelios.ui.showErrorSnackbar
import ru.rallerel.gelios.viewbinding.ActivityViewBindingDelegate
import ru.rallerel.gelios_core.api.ServersApiModule
import ru.rallerel.gelios_core.mvp.model.LoginManager
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.Subscriptions

class LoginActivity : BaseAppCompatActivity(R.layout.fragment_login) {
    // Inflates the binding through the generated static inflate(LayoutInflater) method
    override val binding: FragmentLoginBinding by ActivityViewBindingDelegate { _: LayoutInflater ->
        FragmentLoginBinding.inflate(layoutInflater)
    }
    /**
     * Resolved on first use, so the singleton is not touched until init() reads stored
     * credentials.
     */
    private val loginManager: LoginManager by lazy { LoginManagerImpl.getInstance() }

    /**
     * Starts with a non-null subscription so every isUnsubscribed check works before any request
     * has run.
     */
    var loginSubscription: Subscription = Subscriptions.empty()
    var postNotificationsManager: PostNotificationsManager? = null

    // ========================= life cycle =======================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback re-runs the submit click, so the whole login path below runs again from its
        // permission check.
        postNotificationsManager = PostNotificationsManager(this) {
            binding.submitButton.callOnClick()
        }
        init()
    }

    override fun onDestroy() {
        postNotificationsManager?.onDestroyView()
        postNotificationsManager = null

        logger?.debug("onDestroy: ")
        // Cancels a pending login or server-list request so its callbacks cannot touch views after
        // the activity is gone.
        if (!loginSubscription.isUnsubscribed) loginSubscription.unsubscribe()
        super.onDestroy()
        // The listener is removed only if attachKeyboardListeners registered it, which keeps
        // removal and registration paired.
        if (keyboardListenersAttached) {
            binding.rootView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardLayoutListener)
        }
    }

    private fun init() {
        attachKeyboardListeners()

        val default_login = getString(R.string.login_default)
        val default_password = getString(R.string.password_default)
        // The stored password is set first but can be replaced below: if the stored login is empty
        // or equals the default login, both fields get the default values.
        if (!StringUtils.isEmpty(loginManager.password)) {
            binding.passText.setText(loginManager.password)
        } else {
            binding.passText.setText("")
        }
        if (StringUtils.isEmpty(loginManager.login) || loginManager.login == default_login) {
            binding.loginText.setText(default_login)
            binding.passText.setText(default_password)
        } else {
            binding.loginText.setText(loginManager.login)
        }

        // prepare view
        binding.footer.visibility = View.VISIBLE
        // Level 1 goes with the masked state and level 0 with plain text, matching the toggle
        // below.
        binding.passToggle.setImageLevel(1)
        binding.passToggle.setOnClickListener {
            // A null transformation method means the password is showing, so the click masks it
            // again; otherwise it unmasks it.
            if (binding.passText.transformationMethod == null) {
                binding.passText.transformationMethod = PasswordTransformationMethod()
                binding.passToggle.setImageLevel(1)
            } else {
                binding.passText.transformationMethod = null
                binding.passToggle.setImageLevel(0)
            }
        }
        setupDns()

        // add events handlers
        binding.submitButton.setOnClickListener { v: View ->
            if (!postNotificationsManager!!.isNotificationsPermissionsGranted(this@LoginActivity)) {
                // Login stops here until notification permission is granted; nothing else in the
                // handler runs.
                postNotificationsManager!!.showRationaleDialog(this@LoginActivity)
                return@setOnClickListener
            }
            showProgress(true)

            // Cancels any earlier login or server-list load still running, so only one request
            // drives the progress state.
            if (!loginSubscription.isUnsubscribed) loginSubscription.unsubscribe()

            logger?.debug("login")
            val mutableListOf: MutableList<String> = mutableListOf()
            // Storage permissions are requested only up to API 29 (Q); INTERNET is always added,
            // so the array is never empty.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                mutableListOf.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                mutableListOf.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            mutableListOf.add(Manifest.permission.INTERNET)
            loginSubscription = RxPermissions.getInstance(this)
                .request(*mutableListOf.toTypedArray())
                .map { success: Boolean ->
                    val login = binding.loginText.text.toString().trim { it <= ' ' }
                    // A false result from the permission request becomes an error, which ends the
                    // chain and reaches onError, which shows the message and hides the progress.
                    if (!success) throw RuntimeException(getString(R.string.permission_error))
                    val password = binding.passText.text.toString()
                    Pair(login, password)
                }
                .flatMap { authParams: Pair<String, String> ->
                    val login = authParams.first
                    val password = authParams.second
                    showProgress(true)
                    // The server address is read when the request runs, so it reflects the server
                    // choice at submit time; it may be null in DYNAMIC mode if no list is loaded.
                    val dns: String? = selectedDns
                    LoginManagerImpl.getInstance().setCredentials(login, password, dns)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted {
                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    // Clearing the task removes this screen from the back stack, so Back from the
                    // main screen does not return to login.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
                .subscribe(
                    object : Observer<Any?> {
                        override fun onCompleted() {
                            logger?.debug("complete")
                            showProgress(false)
                        }

                        override fun onError(e: Throwable) {
                            logger?.debug("error: " + e.message)
                            showError(e)
                            showProgress(false)
                        }

                        override fun onNext(o: Any?) {
                            logger?.debug("next")
                        }
                    }
                )
        }
        // Checking the button slides the submit button out and makes it unclickable once the
        // animation ends; unchecking slides it back and makes it clickable as soon as that
        // animation starts.
        binding.dnsButton.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                val animation =
                    AnimationUtils.loadAnimation(this.applicationContext, R.anim.dns_hide_translator)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        binding.submitButton.isClickable = false
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                // fillAfter keeps the button at the animation's end position instead of snapping
                // back.
                animation.fillAfter = true
                binding.submitButton.startAnimation(animation)
            } else {
                val animation =
                    AnimationUtils.loadAnimation(this.applicationContext, R.anim.dns_show_translator)
                animation.fillAfter = true
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        binding.submitButton.isClickable = true
                    }

                    override fun onAnimationEnd(animation: Animation) {}

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                binding.submitButton.startAnimation(animation)
            }
        }
        binding.registrationButton.setOnClickListener { v: View? ->
            val intent = Intent(this.applicationContext, RegistrationActivity::class.java)
            // Passes the currently resolved server address, which may be null, as the "server"
            // extra.
            intent.putExtra("server", selectedDns)
            this.startActivity(intent)
        }
        binding.btnInfo.setOnClickListener { view: View? ->
            val linkUrl = getString(R.string.login_info_link)
            val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(linkUrl))
            startActivity(intent)
        }
        // openPrivacyPolicy takes a View parameter so it matches the click listener signature and
        // can be passed as a reference.
        binding.tvPrivacyPolicy.setOnClickListener(::openPrivacyPolicy)
        binding.btnFeedback.setOnClickListener {
            val emailIntent = Intent(
                Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getString(R.string.feedback_email_address), null)
            )
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject))
            emailIntent.putExtra(Intent.EXTRA_TEXT, "")
            startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_send_email)))
        }
        // The privacy-policy view displays the formatted version text rather than a fixed label.
        binding.tvPrivacyPolicy.text = getString(
            R.string.version_formatter,
            "2.15.28",
            208
        )
    }

    // Opens the privacy policy link in a browser
    @Suppress("UNUSED_PARAMETER")
    private fun openPrivacyPolicy(view: View?) {
        // Any failure to start the view intent, for example when no app can handle the link, is
        // caught and shown as a short toast.
        try {
            val linkUrl = getString(R.string.privacy_policy_link)
            val localIntent = Intent(Intent.ACTION_VIEW)
            localIntent.data = Uri.parse(linkUrl)
            this.startActivity(localIntent)
        } catch (e: Throwable) {
            Toast.makeText(
                this,
                "You need to install web-browser",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setupDns() {
        // setup DNS
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.FIXED) {
        }
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.CUSTOM) {
            // CUSTOM prefills the field with the stored address, or with the first configured
            // server's address when nothing is stored.
            val dns = loginManager.dns
            binding.dnsInput.setText(
                if (dns.isNotEmpty()) dns else Config.Servers[0].second
            )
        }
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.OPTION) {
            // Spinner rows are the string resources in Config.Servers in list order; selectedDns
            // maps the selected position back into the same list, so the two orders must match.
            var serverNames: MutableList<String?> = ArrayList<String?>()
            for (server in Config.Servers) {
                serverNames.add(getString(server.first))
            }
            val arrayAdapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item, android.R.id.text1, serverNames
            )
            arrayAdapter.setDropDownViewResource(R.layout.spinner_item)
            binding.serverOptions.adapter = arrayAdapter
        }
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.DYNAMIC) {
            loadServers()
        }
    }

    private fun loadServers() {
        // Shares loginSubscription with login, so loading servers cancels any login in progress.
        if (!loginSubscription.isUnsubscribed) loginSubscription.unsubscribe()
        // The first configured server acts as the master that supplies the server list.
        val masterServer: String = Config.Servers[0].second
        val config = Config()
        val module =
            ServersApiModule.getInstance().init(masterServer, config)

        showProgress(true)
        loginSubscription = module
            .serversList
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action1 { servers: List<ServersApiModule.Server> ->
                    val savedServerDns = MainPrefs.serverDns
                    // Stored for selectedDns, which looks up the address by spinner position.
                    this.mServers = servers
                    var selectedIndex = -1

                    val serverNames: MutableList<String?> = ArrayList<String?>()
                    for (i in servers.indices) {
                        val server = servers[i]
                        serverNames.add(server.name)
                        // Restores the previously saved server; if several entries share that
                        // address, the last match is the one selected.
                        if (savedServerDns == server.dns) selectedIndex = i
                    }
                    val arrayAdapter = ArrayAdapter(
                        this@LoginActivity,
                        android.R.layout.simple_spinner_item,
                        android.R.id.text1,
                        serverNames
                    )
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_item)
                    binding.serverOptions.adapter = arrayAdapter
                    binding.serverOptions.invalidate()

                    // With no match, selectedIndex stays -1 and the spinner keeps its default
                    // position.
                    if (selectedIndex >= 0) {
                        binding.serverOptions.setSelection(selectedIndex)
                    }
                },
                Action1 { throwable: Throwable ->
                    logger?.debug("error: " + throwable.message)
                    showError(throwable)
                    // Progress is hidden on error or completion, not on each list emission.
                    showProgress(false)
                },
                Action0 { showProgress(false) }
            )
    }

    // ========================== utils ==============================

    var mServers: List<ServersApiModule.Server>? = null

    private val selectedDns: String?
        get() {
            // Each server type reads the address from the control setupDns prepared: FIXED uses
            // the first configured server, CUSTOM the text field, OPTION the static list by
            // spinner position, DYNAMIC the loaded list.
            if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.FIXED) return Config.Servers[0].second
            if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.CUSTOM) return binding.dnsInput.text.toString()
            if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.OPTION) return Config.Servers[binding.serverOptions.selectedItemPosition].second
            if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.DYNAMIC) {
                val index = binding.serverOptions.selectedItemPosition
                // Returns null when the list has not loaded yet or the selected position lies
                // beyond it, for example a position of 3 with a 2-item list.
                if (mServers != null && mServers!!.size > index) {
                    return mServers!![index].dns
                }
            }
            return null
        }

    private fun virtualNavBarSize(): Int {
        val res: Resources = this.applicationContext.getResources()
        // Looks up the platform dimension by name and falls back to 0 when the resource is absent.
        val resourceId: Int = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else 0
    }

    val statusBarHeight: Int
        get() {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        }


    /**
     * Guards against adding the layout listener twice and tells onDestroy whether it must be
     * removed.
     */
    private var keyboardListenersAttached = false

    // Hide / Show keyboard

    private val keyboardLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val contentHeight = binding.rootView.rootView.height
            val frameHeight = binding.rootView.height
            // The difference between the window's root height and this layout's height is the
            // space taken by system bars plus the keyboard. Example: root 2000, layout 1200, nav
            // bar 100, status bar 60, content top 60: the difference of 800 exceeds 220, so the
            // keyboard counts as shown with height 740.
            var screenHeightDiff = contentHeight - frameHeight
            val window: Window? = this@LoginActivity.window
            var yoffset = 0
            val view: View? = window?.findViewById<View?>(Window.ID_ANDROID_CONTENT)
            if (view != null) {
                yoffset = view.top
            }
            // Differences up to nav bar plus status bar plus content offset are treated as bars
            // only, meaning the keyboard is hidden.
            if (screenHeightDiff <= virtualNavBarSize() + statusBarHeight + yoffset) {
                // keyboard hidden
                onHideKeyboard()
            } else {
                // keyboard shown
                onShowKeyboard(screenHeightDiff - yoffset)
            }
        }
    }

    /**
     * Both keyboard callbacks leave the footer visible, so the keyboard state does not change the
     * layout.
     */
    @Suppress("UNUSED_PARAMETER")
    protected fun onShowKeyboard(keyboardHeight: Int) {
        // do things when keyboard is shown
        binding.footer.visibility = View.VISIBLE
    }

    protected fun onHideKeyboard() {
        // do things when keyboard is hidden
        binding.footer.visibility = View.VISIBLE
    }

    protected fun attachKeyboardListeners() {
        // Returns early if already attached, so repeated calls register one listener.
        if (keyboardListenersAttached) return
        if ("gelios" != "kamaz") {
            binding.rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
        }
        keyboardListenersAttached = true
    }

    // View

    fun showProgress(show: Boolean) {
        // While loading, the submit button and both input fields are disabled, so the request's
        // credentials cannot be edited or resubmitted.
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
        binding.submitButton.isEnabled = !show
        binding.loginText.isEnabled = !show
        binding.passText.isEnabled = !show
    }

    override fun showError(e: Throwable) {
        // Errors from login and server loading both end up in the shared snackbar helper with no
        // extra action.
        showErrorSnackbar(e, null)
    }
}
