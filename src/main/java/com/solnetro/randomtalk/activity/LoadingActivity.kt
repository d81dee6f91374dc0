/*
 * Hosts the matching flow: the user first picks a gender, then waits on a loading screen. A
 * MatchGenderPresenter created in onCreate drives the flow. It receives the user's actions, such
 * as a chosen gender, a back press, a timeout or a progress position. It answers through
 * MatchGenderView by swapping fragments, opening ChatActivity or showing toasts. When ads are
 * enabled, an Adlib banner is set up, and its manager receives the pause, resume and destroy
 * events.
 */
package com.solnetro.randomtalk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mocoplex.adlib.AdlibManager
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.Gender
import com.solnetro.base.model.Properties
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.databinding.ActivityLoadingBinding
import com.solnetro.randomtalk.fragment.GenderSelectFragment
import com.solnetro.randomtalk.fragment.LoadingFragment
import com.solnetro.randomtalk.util.Toaster
import com.solnetro.randomtalk.values.SharedValueHolder
import app.util.AdLog
import app.matching.MatchGenderPresenter
import app.matching.MatchGenderPresenterImpl
import app.matching.MatchGenderView
import app.partner.ui.SelectPartnerBaseFragment
import app.ui.base.BaseActivity

class LoadingActivity : BaseActivity(), LoadingFragment.LoadingInterface,
    SelectPartnerBaseFragment.SelectPartnerListener, MatchGenderView {
    private var binding: ActivityLoadingBinding? = null
    /**
     * Null only before onCreate runs; setMatchingState treats null as a reason to close the
     * screen.
     */
    private var presenter: MatchGenderPresenter<MatchGenderView>? = null
    private var adlibManager: AdlibManager? = null

    companion object {
        fun newIntent(context: Context?) = Intent(context, LoadingActivity::class.java)
    }

    override fun onTimeout() {
        // Reached through LoadingFragment.LoadingInterface; the timeout is passed on as a
        // restartMatch call.
        presenter?.restartMatch()
    }

    override fun onBackPressed() {
        // The presenter is told about the back press before super closes the activity.
        presenter?.onBackPressed()
        super.onBackPressed()
    }

    private fun setupAds() {
        // Without the showAds flag, adlibManager stays null and the lifecycle forwards below do
        // nothing.
        if (Properties.getInstance().showAds) {
            adlibManager = AdlibManager(SharedValueHolder.adlibKey)
            adlibManager?.onCreate(this)
            adlibManager?.setAdsHandler(object : Handler() {
                override fun handleMessage(message: Message) {
                    try {
                        // A what of 1 reveals the banner container and logs the received ad, and
                        // -1 only logs the failure. Other codes are ignored, and any exception,
                        // such as a failing cast of obj, is swallowed.
                        when (message.what) {
                            1 -> {
                                binding?.bannerContainer?.visibility = View.VISIBLE
                                AdLog.log(
                                    "ADLIBr",
                                    "[Banner] onReceiveAd " + message.obj as String
                                )
                            }
                            -1 -> AdLog.log(
                                "ADLIBr",
                                "[Banner] onFailedToReceiveAd " + message.obj as String
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            })
            adlibManager?.setAdsContainer(R.id.banner)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_loading)
        // The gender picker is the first screen, and setMatchingState may later replace it.
        replaceFragment(GenderSelectFragment.newInstance())
        presenter = MatchGenderPresenterImpl(this)
        presenter?.attachView(this)
        presenter?.bindLifecycle(this)

        setupAds()
    }

    override fun onDestroy() {
        presenter?.detachView()
        adlibManager?.onDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        adlibManager?.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        adlibManager?.onResume(this)
        super.onResume()
    }

    override fun showReady() {
        // This callback only shows the connection-failure toast.
        Toaster.show(R.string.fail_to_connect)
    }

    override fun showInterstitialAd() {}

    override fun showChatRoom(chatRoom: ChatRoom) {
        startActivity(ChatActivity.newIntent(this, chatRoom))
    }

    /**
     * Called from onCreate, before any state is saved, so it uses a plain commit.
     */
    private fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content, fragment)
        transaction.commit()
    }

    override fun showGender(gender: Gender, successful: Boolean) {
        // Success needs no feedback; only a failure shows the error toast.
        when {
            successful -> {
            }
            else -> {
                Toaster.show(R.string.error_message)
            }
        }
    }

    override fun onGenderChosen(selectedGender: Gender) {
        presenter?.selectGender(selectedGender)
    }

    /**
     * Position 0 also leaves the match. The position is returned to the caller as the result code
     * before closing.
     */
    override fun onProgress(position: Int) {
        when (position) {
            0 -> {
                presenter?.cancelMatch()
            }
        }
        setResult(position)
        finish()
    }

    override fun setMatchingState(autoConnect: Boolean, isLanguageMatch: Boolean) {
        val presenter = presenter
        // Without a presenter the flow cannot continue, so the screen closes.
        if (presenter == null) {
            finish()
            return
        }
        presenter.setAutoConnect(autoConnect)

        // When autoConnect is true, the loading screen is shown for a language or a regular match;
        // when it is false, the user goes back to the gender picker.
        val fragment = if (autoConnect) {
            LoadingFragment.newInstance(isLanguageMatch)
        } else {
            GenderSelectFragment.newInstance()
        }
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out)
        transaction.replace(R.id.content, fragment)
        // commitAllowingStateLoss lets the swap go through even if the presenter calls back after
        // the activity state is saved, where commit would throw. The trade-off is that the change
        // may be lost when the state is restored.
        transaction.commitAllowingStateLoss()
    }
}
